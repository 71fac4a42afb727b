package com.dalretra.bettersoccernext

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController

@Composable
fun FriendsScreen(navController: NavHostController) {
    val ctx = LocalContext.current
    // Draws only a top bar with a back arrow; the content slot renders nothing.
    Scaffold(
        topBar = {
            NavTopBar(title = "Friends", canNavigateBack = true, navigateUp = { navController.popBackStack() })
        },
        content = { innerPadding ->

        }
    )
}
