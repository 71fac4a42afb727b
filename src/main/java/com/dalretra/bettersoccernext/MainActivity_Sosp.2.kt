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

@Composable
fun NavHostContainerSosp(navController: NavHostController, padding: PaddingValues) {
    // startDestination must be one of the routes registered below.
    NavHost(
        navController = navController,
        startDestination = "homesosp",
        modifier = Modifier.padding(padding)
    ) {
        composable("homesosp") { HomeScreenSosp(navController = navController) }
        composable("cups") { CupsScreen(navController = navController) }
        composable("favorite") { FavoriteScreen(navController = navController) }
        composable("rank") { RankScreen(navController = navController) }
        composable("profilesosp") {  }
    }
}

@Composable
fun BottomNavigationBarSosp(navController: NavHostController) {
    NavigationBar {
        // Read as state so the selection follows every navigation, including back presses.
        val navBackStackEntry by navController.currentBackStackEntryAsState()
        // Null until the graph has a destination, so no item is selected then.
        val currentRoute = navBackStackEntry?.destination?.route

        // Each item route must match a route registered in NavHostContainerSosp; an unknown route
        // makes navigate throw, and a mismatched one is never selected.
        ConstantsSosp.bottomNavItemsSosp.forEach { item ->
            NavigationBarItem(
                selected = currentRoute == item.route,
                onClick = { navController.navigate(item.route) },
                icon = { Icon(item.icon, contentDescription = item.label) },
                label = { Text(item.label) },
                alwaysShowLabel = false
            )
        }
    }
}
