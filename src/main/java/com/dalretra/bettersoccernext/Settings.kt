/*
 * Shows three buttons in a centred column with 16 dp gaps; each one navigates to its own route:
 * "favorite", "rules" or "version". The button labels are ComposableSingletonsSettings lambdas
 * passed as each Button's content. The top bar's back arrow pops the back stack.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

// Opened by the settings icon of the top bar: Favorite, Rules and Version.
@Composable
fun SettingsScreen(navController: NavHostController) {
    Scaffold(
        topBar = { NavTopBar(title = "Settings", canNavigateBack = true, navigateUp = { navController.popBackStack() }) }
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // navigate pushes a new entry, so going back from any of these routes returns to this
            // screen.
            Button(onClick = { navController.navigate("favorite") }, content = ComposableSingletonsSettings.favorite)
            Button(onClick = { navController.navigate("rules") }, content = ComposableSingletonsSettings.rules)
            Button(onClick = { navController.navigate("version") }, content = ComposableSingletonsSettings.version)
        }
    }
}
