/*
 * Compose screens for a match-prediction flow, driven by mutable fields shared through
 * GlobalData's companion. MatchesScreenO fetches the current giornata once on an IO thread. It
 * then runs PrintBet, ElabMatchesJS, ElabOpenJS and PrintMatchesO in that order, because each one
 * reads what the one before it leaves in asEsiti, data or the JSON strings. MatchCardO buttons
 * write one choice per match into asEsiti by list index. The save button serializes asEsiti into
 * sEsiti, stores it in SharedPreferences and through UserStoreO, and may navigate onward. The
 * remaining screens show only a top bar, a centered icon or an empty preview.
 */
package com.dalretra.bettersoccernext

import kotlinx.coroutines.withContext
import android.content.Context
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
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.dalretra.bettersoccernext.GlobalData.Companion.as2Esiti
import com.dalretra.bettersoccernext.GlobalData.Companion.asEsiti
import com.dalretra.bettersoccernext.GlobalData.Companion.sAwayTeam
import com.dalretra.bettersoccernext.GlobalData.Companion.sEsiti
import com.dalretra.bettersoccernext.GlobalData.Companion.sGiornata
import com.dalretra.bettersoccernext.GlobalData.Companion.sGiornataMem
import com.dalretra.bettersoccernext.GlobalData.Companion.sHomeTeam
import com.dalretra.bettersoccernext.GlobalData.Companion.sLeague
import com.dalretra.bettersoccernext.GlobalData.Companion.sMatchesJS
import com.dalretra.bettersoccernext.GlobalData.Companion.sOpenJS
import com.dalretra.bettersoccernext.GlobalData.Companion.sProjectUrl
import com.dalretra.bettersoccernext.GlobalData.Companion.sSerieAOpen
import com.dalretra.bettersoccernext.GlobalData.Companion.data
import com.dalretra.bettersoccernext.ui.theme.BetterSoccerNextTheme
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shows only the shared top bar titled "Home" with back navigation turned off; the content slot
 * draws nothing.
 */
@OptIn(ExperimentalMaterial3Api::class, InternalCoroutinesApi::class)
@Composable
fun HomeScreen_Old(navController: NavHostController) {
    val context = LocalContext.current
    Scaffold(
        topBar = { NavTopBar(title = "Home", canNavigateBack = false) },
        content = {
        }
    )

}

/**
 * Same layout as HomeScreen_Old, but the top bar comes from NavTopBarSosp instead of NavTopBar.
 */
@OptIn(ExperimentalMaterial3Api::class, InternalCoroutinesApi::class)
@Composable
fun HomeScreenSosp(navController: NavHostController) {
    val context = LocalContext.current
    Scaffold(
        topBar = { NavTopBarSosp(title = "Home", canNavigateBack = false) },
        content = {
        }
    )

}

/**
 * Shows a spinner while the giornata loads, then builds and shows the match list with its save
 * button.
 */
@OptIn(ExperimentalMaterial3Api::class, InternalCoroutinesApi::class)
@Composable
fun MatchesScreenO(navController: NavHostController) {

    Scaffold(
        topBar = { NavTopBar(title = "Matches", canNavigateBack = false) },
        content = { innerPadding ->
            // State per il caricamento
            var isLoading by remember { mutableStateOf(true) }
            var sStringErrore by remember { mutableStateOf("") }
            LaunchedEffect(true) {
                // LaunchedEffect is keyed on a constant, so this block starts once when the
                // content enters composition and does not restart on recomposition.
                try {
                    // The giornata is fetched only while sGiornata is still empty, so it is loaded
                    // once per process. The read blocks, so it runs on IO.
                    if (sGiornata == "")
                    {
                        withContext(Dispatchers.IO) { getGiornata() }
                    }
                } catch (e: Exception) {
                    // a failed load only ends the loading state
                } finally {
                    // Because this sits in finally, the list branch is reached whether the fetch
                    // succeeded, threw or was skipped.
                    isLoading = false
                }
            }
            // Mostra l'indicatore di caricamento o la lista
            if (isLoading) {
                // Centers the progress indicator inside the Scaffold's padded area.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator()
                }
            } else
            {
                // The order matters: PrintBet sets asEsiti before ElabMatchesJS reads it by index,
                // and ElabMatchesJS fills data before PrintMatchesO shows it. All of these run
                // again on every recomposition of this branch.
                PrintBet()
                ElabMatchesJS()
                // ElabOpenJS only updates sSerieAOpen; PrintMatchesO does not read that value.
                ElabOpenJS()
                PrintMatchesO(innerPadding,  navController)
            }
        }
    )
}

