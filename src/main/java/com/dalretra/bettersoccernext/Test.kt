/*
 * Shows an empty screen titled "Test" whose back arrow pops the back stack.
 */
package com.dalretra.bettersoccernext

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

@Composable
fun TestScreen(navController: NavHostController) {
    Scaffold(
        topBar = { NavTopBar(title = "Test", canNavigateBack = true, navigateUp = { navController.popBackStack() }) }
    ) { }
}
