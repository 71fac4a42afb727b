package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState

/**
 * Route strings here must match the routes in Constants.bottomNavItems, or the bar shows no
 * selected item. startDestination must also be one of these routes.
 */
@Composable
fun NavHostContainer3(navController: NavHostController, padding: PaddingValues) {
    NavHost(
        navController = navController,
        startDestination = "matches",
        modifier = Modifier.padding(padding)
    ) {
        composable("home") { HomeScreen(navController) }
        composable("matches") { MatchesScreen(navController) }
        composable("profile") { ProfileScreen(navController) }
    }
}


@Composable
fun BottomNavigationBar3(navController: NavHostController) {
    NavigationBar {
        val navBackStackEntry by navController.currentBackStackEntryAsState()
        // This is null until the graph has a current destination, so no item is selected then.
        val currentRoute = navBackStackEntry?.destination?.route
        Constants.bottomNavItems.forEach { screen ->
            val isSelected = currentRoute == screen.route
            NavigationBarItem(
                selected = isSelected,
                onClick = { navController.navigate(screen.route) },
                icon = { Icon(screen.icon, screen.label) },
                label = { Text(screen.label) }
            )
        }
    }
}
