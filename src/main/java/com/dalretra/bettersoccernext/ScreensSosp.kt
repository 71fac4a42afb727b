/*
 * Builds the Compose screens of a soccer app: a matches screen that lists home and away team pairs
 * held in GlobalData, several screens with only a top bar or a centered label, and a shared top
 * app bar. Private helpers read text from endpoints under GlobalData.sProjectUrl into GlobalData
 * strings, turn a comma-separated outcomes string into GlobalData.asEsiti, and parse the JSON into
 * GlobalData.data and GlobalData.sSerieAOpen. ElabMatchesJS reads asEsiti, so ReadBet or PrintBet
 * must run before it for stored outcomes to be attached. The list UI then shows whatever
 * GlobalData.data holds when it composes.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import com.dalretra.bettersoccernext.ui.theme.BetterSoccerNextTheme

import kotlinx.coroutines.delay

import org.json.JSONArray
import org.json.JSONObject

import java.net.URL

/**
 * Scaffold with a top bar that has no back arrow; the content lambda passes the scaffold's inner
 * padding to PrintMatches so the list starts below the bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@androidx.compose.runtime.Composable
fun MatchesScreenSosp(navController: NavHostController) {
    Scaffold(
            topBar = {
                NavTopBarSosp(title = "Matches")
            },
            content = { innerPadding ->
                PrintMatches(innerPadding)

            }
    )
}

/**
 * Without a saved string it builds "0," twenty times; split keeps the empty tail, giving 21
 * entries (twenty "0" and a final ""), as "0,0," gives ["0","0",""]. Otherwise each
 * comma-separated value becomes the outcome for the match at that index.
 */
private fun ReadBet() {
    if (GlobalData.sEsiti == null) {
        var str: String = ""
        repeat(20) {
            str += "0,"
        }
        GlobalData.asEsiti = str.split(",").toTypedArray()
    } else {
        GlobalData.asEsiti = GlobalData.sEsiti!!.split(",").toTypedArray()
    }
}

/**
 * URL.readBytes blocks until the whole response body is read and throws on a network error; the
 * body is decoded as UTF-8 and stored whole in sGiornata.
 */
private fun getGiornata() {
    val sCurlDir: String = GlobalData.sProjectUrl + "giornata.php"

    val pathUrlToServer = URL(sCurlDir)
    GlobalData.sGiornata = pathUrlToServer.readBytes().toString(Charsets.UTF_8)

}

/**
 * The league is set before the query is built, so the request is always
 * matches.php?Campionato=SerieA.
 */
private fun getMatches() {
    GlobalData.sLeague = "SerieA";
    val sCurlDir: String = GlobalData.sProjectUrl + "matches.php?" + "Campionato=" + GlobalData.sLeague

    val pathUrlToServer = URL(sCurlDir)
    GlobalData.sMatchesJS = pathUrlToServer.readBytes().toString(Charsets.UTF_8)
}

/**
 * Stores the raw open.php body in sOpenJS for ElabOpenJS to parse.
 */
private fun CheckOpen() {
    val sCurlDir: String = GlobalData.sProjectUrl + "open.php"

    val pathUrlToServer = URL(sCurlDir)
    GlobalData.sOpenJS = pathUrlToServer.readBytes().toString(Charsets.UTF_8)
}

/**
 * If the saved round sGiornataMem equals the fetched sGiornata, the saved outcomes are reused, and
 * sEsiti must then be non-null or !! throws. Otherwise the outcomes reset to the same 21-entry
 * all-"0" array as ReadBet.
 */
private fun PrintBet() {
    var str: String = ""
    if (GlobalData.sGiornataMem == GlobalData.sGiornata) {
        GlobalData.asEsiti = GlobalData.sEsiti!!.split(",").toTypedArray()
    } else {
        repeat(20) {
            str += "0,"
        }

        GlobalData.asEsiti = str.split(",").toTypedArray()
    }
}

/**
 * Expects {"Matches":[{"Casa":...,"Fuoricasa":...},...]}; getJSONArray and getString throw
 * JSONException when a key is missing. data is cleared first, so a null sMatchesJS leaves an empty
 * list.
 */
