/*
 * Shows a Favorite top bar whose back arrow pops the caller's back stack, with an empty content
 * slot beneath it.
 */
package com.dalretra.bettersoccernext

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

@Composable
fun FavoriteScreenO(navController: NavHostController) {

    Scaffold(
        topBar = { NavTopBar(title = "Favorite", canNavigateBack = true, navigateUp = { navController.popBackStack() }) },
        content = {

        }
    )
}
