/*
 * Shows a home screen with two centred buttons that navigate through the passed controller. Each
 * button pushes a fixed route string, which must match a destination registered on that
 * controller's graph.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController

@Composable
fun HomeScreenO(navController: NavHostController) {
    val contextApp = LocalContext.current

    // The scaffold's inner padding goes on the column so the buttons are not drawn under the top
    // bar, which shows no back arrow.
    Scaffold(topBar = {
            NavTopBarSosp(title = "Home", canNavigateBack = false)
        }) { innerPadding ->
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            val context = LocalContext.current
            Button(onClick = {
                navController.navigate("seriea")
            },) {
                Text("Calcioscommesse_Serie A")
            }

            // The button is labelled MISC but opens the premier route.
            Button(onClick = {
                navController.navigate("premier")
            },) {
                Text("MISC")
            }

        }
    }

}