private fun ElabMatchesJS() {
    val oSerieA = GlobalData.sMatchesJS?.let { JSONObject(it) }
    val oMatchesJSON: JSONArray? = oSerieA?.getJSONArray("Matches")
    GlobalData.data.clear()
// Loop through the array elements
    if (oMatchesJSON != null) {
        for (i in 0 until oMatchesJSON.length()) {
            val object1 = oMatchesJSON.getJSONObject(i) // Get the current element
            // These shared fields are overwritten on each pass and hold the last match once the
            // loop ends.
            GlobalData.sHomeTeam = object1.getString("Casa")
            GlobalData.sAwayTeam = object1.getString("Fuoricasa")

            // Match i takes outcome asEsiti[i], so the array must have at least as many entries as
            // there are matches; a null array yields "0".
            GlobalData.data.add(
                ItemsViewModelSerieA(
                    GlobalData.sHomeTeam,
                    GlobalData.sAwayTeam,
                    GlobalData.asEsiti?.get(i) ?: "0"
                )
            )
        }
    }
}

/**
 * Expects {"Open":[{"SerieA":...},...]}. Each element overwrites sSerieAOpen, so the last one
 * wins, and an empty array keeps the previous value.
 */
private fun ElabOpenJS() {
    val oOpenJSON = GlobalData.sOpenJS?.let { JSONObject(it) }
    val oOpenJSONPost: JSONArray? = oOpenJSON?.getJSONArray("Open")
    // Loop through the array elements
    if (oOpenJSONPost != null) {
        for (i in 0 until oOpenJSONPost.length()) {
            val object1 = oOpenJSONPost.getJSONObject(i) // Get the current element
            GlobalData.sSerieAOpen = object1.getString("SerieA")
        }
    }
}

/**
 * Centered column: the match list is fixed at 500dp high and padded by the scaffold insets, with a
 * button below it.
 */
@Composable
private fun PrintMatches(innerPadding: PaddingValues) {
    Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
    )
    {
        AdvanceLazyColumnShowerSosp(MatchListSosp(), Modifier.padding(innerPadding).height(500.dp))
        Button(onClick = { }) {
            Text("Button")
        }
    }

}

/**
 * Draws one MatchCardSosp per item with 2dp vertical padding; only the two team names are shown,
 * not the outcome field.
 */
@Composable
fun AdvanceLazyColumnShowerSosp(MatchList: List<ItemsViewModelSerieA>, modifier:Modifier){

    LazyColumn (modifier,
            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp),


        ){

        itemsIndexed(
            items = MatchList
        ){ index, item ->
            // your item card interface layout
            MatchCardSosp(item.sHomeTeam, item.sAwayTeam,  Modifier.padding(0.dp,2.dp))
        }
    }
}

/**
 * Three texts weighted 5:1:5 put the home name right-aligned against a centered " - " and the away
 * name left-aligned after it. The caller's modifier, padding included, also goes to each Text
 * before its weight. A null name prints as "null" through toString.
 */
