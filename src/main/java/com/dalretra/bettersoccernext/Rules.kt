/*
 * Shows the rules screen: a scaffold whose top bar is titled Rules.
 */
package com.dalretra.bettersoccernext

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

@Composable
fun RulesScreen(navController: NavHostController) {
    Scaffold(
        topBar = { NavTopBar(title = "Rules",
            canNavigateBack = true, navigateUp = { navController.popBackStack() }) },
        content = {
        })
}
