/*
 * Shows, read-only, the Serie A bet stored for the user named in sSpyUserName, next to the match
 * list of the current round. SpyMatchesScreen first downloads, off the main thread, the round, the
 * matches, that user's bet and the open.php response from PHP endpoints under sProjectUrl. It
 * keeps the raw JSON text in GlobalData companion fields while a spinner shows. Once loaded, each
 * recomposition parses those strings into the shared data list, asBet, sGiornataGiocata and
 * sSerieAOpen, and then PrintMatchesSpy draws the table. Each row's index picks its entry in
 * asBet, so the fetches must finish before any parsing step reads their strings.
 */
package com.dalretra.bettersoccernext

import java.io.IOException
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
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.dalretra.bettersoccernext.GlobalData.Companion.as2Esiti
import com.dalretra.bettersoccernext.GlobalData.Companion.asBet
import com.dalretra.bettersoccernext.GlobalData.Companion.asEsiti
import com.dalretra.bettersoccernext.GlobalData.Companion.data
import com.dalretra.bettersoccernext.GlobalData.Companion.sAwayTeam
import com.dalretra.bettersoccernext.GlobalData.Companion.sBetJS
import com.dalretra.bettersoccernext.GlobalData.Companion.sEsiti
import com.dalretra.bettersoccernext.GlobalData.Companion.sGiornata
import com.dalretra.bettersoccernext.GlobalData.Companion.sGiornataGiocata
import com.dalretra.bettersoccernext.GlobalData.Companion.sGiornataMem
import com.dalretra.bettersoccernext.GlobalData.Companion.sHomeTeam
import com.dalretra.bettersoccernext.GlobalData.Companion.sLeague
import com.dalretra.bettersoccernext.GlobalData.Companion.sMatchesJS
import com.dalretra.bettersoccernext.GlobalData.Companion.sOpenJS
import com.dalretra.bettersoccernext.GlobalData.Companion.sProjectUrl
import com.dalretra.bettersoccernext.GlobalData.Companion.sSerieAOpen
import com.dalretra.bettersoccernext.GlobalData.Companion.sSpyUserName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URL
import java.net.URLEncoder

val MyfontSizeSpy = 13

@Composable
fun SpyMatchesScreen(navController: NavHostController) {
    //Scaffold
    Scaffold(topBar = {
        NavTopBar(title = "Spy", canNavigateBack = true, navigateUp = {
            navController.popBackStack()
        })
    })
    { values ->
        var isLoading by remember { mutableStateOf(true) }
        val sTest = remember { mutableStateOf("") }

        // Keyed on the constant true, this effect runs once per entry into the composition.
        // URL.readText blocks, so the helpers run on Dispatchers.Default and isLoading is switched
        // back on Main. Only IOException is caught: it is printed and isLoading stays true, so the
        // spinner remains.
        LaunchedEffect(true) {
            try {
                withContext(Dispatchers.Default) {
                    //ReadEsiti
                    ReadBet()
                    getGiornata()
                    //Matches
                    getMatches()
                    getBet()
                    //Open
                    CheckOpen()

                    withContext(Dispatchers.Main) {
                        isLoading = false
                    }
                }
            } catch (t: IOException) { t.printStackTrace() }
        }
        if (isLoading) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(values),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator()
            }
        } else {
            // These parsers run on every recomposition of the loaded branch, not once. Their order
            // matters: PrintBet must set asEsiti before ElabMatchesJS reads one entry per match,
            // and ElabBetJS must fill asBet before the cards read it.
            PrintBet()
            ElabMatchesJS()
            ElabBetJS()
            ElabOpenJS()

            PrintMatchesSpy(values, navController)

        }
    }
}

/**
 * Either branch splits sEsiti on commas into asEsiti, so "a,b,c" gives three entries and the
 * literal text "null" gives a single entry "null".
 */
private fun ReadBet() {
    if (sEsiti == "null")
        asEsiti = sEsiti.split(",").toTypedArray()
    else
        asEsiti = sEsiti.split(",").toTypedArray()

}

private fun getGiornata() {
    //SerieA
    var sURL = ""
    // The whole response body becomes sGiornata, which PrintBet compares with sGiornataMem and
    // MatchCardSpy compares with sGiornataGiocata.
    sURL = sProjectUrl + "giornataA.php"
    sGiornata = URL(sURL).readText()
}

//Matches
private fun getMatches() {
    //SerieA
    sLeague = "SerieA"
    var sURL = ""
    // sLeague is set to SerieA first because the Campionato query parameter is built from it; the
    // raw JSON is kept in sMatchesJS for ElabMatchesJS.
    sURL = sProjectUrl + "matches.php?Campionato=$sLeague"
    sMatchesJS = URL(sURL).readText()
}

private fun getBet() {
    sLeague = "SerieA"
    var sURL = ""
    // The user name is URL-encoded as UTF-8 so spaces and symbols survive in the query; a null
    // sSpyUserName is sent as the text "null" through toString().
    sURL = sProjectUrl + "spybet.php?Campionato=$sLeague&User=" + URLEncoder.encode(sSpyUserName.toString(), "UTF-8")
    sBetJS = URL(sURL).readText()
}

