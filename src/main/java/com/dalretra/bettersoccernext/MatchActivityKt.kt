@file:JvmName("MatchActivityKt")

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
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState

@Composable
fun NavHostContainerMatch(
    navController: NavHostController,
    padding: PaddingValues
) {

    // Opens on "matches", not "home"; navigating to a route absent from this graph throws.
    NavHost(
        navController = navController,
        startDestination = "matches",
        modifier = Modifier.padding(padding)
    ) {
        composable("home") {
            HomeScreenMatch(navController)
        }

        composable("matches") {
            MatchesScreenMatch(navController)
        }

        composable("profile") {
            MatchProfileEntry(it)
        }
    }
}

@Composable
fun BottomNavigationBarMatch(navController: NavHostController) {
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Null until a destination is on the back stack, so no item shows as selected.
    val currentDestination = navBackStackEntry?.destination?.route

    NavigationBar {
        Constants.bottomNavItems.forEach { item ->
            val selected = currentDestination == item.route
            NavigationBarItem(
                selected = selected,
                onClick = {
                    navController.navigate(item.route)
                },
                icon = {
                    Icon(
                        item.icon,
                        contentDescription = item.label
                    )
                },
                label = {
                    Text(item.label)
                },
                alwaysShowLabel = false
            )
        }
    }
}