/**
 * Replaces asEsiti with sEsiti split on commas. A trailing comma, as SaveEsiti writes, adds a
 * final empty entry: "1,X," gives ["1","X",""].
 */
private fun ReadBet() {
    // Split the saved choices into asEsiti
    if (sEsiti  == "null") {
        asEsiti = sEsiti.split(",").toTypedArray()
    } else {
        asEsiti = sEsiti.split(",").toTypedArray()
    }
}

/**
 * Blocking HTTP GET of sProjectUrl + "giornata.php", with the whole body stored as text in
 * sGiornata. It must run off the main thread, and network errors propagate to the caller.
 */
private fun getGiornata() {
    sGiornata = URL(sProjectUrl + "giornata.php").readText()
}

/**
 * Fixes the league to "SerieA", then fetches matches.php with it as the Campionato query parameter
 * and keeps the raw JSON in sMatchesJS for ElabMatchesJS to parse.
 */
private fun getMatches() {
    sLeague = "SerieA"
    sMatchesJS = URL(sProjectUrl + "matches.php?Campionato=" + sLeague).readText()
}
/**
 * Blocking fetch of open.php; the raw body is kept in sOpenJS for ElabOpenJS to parse.
 */
private fun CheckOpen() {
    sOpenJS = URL(sProjectUrl + "open.php").readText()
}
/**
 * Picks the starting choices: the saved ones when they belong to the current giornata, otherwise a
 * fresh set of zeros.
 */
private fun PrintBet() {
    var sTemp = StringBuilder()

    // sGiornataMem holds the giornata the saved sEsiti were recorded for, so a match means the
    // saved choices are still current.
    if (sGiornataMem == sGiornata) {
        asEsiti = sEsiti.split(",").toTypedArray()
    } else {
        // Inizializza un array di 20 elementi con valori di default 0
        for (i in 0 ..19) {
            sTemp.append("0,")
        }
        // Twenty "0," pieces make a 40-character string; splitting it gives 21 entries, twenty "0"
        // and one trailing "".
        asEsiti = sTemp.split(",").toTypedArray()
    }
}

/**
 * Rebuilds the shared data list from the matches JSON, pairing match i with the choice at
 * asEsiti[i].
 */
private fun ElabMatchesJS() {
    // A null sMatchesJS leaves data empty. Malformed JSON or a missing "Matches" key throws from
    // org.json.
    val jsonObject: JSONObject? = sMatchesJS?.let { JSONObject(it) }
    val array: JSONArray? = jsonObject?.getJSONArray("Matches")
    // The clear comes after parsing. A parse exception above leaves the previous list intact, and
    // a successful call never duplicates entries.
    data.clear()

    if (array != null) {
        for (i in 0 until array.length()) {
            val match: JSONObject = array.getJSONObject(i)

            // Recupera i dati dall'oggetto JSON
            sHomeTeam = match.getString("SC")
            sAwayTeam = match.getString("SF")

            // asEsiti must hold at least as many entries as there are matches; the "0" fallback
            // covers only a null array, not a short one.
            val sEsiti = asEsiti?.get(i) ?: "0"
            data.add(ItemsViewModelSerieA(sHomeTeam, sAwayTeam, sEsiti))
        }
    }
}
/**
 * Reads the open-status JSON into sSerieAOpen. A null sOpenJS skips parsing, and a missing "Open"
 * key throws from org.json.
 */
private fun ElabOpenJS() {
    val jsonObject: JSONObject? = sOpenJS?.let { JSONObject(it) }
    val array: JSONArray? = jsonObject?.getJSONArray("Open")

    if (array != null) {
        // sSerieAOpen keeps only the value of the last element. An empty or absent array leaves it
        // unchanged.
        for (i in 0 until array.length()) {
            val matchOpen: JSONObject = array.getJSONObject(i)

            // getString throws if an element lacks the "SerieA" key.
            sSerieAOpen = matchOpen.getString("SerieA")

        }
    }
}