//Open
private fun CheckOpen() {
    //SerieA
    var sURL = ""
    sURL = sProjectUrl + "open.php"
    sOpenJS = URL(sURL).readText()
}

/**
 * When the remembered round sGiornataMem equals the fetched sGiornata, the stored outcomes in
 * sEsiti are reused; otherwise asEsiti is reset. Twenty "0," pieces split on commas give 21
 * entries: twenty "0" and one trailing empty string.
 */
private fun PrintBet() {
    if (sGiornataMem == sGiornata)
        asEsiti = sEsiti.split(",").toTypedArray()
    else {
        val sb = StringBuilder()
        for (i in 0..19) {
            sb.append("0,")
        }
        asEsiti = sb.split(",").toTypedArray()
    }
}

/**
 * Rebuilds the shared data list from the Matches array, pairing SC as home and SF as away with the
 * asEsiti entry at the same index, or "0" when asEsiti is null. asEsiti needs at least as many
 * entries as there are matches, getJSONArray throws JSONException if the key is missing, and
 * sHomeTeam and sAwayTeam end up holding the last match's teams.
 */
private fun ElabMatchesJS() {
    //Elab
    val all = sMatchesJS?.let { JSONObject(it) }
    val all_items = all?.getJSONArray("Matches")
    data.clear()

    if (all_items != null) {
        for (iItem in 0 until all_items.length()) {
            val all_item = all_items.getJSONObject(iItem);
            sHomeTeam = all_item.getString("SC");
            sAwayTeam = all_item.getString("SF");
            data.add(
                ItemsViewModelSerieA(
                    sHomeTeam, sAwayTeam, asEsiti?.get(iItem) ?: "0"
                )
            )
        }
    }
}

/**
 * asBet slots 0 to 9 and sGiornataGiocata are reset first, so a null sBetJS or an empty Bet array
 * leaves no value from an earlier parse. Each Bet element overwrites all ten slots, Match1 into
 * slot 0 through Match10 into slot 9, so with several elements the last one wins.
 */
private fun ElabBetJS() {
    val all = sBetJS?.let { JSONObject(it) }
    val all_items = all?.getJSONArray("Bet")

    // Popoliamo l'array asBet con valori predefiniti
    for (i in 0..9) {
        asBet[i] = "0"
    }
    sGiornataGiocata = "0"

    if (all_items != null) {
        for (iItem in 0 until all_items.length()) {
            val all_item = all_items.getJSONObject(iItem)
            asBet[0] = all_item.getString("Match1")
            asBet[1] = all_item.getString("Match2")
            asBet[2] = all_item.getString("Match3")
            asBet[3] = all_item.getString("Match4")
            asBet[4] = all_item.getString("Match5")
            asBet[5] = all_item.getString("Match6")
            asBet[6] = all_item.getString("Match7")
            asBet[7] = all_item.getString("Match8")
            asBet[8] = all_item.getString("Match9")
            asBet[9] = all_item.getString("Match10")
            sGiornataGiocata = all_item.getString("Giornata")
        }
    }
}

/**
 * Nothing is reset here: with no Open elements sSerieAOpen keeps its previous value, and with
 * several the SerieA field of the last one wins.
 */
private fun ElabOpenJS() {
    val all = sOpenJS?.let { JSONObject(it) }
    val all_items = all?.getJSONArray("Open")

    if (all_items != null) {
        for (iItem in 0 until all_items.length()) {
            val all_item = all_items.getJSONObject(iItem)
            sSerieAOpen = all_item.getString("SerieA")
        }
    }
}

/*
Show Matches
*/
@Composable
fun PrintMatchesSpy(innerPadding: PaddingValues, navController: NavHostController) {
    val context = LocalContext.current
    //datastore
    val dataStore = UserStoreO(context)

    val temail = dataStore.getAccessToken.collectAsState(initial = "")

    val keyboardController = LocalSoftwareKeyboardController.current
    val search = remember { mutableStateOf(TextFieldValue()) }

    // asEsiti is zeroed and then replaced from as2Esiti on every composition; the zeroing loop
    // needs asEsiti to hold at least ten entries. A null, empty or "null" as2Esiti gives eleven
    // entries, ten "0" and one empty string; otherwise as2Esiti is split on commas. ElabMatchesJS
    // has already run by now, so data keeps the earlier asEsiti values.
    for (i in 0..9) {
        asEsiti[i] = "0"
    }
    if (as2Esiti.isNullOrEmpty() || as2Esiti == "null") {
        // L'array è nullo
        val sb = StringBuilder()
        for (i in 0..9) {
            sb.append("0,")
        }
        asEsiti = sb.split(",").toTypedArray()
    } else asEsiti = as2Esiti?.split(",")?.toTypedArray()!!

    if (as2Esiti == null) {
        ;
    } else {
        ;
    }
    // The table is capped at 550dp so the user name and the button below stay on screen; the
    // button navigates to the "merge" route.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        //Table
        AdvanceLazyColumnShowerSpy(
            MatchListSpy = MatchListSpy(),
            modifier = Modifier
                .padding(innerPadding)
                .height(550.dp)
        )
        sSpyUserName?.let { Text(it) }

        Button(
            onClick = {
                navController.navigate("merge")
            }
        ) {
            ComposableSingletonsSpyMatches.my(this)
        }
    }
}

