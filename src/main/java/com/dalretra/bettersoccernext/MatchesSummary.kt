/*
 * Home screen that lets the user pick one of four leagues. Inside a Scaffold whose top bar has no
 * back arrow, a centered column shows a home icon and four buttons. Each click first stores a
 * league key in the shared GlobalData.sLeague and then navigates the passed NavHostController to
 * that league's route, so the key is already set when the destination is shown.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController

@Composable
fun MatchesSummaryScreen(navController: NavHostController){
    val context = LocalContext.current
    Scaffold(topBar = {NavTopBarSosp(title = "Summary", canNavigateBack = false)}){ innerPadding ->
//second row of screen for data
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(Icons.Default.Home, "home")
            Text(text = "Home")
            val context = LocalContext.current
            // Each route string must match a destination registered in the navigation graph, and
            // the league key need not equal it: China stores the key "China" but navigates to
            // "cina".
            Button (onClick = {
                GlobalData.sLeague = "SerieA"
                navController.navigate(route = "seriea")
            }) {
                Text("Serie A")
            }
            Button (onClick = {
                GlobalData.sLeague = "Brazil"
                navController.navigate(route = "brazil")
            }) {
                Text("Brazil")
            }
            Button (onClick = {
                GlobalData.sLeague = "China"
                navController.navigate(route = "cina")
            }) {
                Text("China")
            }
            Button (onClick = {
                GlobalData.sLeague = "Premier"
                navController.navigate(route = "premier")
            }) {
                Text("EPL")
            }
        }//end column
    }//end scaffold
}//end screen