@Composable
fun MatchCardSosp(HomeTeam: String?, AwayTeam: String?,
                  modifier: Modifier){
    Card(
            modifier = modifier,
    ) {
        Row(
                modifier = Modifier.fillMaxWidth()
                        .padding(4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Absolute.Center
        ) {
            Text(
                    modifier = modifier.weight(5f),
                    text = HomeTeam.toString(),
                    textAlign = TextAlign.End

            )
            Text(
                    modifier = modifier.weight(1f),
                    text = " - ",
                    textAlign = TextAlign.Center,
            )

            Text(
                    modifier = modifier.weight(5f),
                    text = AwayTeam.toString(),
                    textAlign = TextAlign.Start

            )
        }
    }
}

/**
 * Preview in the app theme with a new nav controller; the list shows GlobalData.data as it stands
 * at preview time.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
fun GreetingPreview3Sosp() {
    BetterSoccerNextTheme {
        MatchesScreenSosp(navController = rememberNavController())
    }
}


/**
 * Copies names into local 40-slot arrays, so more than 40 entries would throw an index error. It
 * returns GlobalData.data itself, not a copy.
 */
fun MatchListSosp(): List<ItemsViewModelSerieA>{
    var HomeTeams= Array(40) { "" }
    var AwayTeams = Array(40) { "" }
    for (i in 0 .. GlobalData.data.size - 1) {
        HomeTeams[i] = GlobalData.data[i].sHomeTeam.toString()
        AwayTeams[i] = GlobalData.data[i].sAwayTeam.toString()

        val Bets = ItemsViewModelSerieA(HomeTeams[i],AwayTeams[i],"Hu")
    }
    return GlobalData.data
}

/**
 * Runs the same copy loop but always returns two fixed sample matches, whatever GlobalData.data
 * holds.
 */
fun MatchListTestSosp(): List<ItemsViewModelSerieA>{
    var HomeTeams= Array(40) { "" }
    var AwayTeams = Array(40) { "" }
    for (i in 0 .. GlobalData.data.size - 1) {
        HomeTeams[i] = GlobalData.data[i].sHomeTeam.toString()
        AwayTeams[i] = GlobalData.data[i].sAwayTeam.toString()

        val Bets = ItemsViewModelSerieA(HomeTeams[i],AwayTeams[i],"Hu")
    }


    return listOf(
            ItemsViewModelSerieA("Aaaaa", "Bbbbbbbb", "Hu"),
            ItemsViewModelSerieA("Cccccccc", "Dddd", "Hu"),
    )
}

/**
 * Only suspends for 2000 ms; no request is made.
 */
suspend fun fetchDataFromNetworkSosp() {
    // Simulate a network request delay
    delay(2000) // 2 seconds
}

/**
 * Top bar with a back arrow that pops the nav back stack; the content is empty.
 */
@OptIn(ExperimentalMaterial3Api::class)
@androidx.compose.runtime.Composable
fun MenuScreenSosp(navController: NavHostController) {
    Scaffold(
            topBar = {
                NavTopBarSosp(
                        title = "Menù",
                        canNavigateBack = true,
                        navigateUp = { navController.popBackStack() }
                )
            },
            content = { innerPadding -> })
}

/**
 * Top bar without back navigation; the content is empty.
 */
@OptIn(ExperimentalMaterial3Api::class)
@androidx.compose.runtime.Composable
fun CartScreenSosp() {
    Scaffold(
            topBar = {
                NavTopBarSosp(title = "Cart")
            },
            content = { innerPadding -> })
}

/**
 * No Scaffold or top bar: a search icon and a label centered in the full screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@androidx.compose.runtime.Composable
fun SearchScreenSosp() {
    Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
    ) {
        Icon(
                imageVector = Icons.Default.Search,
                contentDescription = "search",
        )
        Text(text = "Search")
    }
}


/**
 * Top bar titled "Profile" without back navigation; the content is empty.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreenSosp(): Unit {
    Scaffold(
            topBar = {
            NavTopBarSosp(title = "Profile")
            },
            content = { innerPadding ->
            }
    )
}

/**
 * The top bar is titled "Home" and its back arrow pops the back stack; the content is empty.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginScreenSosp(navController: NavHostController) {
    val context = LocalContext.current

    Scaffold(
            topBar = {
                NavTopBarSosp(
                        title = "Home",
                        canNavigateBack = true,
                        navigateUp = { navController.popBackStack() }
                )
            },
            content = { innerPadding -> }
    )
}

/**
 * Shared top bar. Only when canNavigateBack is true does it add a back arrow that calls
 * navigateUp. Both branches pass the same title, modifier and actions, and the defaults give no
 * back arrow, a no-op navigateUp and no actions.
 */
@OptIn(ExperimentalMaterial3Api::class)
@androidx.compose.runtime.Composable
fun NavTopBarSosp(
        modifier: Modifier = Modifier,
        title: String,
        canNavigateBack: Boolean = false,
        navigateUp: () -> Unit = { },
        actions: @Composable () -> Unit = { }
) {
    if (canNavigateBack) {
        TopAppBar(
                modifier = modifier,
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = navigateUp) {
                        Icon(
                                imageVector = Icons.Filled.ArrowBack,
                                contentDescription = "Back"
                        )
                    }
                },
                actions = { actions() }
        )
    } else {
        TopAppBar(
                modifier = modifier,
                title = { Text(title) },
                actions = { actions() }
        )
    }
}