/*
show Table Matches Spy
*/
@Composable
fun AdvanceLazyColumnShowerSpy(
    MatchListSpy: List<ItemsViewModelSerieA>, modifier: Modifier
) {
    val contentPadding = PaddingValues(
        horizontal = 8.dp, vertical = 1.dp
    )
    LazyColumn(modifier = modifier, contentPadding = contentPadding) {
        // itemsIndexed passes each row's position to MatchCardSpy, where it selects asBet[i], so
        // the row order must match Match1 to Match10 of the bet.
        itemsIndexed(MatchListSpy) { index, model ->

            MatchCardSpy(
                model.sHomeTeam, model.sAwayTeam, modifier = Modifier.padding(
                    horizontal = 0.dp, vertical = 1.dp
                ), index
            )
        }
    }
}

/*
Card per Table Matches Spy
*/
@Composable
fun MatchCardSpy(HomeTeam: String?, AwayTeam: String?, modifier: Modifier, i: Int) {
    // The caller's modifier, padding included, is reused with weight on each child, so the row
    // width splits 6:1:6 for the teams and separator and 4 for each of the three outcome buttons,
    // 25 parts in all.
    Card(modifier = modifier) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(1.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Absolute.Center
            ) {
                Text(
                    HomeTeam.toString(), modifier = modifier.weight(6f), fontSize = MyfontSize.sp,
                    textAlign = TextAlign.End
                )
                Text(
                    " - ", modifier = modifier.weight(1f), textAlign = TextAlign.Center
                )
                Text(
                    AwayTeam.toString(), modifier = modifier.weight(6f), fontSize = MyfontSize.sp,
                    textAlign = TextAlign.Start
                )
                // sValue starts blank and is set only when the fetched round equals the round of
                // the stored bet and asBet[i] is one of seven known codes; any other code keeps it
                // blank and leaves all three buttons gray.
                val sValue = remember { mutableStateOf(" ") }

                // Example: with asBet[i] = "1X" and matching rounds, sValue becomes "1X", so below
                // the 1 and X buttons turn blue and 2 stays gray. All three onClick handlers are
                // empty, so the row only displays the bet.
                if (sGiornata == sGiornataGiocata) {
                    if (asBet[i] == "1") sValue.value = "1"
                    else if (asBet[i] == "X") sValue.value = "X"
                    else if (asBet[i] == "2") sValue.value = "2"
                    else if (asBet[i] == "1X") sValue.value = "1X"
                    else if (asBet[i] == "X2") sValue.value = "X2"
                    else if (asBet[i] == "12") sValue.value = "12"
                    else if (asBet[i] == "1X2") sValue.value = "1X2"
                }
                //1
                Button(
                    onClick = {},
                    modifier = modifier.weight(4f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (sValue.value == "1" || sValue.value == "1X" || sValue.value == "12" || sValue.value == "1X2") Color.Blue else Color.Gray
                        // Imposta il colore di sfondo desiderato
                    ),
                ) {
                    ComposableSingletonsSpyMatches.one(this)
                }
                //X
                Button(
                    onClick = {},
                    modifier = modifier.weight(4f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (sValue.value == "X" || sValue.value == "1X" || sValue.value == "X2" || sValue.value == "1X2") Color.Blue else Color.Gray
                        // Imposta il colore di sfondo desiderato
                    ),
                ) {
                    ComposableSingletonsSpyMatches.x(this)
                }
                //2
                Button(
                    onClick = {},
                    modifier = modifier.weight(4f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (sValue.value == "2" || sValue.value == "X2" || sValue.value == "12" || sValue.value == "1X2") Color.Blue else Color.Gray
                        // Imposta il colore di sfondo desiderato
                    ),
                ) {
                    ComposableSingletonsSpyMatches.two(this)
                }
            }
        }
    }
}

/**
 * Returns the shared data list itself, as built by ElabMatchesJS. data must hold at most 40
 * entries, the size of the local arrays the loop writes.
 */
fun MatchListSpy(): List<ItemsViewModelSerieA> {
    val aLocMatchesHome = Array(40) { "" }
    val aLocMatchesAway = Array(40) { "" }

    for (i in 0..data.size - 1) {
        aLocMatchesHome[i] = data[i].sHomeTeam.toString()
        aLocMatchesAway[i] = data[i].sAwayTeam.toString()

        ItemsViewModelSerieA(
            aLocMatchesHome[i], aLocMatchesAway[i], "Hu"

        )
    }
    return data
}
