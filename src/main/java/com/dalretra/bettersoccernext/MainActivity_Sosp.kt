/*
 * Starts the app's Compose UI: the activity loads three saved strings from the "MyPref"
 * preferences into GlobalData, then shows a Scaffold whose bottom bar and navigation host share
 * one NavHostController. The bar reads the controller's current back-stack entry to choose which
 * item to highlight and calls navigate on a tap. The host maps each route string to a screen, so
 * every route in ConstantsSosp.BottomNavItemsSosp has to match a string registered there.
 */
package com.dalretra.bettersoccernext

import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.navigation.compose.rememberNavController
import com.dalretra.bettersoccernext.ui.theme.BetterSoccerNextTheme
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

class MainActivity_Sosp : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        setContent {
            BetterSoccerNextTheme(
                darkTheme = false,
                dynamicColor = false
            ) {

                // These reads sit inside the composable content lambda, so they run again whenever
                // that lambda recomposes, not only once in onCreate.
                val sharedPreferences: SharedPreferences = this.getSharedPreferences("MyPref", MODE_PRIVATE)

                // getString returns null for a missing key, and toString on null gives the text
                // "null", so an absent value is stored as "null" rather than as null.
                GlobalData.sEsiti = sharedPreferences.getString("sEsiti", null).toString()
                GlobalData.sGiornataMem = sharedPreferences.getString("sGiornata", null).toString()
                GlobalData.sLeague = sharedPreferences.getString("League", null).toString()



                // rememberNavController keeps the same controller across recompositions, and both
                // the bar and the host receive it, so they work on one back stack.
                val navController = rememberNavController()
                Surface {
                    Scaffold(
                        bottomBar = { BottomNavigationBarSosp(navController) }
                    )
                    { padding ->
                        NavHostContainerSosp(navController = navController, padding = padding)
                    }
                }
            }
        }
    }
}

@Composable
fun NavHostContainerSosp(navController: NavHostController, padding: PaddingValues) {
    // The Scaffold padding is applied here so that screens are laid out clear of the bottom bar.
    NavHost(
        navController = navController,
        startDestination = "homesosp",
        modifier = Modifier.padding(padding)
    ) {
        // Routes from mainActivityRoutes join this same graph, so screens using this controller
        // can navigate to them as well as to the five below.
        mainActivityRoutes(navController)
        composable("homesosp") { HomeScreenSosp(navController = navController) }
        composable("cups") { CupsScreen(navController = navController) }
        composable("favorite") { FavoriteScreen(navController = navController) }
        composable("rank") { RankScreen(navController = navController) }
        composable("profilesosp") { SospProfileEntry(it) }
    }
}

@Composable
fun BottomNavigationBarSosp(navController: NavHostController) {
    NavigationBar {
        val navBackStackEntry by navController.currentBackStackEntryAsState()
        // The route is null until a back-stack entry exists, and in that case no item matches and
        // none is selected.
        val currentRoute = navBackStackEntry?.destination?.route

        // An item is selected only when its route equals the current route string exactly, and
        // each tap calls navigate with no options, which adds a new back-stack entry.
        ConstantsSosp.BottomNavItemsSosp.forEach { item ->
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