/**
 * Resets asEsiti from as2Esiti, then lays out the match list above a save button.
 */
@Composable
fun PrintMatchesO( innerPadding: PaddingValues,  navController: NavHostController) {
    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val Url = remember { mutableStateOf(TextFieldValue()) }
    // A new UserStoreO is created on every recomposition, since it isn't wrapped in remember.
    var userStore = UserStoreO(context)
    // Starts as "" until the flow emits. A save tapped before the first emission sees "" and skips
    // navigation.
    val AccessToken by userStore.getAccessToken.collectAsState(initial = "")
    as2Esiti
    var sTemp = StringBuilder()
    // This needs at least 10 entries in the current asEsiti, and the array is replaced just below
    // anyway.
    for (i in 0..9) {
        asEsiti!![i] = "0"
    }
    // This runs on every recomposition, so asEsiti is rebuilt from as2Esiti each time. The default
    // is ten "0" plus a trailing "", which is 11 entries.
    if (as2Esiti == "" || as2Esiti == null || as2Esiti == "null") {
        for (i in 0..9) {
            sTemp.append("0,")
        }
        asEsiti = sTemp.split(",").toTypedArray()
    } else {
        // The non-null assertion holds here because the branch above already caught null. For
        // example, "1,X,2" becomes ["1","X","2"].
        asEsiti = as2Esiti?.split(",")?.toTypedArray()!!
    }
    as2Esiti

            // Holds the list and the button in one top-aligned column, with the list first.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Lazy column to display the matches
                AdvanceLazyColumnShowerO(
                    MatchList = MatchListO(),
                    modifier = Modifier
                        .padding(innerPadding)
                        .height(550.dp)
                )

                Button(
                    onClick = {
                        CoroutineScope(Dispatchers.IO).launch {
                            // Taps in MatchCardO change only asEsiti; SaveEsiti rebuilds sEsiti
                            // from it before it is stored.
                            SaveEsiti(context)
                            // Runs after SaveEsiti so the stored value is the freshly serialized
                            // sEsiti rather than the one read at load.
                            userStore.saveEsiti(sEsiti )
                            userStore.saveGiornata(sGiornata )
                            //Si assume che ci sia AccessToken solo se loggato
                            if (AccessToken != "") {
                                // Navigation happens only for a logged-in user whose current
                                // giornata differs from the remembered sGiornataMem.
                                if (sGiornata != sGiornataMem) {
                                    sLeague = "SerieA"
                                    // navigate is called on the main dispatcher because the
                                    // surrounding coroutine runs on IO.
                                    withContext(Dispatchers.Main) { navController.navigate("MatchesListBetRunning") }
                                }
                            }
                        }
                    },
                    content = {
                        Text(
                            text = "Save Esiti",

                            )
                    },
                )

            }
}

/**
 * Renders one MatchCardO per item, passing each card its list index.
 */
@Composable
fun AdvanceLazyColumnShowerO(MatchList: List<ItemsViewModelSerieA>, modifier: Modifier) {

    // 8.dp horizontal and 1.dp vertical padding around the list content.
    LazyColumn(
        contentPadding = PaddingValues(8.dp, 1.dp),
        modifier = modifier
    ) {
        // The index passed as i is the position in MatchList and is used to index asEsiti, so both
        // must stay aligned.
        itemsIndexed(MatchList) { index, item ->
            MatchCardO(
                HomeTeam = item.sHomeTeam,
                AwayTeam = item.sAwayTeam,
                modifier = Modifier,
                i = index,
            )
        }
    }
}

/**
 * Font size, in sp, for both team names in MatchCardO.
 */
private val MyfontSizeO: Int = 13
/**
 * Button labels by position: index 0 is "1", 1 is "X" and 2 is "2", matching the values written to
 * asEsiti.
 */
val SchiedeEsito = arrayOf("1", "X", "2")
/**
 * Returns the same 13 used for team names.
 */
