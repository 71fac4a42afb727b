/*
 * Shows a Cups screen with one centered button that stores "Champions" in the shared
 * GlobalData.sLeague and then moves the given controller to the "champions" route.
 */
package com.dalretra.bettersoccernext

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

@Composable
fun CupsScreen(navController: NavHostController){
    val context: Context = LocalContext.current
    // canNavigateBack is false, so the bar offers no back action; the scaffold's inner padding
    // arrives as it and is applied to the Column so the content stays clear of the top bar.
    Scaffold(
        topBar = {NavTopBar(title = "Cups", canNavigateBack = false)},
    ){
        Column(
            modifier = Modifier.fillMaxSize().padding(it),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The league is assigned before navigate runs, so the shared value is already set when
            // the route changes; the button spans the width less 20dp each side and is 100dp tall.
            Button(
                onClick = {
                    GlobalData.sLeague = "Champions"
                    navController.navigate("champions")
                },
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp)
                    .fillMaxWidth()
                    .height(100.dp)
            ) { Text(text = "Champions", fontSize = 30.sp) }
        }
    }
}
