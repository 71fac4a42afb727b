/*
 * Builds the navigation graph and bottom bar that ProfileActivity shows. NavHostContainer2 sets
 * the league global, then builds a NavHost that opens on "matches" and holds the routes from
 * mainActivityRoutes plus home, matches and profile. BottomNavigationBar2 draws one item per entry
 * of Constants.bottomNavItems. Both take the same NavHostController, so a tap in the bar moves the
 * host, and the host's back stack decides which item is highlighted.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState

@Composable
fun NavHostContainer2(
    navController: NavHostController,
    padding: PaddingValues
) {
    // "matches" keeps sLeague as it is, and the preferences give "null": Serie A is set first, as
    // MainActivity's graph does when it opens on "matches".
    GlobalData.sLeague = "SerieA"
    // The Scaffold padding is applied to the host so screens are not drawn under the bottom bar.
    NavHost(
        navController = navController,
        startDestination = "matches",
        modifier = Modifier.padding(padding)
    ) {
        mainActivityRoutes(navController)
        composable("home") {
            HomeScreen(navController)
        }
        composable("matches") {
            MatchesScreen(navController)
        }
        composable("profile") {
            ProfileScreen(navController)
        }
    }
}

@Composable
fun BottomNavigationBar2(navController: NavHostController) {
    NavigationBar {
        val backStateEntry = navController.currentBackStackEntryAsState()
        // Before the graph has a back stack entry the chain yields null, so no item is selected.
        val currentRoute = backStateEntry.value?.destination?.route
        Constants.bottomNavItems.forEach { item ->
            val selected = currentRoute == item.route
            // navigate is called with no options, so tapping the already selected item pushes
            // another copy of that route.
            NavigationBarItem(
                selected = selected,
                onClick = { navController.navigate(item.route) },
                icon = {
                    Icon(
                        item.icon, item.label
                    )
                }, label = {
                    Text(item.label)
                }
            )
        }
    }
}