fun getMyfontSizeO(): Int {
    return MyfontSizeO
}


/**
 * One match row with home team, separator, away team and three toggle buttons. i selects this
 * match's slot in asEsiti.
 */
@Composable
fun MatchCardO(HomeTeam: String?, AwayTeam: String?, modifier: Modifier, i: Int) {

    Card(
        modifier = modifier,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(1.dp),
                horizontalArrangement = Arrangement.Absolute.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The row weights are 6, 1, 6, 4, 4 and 4, for 25 in total. Each team name gets
                // 6/25 of the width (24%), and each button gets 4/25 (16%).
                Text(
                    HomeTeam.toString(),
                    modifier = modifier.weight(6f),
                    fontSize = MyfontSizeO.sp,
                    textAlign = TextAlign.End,
                )

                Text(
                    " - ",
                    modifier = modifier.weight(1f),
                    textAlign = TextAlign.Center,
                )


                Text(AwayTeam.toString(), modifier = modifier.weight(6f),
                    fontSize = MyfontSizeO.sp,
                    textAlign = TextAlign.Start)

                // Current choice for this match: "1", "X", "2" or "0"
                var state by remember { mutableStateOf(" ") }

                // The remembered state is resynced from asEsiti on each recomposition. Any value
                // other than "1", "X" or "2" leaves the previous state in place.
                if (asEsiti?.get(i) == "1") {
                    state = "1"
                } else if (asEsiti?.get(i) == "X") {
                   state = "X"
                } else if (asEsiti?.get(i) == "2") {
                    state = "2"
                }

                // Highlighted yellow when this match's choice is "1", gray otherwise.
                Button(
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (state == "1") Color.Yellow else Color.Gray,
                    ),
                    modifier = modifier.weight(4f),
                    onClick = {if (state == "1") {
                            // A tap on the already selected button clears the choice to "0";
                            // otherwise it selects "1". Writing both the local state and asEsiti
                            // recolors the row now and keeps the choice for SaveEsiti. A null
                            // asEsiti throws here.
                            state = "0"
                        asEsiti!!.set(i, "0")
                        } else {
                            state = "1"
                        asEsiti!!.set(i, "1")
                        }
                    },
                    content = {
                        Text(
                            text = SchiedeEsito[0],
                            fontSize = (12.sp),
                        )
                    },
                )
                // Same toggle as the "1" button, for the "X" choice. Since state holds one value,
                // picking X deselects any other button in the row.
                Button(
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (state == "X") Color.Yellow else Color.Gray,
                    ),
                    modifier = modifier.weight(4f),
                    onClick = {
                        if (state == "X") {
                            state = "0"
                            asEsiti!!.set(i, "0")

                        } else {
                            state = "X"
                            asEsiti!!.set(i, "X")
                        }
                    },
                    content = {
                        Text(
                            text = SchiedeEsito[1],
                            fontSize = (12.sp),
                        )
                    },
                )

                // Same toggle for the "2" choice.
                Button(
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (state == "2") Color.Yellow else Color.Gray,
                    ),
                    modifier = modifier.weight(4f),
                    onClick = {
                        if (state == "2") {
                            state = "0"
                            asEsiti!!.set(i, "0")
                        } else {
                            state = "2"
                            asEsiti!!.set(i, "2")
                        }
                    },
                    content = {
                        Text(
                            text = SchiedeEsito[2],
                            fontSize = (12.sp),
                        )
                    },

                    )

            }
        }
    }
}

/**
 * Serializes asEsiti into sEsiti and writes it, together with sGiornata, to the private "MyPref"
 * preferences.
 */
fun SaveEsiti(context: Context) {
    var sTemp = StringBuilder()
    val sharedPref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
    val editor = sharedPref.edit()

    // This writes a comma-terminated list, for example ["1","X","0"] becomes "1,X,0,". Split
    // again, that gives four entries with a trailing "". A null asEsiti stores an empty string.
    for (i in 0 until (asEsiti?.size ?: 0)) {
        sTemp.append(asEsiti?.get(i) ?: "0").append(",")
    }
    // Updates the shared sEsiti as well, so the later userStore.saveEsiti call stores this same
    // string.
    sEsiti = sTemp.toString()

    editor.putString("sEsiti", sEsiti)
    editor.putString("sGiornata", sGiornata)
    // apply changes the in-memory preferences at once and writes to disk in the background,
    // without reporting failure.
    editor.apply()
}



