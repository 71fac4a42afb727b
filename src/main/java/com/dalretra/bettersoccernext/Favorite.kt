/*
 * Shows a favorites menu with two large buttons, Leagues and Cups, each pushing its own route onto
 * the caller's navigation stack. The top bar shows no back arrow because canNavigateBack is false.
 * The column fills the Scaffold area inset by its padding and centers both buttons vertically and
 * horizontally.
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
fun FavoriteScreen(navController: NavHostController){
    val ctx = LocalContext.current
    Scaffold(
        topBar = {NavTopBar(title = "Favorite", canNavigateBack = false)  },
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Padding comes before fillMaxWidth, so the button is inset 20dp from each side.
                // Each button takes 200dp plus 20dp of vertical padding, so the pair needs 440dp
                // of height. The route string must match a destination registered with the
                // NavHost.
                Button(
                    onClick = { navController.navigate("leaguesfav") },
                    modifier = Modifier
                        .padding(horizontal = 20.dp, vertical = 10.dp)
                        .fillMaxWidth()
                        .height(200.dp)
                ) {
                    Text(text = "Leagues",
                        fontSize = 30.sp
                    )
                }

                // Same layout as the Leagues button, but it navigates to the "cupsfav" route.
                Button(
                    onClick = { navController.navigate("cupsfav") },
                    modifier = Modifier
                        .padding(horizontal = 20.dp, vertical = 10.dp)
                        .fillMaxWidth()
                        .height(200.dp)
                ) {
                    Text(text = "Cups",
                        fontSize = 30.sp
                    )
                }
            }
        }
    )
}
