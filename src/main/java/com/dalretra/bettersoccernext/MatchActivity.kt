/*
 * Hosts a Compose screen for matches: when the activity is created it applies the app theme,
 * copies three saved strings from the "MyPref" preferences into GlobalData, and lays out a
 * Scaffold whose bottom bar and content share one NavController. The bar reads the current route
 * from that controller to mark the selected item and navigates on taps, while
 * NavHostContainerMatch maps the routes "home", "matches" and "profile" to their screens, starting
 * on "matches".
 */
package com.dalretra.bettersoccernext

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.dalretra.bettersoccernext.ui.theme.BetterSoccerNextTheme

class MatchActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {

            BetterSoccerNextTheme {
                // Restore the saved selections into the shared global state

                val savedValues = getSharedPreferences("MyPref", MODE_PRIVATE)
                // These reads run inside the composition, so they repeat whenever this content
                // recomposes; a key with no stored value returns null, which toString turns into
                // the text "null".
                GlobalData.sEsiti = savedValues.getString("sEsiti",null).toString()
                GlobalData.sGiornataMem = savedValues.getString("sGiornata",null).toString()
                GlobalData.sLeague = savedValues.getString("League",null).toString()

                // rememberNavController keeps one controller across recompositions, so the bottom
                // bar and the host below share the same back stack.
                val navController = rememberNavController()

                Surface {
                    Scaffold(
                        bottomBar = { BottomNavigationBarMatch(navController) }
                    ) { innerPadding ->
                        NavHostContainerMatch(navController = navController, padding = innerPadding)
                    }
                }

            }
        }
    }
}

@Composable
fun NavHostContainerMatch(
    navController: NavHostController,
    padding: PaddingValues
) {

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
            // The profile destination receives its NavBackStackEntry rather than the controller.
            MatchProfileEntry(it)
        }
    }
}

@Composable
fun BottomNavigationBarMatch(navController: NavHostController) {
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // This is null until the graph has a current entry, and then no item matches, so none shows as
    // selected.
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