/**
 * A button that switches its color between gray and blue on each tap, using remembered local
 * state.
 */
@Composable
fun ButtonColor() {
    var isBlue by remember { mutableStateOf(false) }

    Button(
        colors = ButtonDefaults.buttonColors(
            containerColor = if (isBlue) Color.Blue else Color.Gray,
        ),
        onClick = {
            isBlue = !isBlue
        }, content = {
            Text(
                text = "btt",

                )
        },
    )

}

/**
 * Design-time preview that draws only the app theme with no content.
 */
@Preview(showBackground = true)
@Composable
fun GreetingPreview3() {


    BetterSoccerNextTheme {
}
}

/**
 * Copies each item's team names into two local arrays of 40 and builds items that are thrown away,
 * then returns the shared data list. A list longer than 40 throws ArrayIndexOutOfBoundsException.
 */
fun MatchListO(): List<ItemsViewModelSerieA> {
    val sHomeTeam = Array(40) { "" }
    val sAwayTeam = Array(40) { "" }

    // With an empty list the range is 0..-1, so the loop body never runs.
    for (i in 0..  (data?.size ?:0) - 1) {
        sHomeTeam[i] = data[i].sHomeTeam.toString()
        sAwayTeam[i] = data[i].sAwayTeam.toString()
        ItemsViewModelSerieA(sHomeTeam[i], sAwayTeam[i], "Hu")

    }

// Returns the live shared list rather than a copy, so a later data.clear also empties what callers
// hold.
return data
}
/**
 * Runs the same copy loop as MatchListO, including the 40-item limit, but always returns the two
 * fixed sample matches.
 */
fun MatchListTest(): List<ItemsViewModelSerieA> {
    val sHomeTeam = Array(40) { "" }
    val sAwayTeam = Array(40) { "" }
    for (i in 0..  (data?.size ?:0) - 1) {
        sHomeTeam[i] = data[i].sHomeTeam.toString()
        sAwayTeam[i] = data[i].sAwayTeam.toString()
        ItemsViewModelSerieA(sHomeTeam[i], sAwayTeam[i], "Hu")

    }


    return listOf(
        ItemsViewModelSerieA("Aaaaa", "Bbbbbbbb", "Hu"),
        ItemsViewModelSerieA("Cccccccc", "Dddd", "Hu"),
        )

}



// Funzione fittizia per simulare il fetch di dati
suspend fun fetchDataFromNetwork() {
    // Simula un ritardo di rete
    kotlinx.coroutines.delay(2000)
}
/**
 * A top bar titled "Menù" whose back action pops the navigation stack; the content is empty.
 */
@OptIn(ExperimentalMaterial3Api::class, InternalCoroutinesApi::class)
@Composable
fun MenuScreen(navController: NavHostController) {
    Scaffold(
        topBar = { NavTopBar(title = "Menù", canNavigateBack = true, navigateUp = { navController.popBackStack() })
        },
        content = { }
    )
}

/**
 * Top bar titled "Cart" with no back action and empty content.
 */
@Composable
fun CartScreen() {
    Scaffold(
        topBar = { NavTopBar(title = "Cart", canNavigateBack = false) },
        content = { }
    )
}

/**
 * Fills the screen with a search icon and label, centered on both axes.
 */
@Composable
fun SearchScreen() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(Icons.Default.Search, contentDescription = "search")
        Text(text = "Search")
    }
}



/**
 * A top bar titled "Home" with a back action that pops the navigation stack; the content slot is
 * empty.
 */
@OptIn(ExperimentalMaterial3Api::class, InternalCoroutinesApi::class)
@Composable
fun LoginScreenMain(navController: NavHostController) {
    val context = LocalContext.current

    Scaffold(
        topBar = { NavTopBar(title = "Home", canNavigateBack = true, navigateUp = { navController.popBackStack() }) },
        content = { }
    )
}
