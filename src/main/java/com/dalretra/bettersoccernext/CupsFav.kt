/*
 * Renders a cups menu: a top bar titled "Cups" above a vertically centred column holding one
 * Champions button. Tapping it writes "Champions" into the shared GlobalData.sLeague, then
 * navigates the given NavHostController to the "champions" route, so the chosen league travels
 * through shared state rather than route arguments.
 */
package com.dalretra.bettersoccernext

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
fun CupsFavScreen(navController: NavHostController){
    val context = LocalContext.current
    
    // The Column applies the padding Scaffold passes to content, so the centred button is laid out
    // below the top bar rather than under it.
    Scaffold(
        topBar = {
            NavTopBar(
                title = "Cups",
                canNavigateBack = false
            )
        },
        content = { innerpadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerpadding),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,

                ) {
                // The league is stored before navigate is called, so it is already set when the
                // destination is composed; the button is 100dp tall and spans the width less 20dp
                // on each side.
                Button(
                    onClick = {
                        GlobalData.sLeague = "Champions"
                        navController.navigate("champions")
                    },
                    modifier = androidx.compose.ui.Modifier
                        .padding(horizontal = 20.dp, vertical = 10.dp)
                        .fillMaxWidth()
                        .height(100.dp)
                ){
                    Text("Champions", fontSize = 30.sp)
                }
            }
        }
    )
}
