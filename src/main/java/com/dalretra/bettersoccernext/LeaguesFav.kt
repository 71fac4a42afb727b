/*
 * Shows a screen of three large buttons, each sending the navigation host to a region route, under
 * a top bar built by NavTopBar.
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
fun LeaguesFavScreen(navController: NavHostController){

    val context = LocalContext.current

    // Scaffold passes the top bar's inset as the content padding `it`, which the Column applies so
    // the buttons start below the bar.
    Scaffold (
        topBar = {
                 NavTopBar(null, "Leagues", false, null, null)
        }
    ){

        // Each button is 200dp tall with 10dp above and below, so the stack needs 660dp, and
        // centring only spreads height beyond that because the Column does not scroll.
        Column(
            modifier= Modifier
                .fillMaxSize()
                .padding(it),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Button(
                onClick = {navController.navigate("europe")},
                Modifier
                    .padding(horizontal = 20.dp, vertical = 10.dp)
                    .fillMaxWidth()
                    .height(200.dp),
            ) {
                Text("Europe", fontSize = 30.sp)
            }
            Button(
                onClick = { navController.navigate("southamerica") },
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 10.dp)
                    .fillMaxWidth()
                    .height(200.dp)
            ) {
                Text("South America", fontSize = 30.sp)
            }
            Button(
                onClick = { navController.navigate("asia") },
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 10.dp)
                    .fillMaxWidth()
                    .height(200.dp)
            ) {
                Text("Asia", fontSize = 30.sp)
            }
        }

    }
}
