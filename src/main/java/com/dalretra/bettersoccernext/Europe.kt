/*
 * Presents a league picker: a scaffolded screen with five large buttons, each of which writes a
 * league key into the shared GlobalData.sLeague and then navigates to the "matches" route. The key
 * is written before navigate is called, so the choice is already stored when the next destination
 * is composed. Each press pushes a new "matches" entry onto the back stack of the navController
 * passed in.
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

/**
 * Takes the caller's NavHostController rather than creating one, so each navigate call acts on the
 * app's existing navigation graph.
 */
@Composable
fun EuropeScreen(navController: NavHostController) {
    val context = LocalContext.current

    // The top bar shows no back arrow, and the Scaffold's innerPadding is applied to the Column so
    // the centered buttons sit below the bar instead of under it.
    Scaffold(
        topBar = {
            NavTopBar(
                title = "Leagues",
                canNavigateBack = false
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // The stored key differs from the visible label: this button stores "SerieA" while
            // showing "Serie A", so the key string, not the label, is what later reads of
            // GlobalData.sLeague see.
            Button(
                onClick = {
                    GlobalData.sLeague = "SerieA"
                    navController.navigate("matches")
                },
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 10.dp)
                    .fillMaxWidth()
                    .height(100.dp)
            ) {
                Text(
                    "Serie A",
                    fontSize = 30.sp
                )
            }
            // Same pattern with a shortened key: the label reads "Premier League" but the stored
            // key is "Premier".
            Button(
                onClick = {
                    GlobalData.sLeague = "Premier"
                    navController.navigate("matches")
                },
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 10.dp)
                    .fillMaxWidth()
                    .height(100.dp)
            ) {
                Text(
                    "Premier League",
                    fontSize = 30.sp
                )
            }
            Button(
                onClick = {
                    GlobalData.sLeague = "Liga"
                    navController.navigate("matches")
                },
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 10.dp)
                    .fillMaxWidth()
                    .height(100.dp)
            ) {
                Text(
                    "Liga",
                    fontSize = 30.sp
                )
            }
            Button(
                onClick = {
                    GlobalData.sLeague = "Ligue1"
                    navController.navigate("matches")
                },
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 10.dp)
                    .fillMaxWidth()
                    .height(100.dp)
            ) {
                Text(
                    "Ligue 1",
                    fontSize = 30.sp
                )
            }
            // The "matches" route string carries no arguments, so the league choice is passed on
            // only through the GlobalData.sLeague write just before navigating.
            Button(
                onClick = {
                    GlobalData.sLeague = "Bundesliga"
                    navController.navigate("matches")
                },
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 10.dp)
                    .fillMaxWidth()
                    .height(100.dp)
            ) {
                Text(
                    "Bundesliga",
                    fontSize = 30.sp
                )
            }
        }
    }
}
