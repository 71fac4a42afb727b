/*
 * Shows a menu of three full-width continent buttons inside a Scaffold whose top bar has no back
 * action, and passes navigation to the given NavHostController by route string. The routes
 * "europe", "southamerica" and "asia" must match destinations registered in that controller's
 * graph, or navigate throws at runtime.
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

// Screen listing the continents; each button navigates to that continent's route
@Composable
fun LeaguesScreen(navController: NavHostController) {
    val context = LocalContext.current
    // The Scaffold's paddingValues are applied to the Column below so the buttons sit beneath the
    // top bar instead of under it.
    Scaffold(
        topBar = { NavTopBar(
            title = "Leagues",
            canNavigateBack = false
        ) }
    ) { paddingValues ->

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {

            // Each button is 200 dp tall plus 10 dp padding above and below, so the three need
            // about 3 × 220 = 660 dp; the Column has no scrolling, so on shorter screens part of
            // the stack is cut off.
            Button(
                onClick = { navController.navigate("europe") },
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 10.dp)
                    .fillMaxWidth()
                    .height(200.dp)
            ) {
                Text(text = "Europe",fontSize = 30.sp)
            }

            // Route strings are plain literals, so renaming a destination in the navigation graph
            // must be mirrored here.
            Button(
                onClick = { navController.navigate("southamerica") },
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 10.dp)
                    .fillMaxWidth()
                    .height(200.dp)
            ) {
                Text(text = "South America",fontSize = 30.sp)
            }

            Button(
                onClick = { navController.navigate("asia") },
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 10.dp)
                    .fillMaxWidth()
                    .height(200.dp)
            ) {
                Text(text = "Asia",fontSize = 30.sp)
            }
        }
    }
}
