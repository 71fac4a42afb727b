/*
 * Builds a Compose screen like MainActivity's, without a connectivity check. It loads preferences
 * and UserStoreO flows into GlobalData and fills GlobalData.asEsiti with placeholder entries. It
 * then shows a Scaffold whose bottom bar and NavHost share one NavController. The host always
 * starts on "matches", reuses mainActivityRoutes, and registers three routes again after it.
 */
package com.dalretra.bettersoccernext

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import androidx.navigation.compose.rememberNavController
import com.dalretra.bettersoccernext.ui.theme.BetterSoccerNextTheme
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

class MainActivity_Old : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            BetterSoccerNextTheme {
                val myPrefs = this.getSharedPreferences("MyPref", MODE_PRIVATE)
                // Calling toString() on a null result gives "null", the value the branch below
                // tests for a missing key.
                GlobalData.sEsiti = myPrefs.getString("sEsiti", null).toString()
                GlobalData.sGiornataMem = myPrefs.getString("sGiornata", null).toString()
                GlobalData.sLeague = myPrefs.getString("League", null).toString()

                val context = LocalContext.current
                val keyboardController = LocalSoftwareKeyboardController.current
                val text = remember {
                    mutableStateOf(TextFieldValue())
                }

                val userStore = UserStoreO(context)
                // collectAsState yields the initial "" on the first composition, then the stored
                // value on a later recomposition once the flow emits, so as2Esiti is briefly
                // empty.
                val savedAccessU: String by userStore.getAccessToken.collectAsState(initial = "")
                val savedAccessE: String by userStore.getAccessEsiti.collectAsState(initial = "")
                GlobalData.as2Esiti = savedAccessE

                val esitiStr = StringBuilder()

                if (GlobalData.sEsiti == "null") {
                    // Ten appends of "0," give "0,0,0,0,0,0,0,0,0,0,"; splitting on "," gives ten
                    // "0" entries plus a trailing empty string, 11 in all.
                    for (i in 0 until 10) esitiStr.append("0,")
                    GlobalData.asEsiti = esitiStr.split(",").toTypedArray()
                } else {
                    // A stored value is split on commas as is, so its entry count depends on what
                    // was saved.
                    GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
                }
                for (i in 0 until 10) esitiStr.append("0,")
                GlobalData.asEsiti = esitiStr.split(",").toTypedArray()
                val navController = rememberNavController()
                Surface {
                    Scaffold(
                        bottomBar = {
                            BottomNavigationBar3(navController = navController)
                        },
                        content = { padding ->
                            NavHostContainer3(
                                navController = navController,
                                padding = padding
                            )
                        }
                    )
                }
            }
        }
    }
}

@Composable
fun NavHostContainer3(navController: NavHostController, padding: PaddingValues) {
    // "matches" keeps sLeague as it is, and the preferences give "null": Serie A is set first, as
    // MainActivity's graph does when it opens on "matches".
    GlobalData.sLeague = "SerieA"
    NavHost(
        navController = navController,
        startDestination = "matches",
        modifier = Modifier.padding(padding)
    ) {
        // The three routes after this call name routes it already defines, and they repeat the
        // same screens.
        mainActivityRoutes(navController)
        composable("home") { HomeScreen(navController) }
        composable("matches") { MatchesScreen(navController) }
        composable("profile") { ProfileScreen(navController) }
    }
}


@Composable
fun BottomNavigationBar3(navController: NavHostController) {
    NavigationBar {
        // Reading the back-stack entry through a delegate makes the bar recompose whenever the
        // current destination changes.
        val navBackStackEntry by navController.currentBackStackEntryAsState()
        val currentRoute = navBackStackEntry?.destination?.route
        Constants.bottomNavItems.forEach { screen ->
            val isSelected = currentRoute == screen.route
            // alwaysShowLabel is not passed, so the Material default shows every label, unlike
            // BottomNavigationBar, which shows only the selected one.
            NavigationBarItem(
                selected = isSelected,
                onClick = { navController.navigate(screen.route) },
                icon = { Icon(screen.icon, screen.label) },
                label = { Text(screen.label) }
            )
        }
    }
}
