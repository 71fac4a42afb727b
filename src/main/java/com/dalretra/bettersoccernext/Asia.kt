/*
 * Shows a league picker: a top bar without back navigation above one centered, full-width button
 * for China. Pressing it writes the choice into the shared GlobalData.sLeague and then navigates
 * to the "matches" route, so the value is stored before navigation begins.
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
fun AsiaScreen(navController: NavHostController) {
    val context = LocalContext.current
    // The Scaffold passes innerPadding to content, and the Column applies it so the centered
    // button is not drawn under the top bar.
    Scaffold(
        topBar = {
            NavTopBar(title = "Leagues", canNavigateBack = false)
        },
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // The assignment comes before navigate, so the league value is already set when
                // the "matches" destination is opened; the button is 200 dp tall.
                Button(
                    onClick = {
                        GlobalData.sLeague = "China"
                        navController.navigate("matches")
                    },
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp).fillMaxWidth().height(200.dp)
                ) { Text("China", fontSize = 30.sp) }
            }
        }
    )
}
