/*
 * Starts the app: with no Wi-Fi or cellular network it opens NoConnectionActivity instead of
 * drawing anything; otherwise it copies saved preferences and StoreManager values into GlobalData
 * and shows a Scaffold whose bottom bar and NavHost share one NavController. GlobalData fields
 * carry state from this activity to the screens. sLeague in particular is written by the
 * start-route choice and by several route entries just before their screen composes.
 * GlobalData.counter is raised each time the content block composes, and its value picks between
 * the "matches" and "home" start routes.
 */
package com.dalretra.bettersoccernext

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import androidx.navigation.compose.rememberNavController
import com.dalretra.bettersoccernext.ui.theme.BetterSoccerNextTheme
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // When offline, setContent is never called, so this activity has no UI of its own and
        // stays beneath NoConnectionActivity.
        if (!checkForInternet(this)) {
            startActivity(Intent(this@MainActivity, NoConnectionActivity::class.java))
        } else {
            setContent {
                BetterSoccerNextTheme {

                    val myPrefs = getSharedPreferences("MyPref", MODE_PRIVATE)
                    // Concatenating "" with a null result gives the text "null", so a missing key
                    // leaves the four-letter string "null" in GlobalData rather than a Kotlin
                    // null.
                    GlobalData.sEsiti = "" + myPrefs.getString("sEsiti", null)
                    GlobalData.sGiornataMem = "" + myPrefs.getString("sGiornata", null)
                    GlobalData.sLeague = "" + myPrefs.getString("League", null)
                    val context = LocalContext.current
                    val keyboardController = LocalSoftwareKeyboardController.current
                    val text = remember { mutableStateOf(TextFieldValue()) }

                    // The counter is not remembered state, so every composition of this block
                    // raises it, recompositions included, and NavHostContainer reads the new
                    // value.
                    GlobalData.counter++

                    val userStore = remember { StoreManager(context) }
                    val uN = userStore.getUserName
                    // An empty stored name only sets lsUserName to "nullo"; GlobalData.sUserName
                    // is left as it was.
                    if (uN == "") {
                        lsUserName = "nullo"
                    } else {
                        GlobalData.sUserName = uN
                        lsUserName = uN
                    }
                    val id = userStore.getID
                    if (id == "") {
                        // As with the name, empty store values become the "nullo" placeholder,
                        // here and for esiti and giornata below.
                        GlobalData.sID = "nullo"
                    } else {
                        GlobalData.sID = id
                    }
                    val esiti = userStore.getEsiti
                    if (esiti == "") {
                        // This replaces the sEsiti read from preferences above in both branches,
                        // so the preference value does not survive this block.
                        GlobalData.sEsiti = "nullo"
                    } else {
                        GlobalData.sEsiti = esiti
                    }
                    val giornata = userStore.getGiornataBet
                    if (giornata == "") {
                        GlobalData.sGiornataBet = "nullo"
                    } else {
                        GlobalData.sGiornataBet = giornata
                    }

                    // One controller is shared by the bottom bar and the NavHost, so the bar's
                    // selection follows whatever the host navigates to.
                    val navController = rememberNavController()
                    Surface {
                        Scaffold(
                            bottomBar = {
                                BottomNavigationBar(navController = navController)
                            },
                            content = { padding ->
                                NavHostContainer(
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

}

@Composable
fun NavHostContainer(
    navController: NavHostController,
    padding: PaddingValues) {

    // While counter is 1 or less, the start route is "matches" and sLeague is forced to "SerieA",
    // overriding the "League" preference; at 2 or more it is "home" and sLeague is kept.
    val startRoute = if (GlobalData.counter > 1) "home" else { GlobalData.sLeague = "SerieA"; "matches" }

    NavHost(navController = navController, startDestination = startRoute, modifier = Modifier.padding(padding)) {
        mainActivityRoutes(navController)
    }
}

/**
 * MainActivity's routes. NavHostContainer, NavHostContainer3, NavHostContainer2 and
 * NavHostContainerSosp all register them, since their screens lead to one another. A route
 * registered twice keeps its last registration, so a graph's own entries come after this call.
 */
fun NavGraphBuilder.mainActivityRoutes(navController: NavHostController) {
    composable(route = "home") { HomeScreen(navController) }
    composable(route = "leagues") { LeaguesScreen(navController) }
    composable(route = "europe") { EuropeScreen(navController) }
    composable(route = "southamerica") { SouthAmericaScreen(navController) }
    composable(route = "asia") { AsiaScreen(navController) }
    composable(route = "cups") { CupsScreen(navController) }
    // These entries set sLeague each time their destination composes, before the screen reads it;
    // "seriea" and "home2" show the same screen.
    composable(route = "home2") { GlobalData.sLeague = "SerieA";  Home2Screen(navController) }
    composable(route = "dc") { GlobalData.sLeague = "SerieA"; DCScreen(navController) }
    composable(route = "seriea") { GlobalData.sLeague = "SerieA"; Home2Screen(navController) }
    composable(route = "premier") { GlobalData.sLeague = "Premier"; MatchesScreen(navController) }
    // "matches" leaves sLeague untouched, so MatchesScreen shows whichever league was last set by
    // a route or the start logic.
    composable(route = "matches") { MatchesScreen(navController) }
    composable(route = "matchessummary") { MatchesSummaryScreen(navController) }
    composable(route = "cups") { CupsScreen(navController) }
    composable(route = "favorite") { FavoriteScreen(navController) }
    composable(route = "rules") { RulesScreen(navController) }
    composable(route = "rank") { RankScreen(navController) }
    composable(route = "profile") { ProfileScreen(navController) }
    composable(route = "login") { LoginScreen(navController) }
    composable(route = "test") { TestScreen(navController) }
    composable(route = "spymatches") { SpyMatchesScreen(navController) }
    composable(route = "recovery") { RecoveryScreen(navController) }
    composable(route = "register") { RegisterScreen(navController) }
    composable(route = "registerloading") { RegisterLoadingScreen(navController) }
    composable(route = "code") { CodeScreen(navController) }
    composable(route = "newpassword") { NewPasswordScreen(navController) }
    composable(route = "newpasswordloading") { NewPasswordLoadingScreen(navController) }
    composable(route = "champions") { ChampionsScreen(navController) }
    composable(route = "brazil") { BrazilScreen(navController) }
    composable(route = "cina") { CinaScreen(navController) }
    composable(route = "community") { CommunityScreen(navController) }
    composable(route = "settings") { SettingsScreen(navController) }
    composable(route = "my") { MyScreen(navController) }
    composable(route = "argentina") { ArgentinaScreen(navController) }
    composable(route = "version") { VersionScreen(navController) }
    composable(route = "merge") { MergeScreen(navController) }
    composable(route = "write") { WriteScreen(navController) }
    composable(route = "leaguesfav") { LeaguesFavScreen(navController) }
    composable(route = "cupsfav") { CupsFavScreen(navController) }
    composable(route = "friends") { FriendsScreen(navController) }
    composable(route = "create") { CreateScreen(navController) }
}

@Composable
fun BottomNavigationBar(
    navController: NavHostController
) {

    //selected nav items
    NavigationBar {
        // The route is read from back-stack state, so the bar recomposes on every navigation; a
        // destination whose route matches no item leaves every item unselected.
        val currentRoute = navController.currentBackStackEntryAsState()?.value?.destination?.route
        // navigate(route) with no options pushes a new entry on each tap, even when the tapped
        // item is already current; with alwaysShowLabel false only the selected item shows its
        // label.
        Constants.bottomNavItems.forEach { item ->
            NavigationBarItem(
                selected = currentRoute == item.route,
                onClick = { navController.navigate(item.route) },
                icon = { Icon(item.icon, item.label) },
                label = { Text(item.label) },
                alwaysShowLabel = false
            )
        }
    }

}

/**
 * Returns true only when there is an active default network, its capabilities are known, and it
 * uses Wi-Fi or cellular transport. Any other transport, such as Ethernet, gives false.
 */
internal fun checkForInternet(context: Context): Boolean {
    // get the connectivity manager service
    var result = false
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // Returns a Network object corresponding to
    // the currently active default data network.
    val network = connectivityManager.activeNetwork ?: return false

    // Representation of the capabilities of an active network.
    val actNw = connectivityManager.getNetworkCapabilities(network) ?: return false

    result = when {
        // Indicates this network uses a Wi-Fi transport,
        // or WiFi has network connectivity
        actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true

        // Indicates this network uses a Cellular transport. or
        // Cellular has network connectivity
        actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true

        // else return false
        else -> false
    }
    return result
}
