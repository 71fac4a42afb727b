/*
 * Shows the Champions betting screen and sends the user's picks. A one-time effect reads the saved
 * picks and bet round from StoreManager, then fetches the current round, the Champions matches and
 * the open flag from the project server into GlobalData companion fields. When loading ends,
 * composition parses those fields into the shared data list and the open flag, and draws match
 * cards whose 1, X and 2 buttons write into asEsiti. The send button launches a coroutine only
 * when the open flag is "1"; it builds a bet.php request from the first ten entries of asEsiti and
 * the round. Every step reads and writes the same globals, so the load order and the composition
 * order in ChampionsScreen both matter.
 */
package com.dalretra.bettersoccernext

import java.io.IOException
import kotlinx.coroutines.coroutineScope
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
import androidx.compose.foundation.layout.wrapContentSize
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
import com.dalretra.bettersoccernext.GlobalData.Companion.asEsiti
import com.dalretra.bettersoccernext.GlobalData.Companion.data
import com.dalretra.bettersoccernext.GlobalData.Companion.sAwayTeam
import com.dalretra.bettersoccernext.GlobalData.Companion.sEsiti
import com.dalretra.bettersoccernext.GlobalData.Companion.sGiornata
import com.dalretra.bettersoccernext.GlobalData.Companion.sGiornataBet
import com.dalretra.bettersoccernext.GlobalData.Companion.sHomeTeam
import com.dalretra.bettersoccernext.GlobalData.Companion.sID
import com.dalretra.bettersoccernext.GlobalData.Companion.sLeague
import com.dalretra.bettersoccernext.GlobalData.Companion.sMatchesJS
import com.dalretra.bettersoccernext.GlobalData.Companion.sOpenJS
import com.dalretra.bettersoccernext.GlobalData.Companion.sProjectUrl
import com.dalretra.bettersoccernext.GlobalData.Companion.sSerieAOpen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.net.URL

/**
 * Root composable: a spinner while the network load runs, then the match list and send button
 * built from the globals that the load filled.
 */
@Composable
fun ChampionsScreen(navController: NavHostController) {
    Scaffold(
        topBar  = {
            NavTopBar(title = "Champions", canNavigateBack = false)
        }
    ) {values ->
        var TitleChampionsLoading by remember { mutableStateOf(true) }
        var TitleChampions by remember { mutableStateOf("") }
        val applicationContext = LocalContext.current
        // key1 = true keeps the key constant, so the load runs once when the screen enters
        // composition and not on each recomposition.
        LaunchedEffect(key1 = true) {
            try {
                // The fetches use URL.readText, which blocks, so the whole load runs on the IO
                // dispatcher; any IOException thrown there reaches the catch below.
                withContext(Dispatchers.IO) {
                ReadBet(applicationContext)
                getGiornata()
                getMatches()
                CheckOpen()
                }
                // Flipping this flag recomposes into the else branch, which reads the globals filled
                // above. A failed read leaves the spinner.
                TitleChampionsLoading = false
            } catch (t: IOException) { t.printStackTrace() }
        }
        if (TitleChampionsLoading) {
            // In caricamento
            Column (
                modifier = Modifier.fillMaxSize().padding(values),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator()
            }
        }
        else {
            // This order is needed: PrintBet sets asEsiti before ElabMatchesJS copies picks by
            // index, and ElabOpenJS sets sSerieAOpen before ChangeTextCL's button reads it. All
            // four run again on every recomposition.
            PrintBet()
            ElabMatchesJS()
            ElabOpenJS()
            PrintMatchesCL(values, navController)
        }
    }
}

/**
 * Copies the stored picks and bet round into globals, with "nullo" standing in for an empty stored
 * value, and splits the picks on commas.
 */
private fun ReadBet(applicationContext:Context) {

    val StoreManager = StoreManager(applicationContext)
    val sStorageEsiti = StoreManager.getEsiti
    if (sStorageEsiti == "") {
        sEsiti = "nullo"
    }
    else {
        sEsiti = sStorageEsiti
    }
    val sStorageGiornataScommessa = StoreManager.getGiornataBet
    if (sStorageGiornataScommessa == "") {
        sGiornataBet = "nullo"
    }
    else {
        sGiornataBet = sStorageGiornataScommessa
    }

    if (sEsiti != "null") {
        if (sEsiti != "nullo") {
            // For example, a stored "1,X,2" gives ["1","X","2"], and the "nullo" sentinel gives
            // the one-element array ["nullo"].
            asEsiti = sEsiti.split(",").toTypedArray()
        } else {
            asEsiti = sEsiti.split(",").toTypedArray()
        }
    }
    else {
        asEsiti = sEsiti.split(",").toTypedArray()
    }

}

private fun getGiornata() {

    val uri = "${sProjectUrl}giornata.php"
    val url = URL(uri)
    // Stores the raw response body as the current round; PrintBet and checkGiornata compare it
    // with the saved bet round.
    sGiornata = url.readText(Charsets.UTF_8)

}

private fun getMatches() {

    // Setting the league here also feeds the query, so the request becomes
    // matches.php?Campionato=Champions.
    sLeague = "Champions"
    val uri = "${sProjectUrl}matches.php?Campionato=$sLeague"
    val url = URL(uri)
    sMatchesJS = url.readText(Charsets.UTF_8)

}

private fun CheckOpen() {

    val uri = "${sProjectUrl}open.php"
    val url = URL(uri)
    // Stores the raw JSON; ElabOpenJS parses it later, during composition.
    sOpenJS = url.readText(Charsets.UTF_8)

}

/**
 * Picks the array of picks shown on the cards. Saved picks are kept when the saved bet round
 * equals the current round; otherwise every slot is "0".
 */
@Composable
private fun PrintBet() {
    /*
    --------------------------------------------------------------------------------------------------
    --------------------- Print Bet ----------------------------------------------------------------
    --------------------------------------------------------------------------------------------------
     */
    var checkgiornata : Boolean
    var betGiornata = StringBuilder("")

    checkgiornata = checkGiornata()

    val myContext = LocalContext.current
    val StoreManager = remember { StoreManager(myContext) }

    val sStorageGiornataScommessa = StoreManager.getGiornataBet
    if (sStorageGiornataScommessa == "") {
        sGiornataBet = "nullo"
    }
    else {
        sGiornataBet = sStorageGiornataScommessa
    }

    // Each split of the builder leaves a trailing empty entry: twenty "0," give 21 entries, the
    // last one "".
    if (sGiornataBet == sGiornata) {
        asEsiti = sEsiti.split(",").toTypedArray()
    }
    else {
        for (i in 1..20) {
            betGiornata = betGiornata.append("0,")
        }
        asEsiti = betGiornata.split(",").toTypedArray()
    }

    // This check repeats the same comparison through checkGiornata, and its result is the one that
    // stands. The builder is shared, so when both else branches run it holds forty "0," and the
    // split gives 41 entries.
    if (checkgiornata) {
        asEsiti = sEsiti.split(",").toTypedArray()
    }
    else {
        for (i in 1..20) {
            betGiornata = betGiornata.append("0,")
        }
        asEsiti = betGiornata.split(",").toTypedArray()
    }

}

/**
 * Composable only because it needs LocalContext and remember. It returns true only when the stored
 * bet round equals the fetched round; an empty stored round becomes "nullo" and fails unless the
 * server returns that same text.
 */
@Composable
private fun checkGiornata (): Boolean {
    /*
    --------------------------------------------------------------------------------------------------
    ---------------------------- Controllore presenza bet sulla giornata in corso --------------------
    --------------------------------------------------------------------------------------------------
     */
    val myContext = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current

    val StoreManager = remember { StoreManager(myContext) }

    val sStorageGiornataScommessa = StoreManager.getGiornataBet
    if (sStorageGiornataScommessa == "") {
        sGiornataBet = "nullo"
    }
    else {
        sGiornataBet = sStorageGiornataScommessa
    }
    if (sGiornataBet == (sGiornata)) {
        return true
    }

    return false

}

/**
 * Expects sMatchesJS shaped as {"Matches":[{"SC":home,"SF":away},...]}. Invalid JSON makes the
 * org.json constructor throw during composition.
 */
private fun ElabMatchesJS() {
    /*
--------------------------------------------------------------------------------------------------
-------------------------- MatchesJS -----------------------------------------------------------------
--------------------------------------------------------------------------------------------------
 */
    var matchesJS: JSONObject? = null
    var matches: JSONArray? = null

    if (sMatchesJS != null) {
        matchesJS = JSONObject(sMatchesJS)
    }
    if (matchesJS != null) {
        matches = matchesJS.getJSONArray("Matches")
    }
    // The list is cleared first because this runs on every recomposition; without it each pass
    // would append the matches again.
    data.clear()
    matches?.let {
        for (i in 0 until matches.length()) {
            lateinit var match: JSONObject
            match = matches.getJSONObject(i)
            // These globals end up holding the last match's teams.
            sHomeTeam = match.getString("SC")
            sAwayTeam = match.getString("SF")

            // Match i takes the pick at index i, and the card later reads asEsiti with the same
            // index, so match order and pick order must line up.
            data.add(ItemsViewModelSerieA(sHomeTeam, sAwayTeam, asEsiti?.get(i) ?: "0"))
        }
    }
}

private fun ElabOpenJS() {
    /*
--------------------------------------------------------------------------------------------------
-------------------------- OpenJS -----------------------------------------------------------------
--------------------------------------------------------------------------------------------------
 */
    var openItem : JSONObject
    var openJS: JSONObject? = null
    var open: JSONArray? = null

    if (sOpenJS != null) {
        openJS = JSONObject(sOpenJS)
    }
    if (openJS != null) {
        open = openJS.getJSONArray("Open")
    }
    // Each item overwrites sSerieAOpen, so the last element of "Open" decides whether sending is
    // allowed.
    open?.let {
        for (i in 0 until open.length()) {
            openItem = open.getJSONObject(i)
            sSerieAOpen = openItem.getString("SerieA")
        }
    }
}


/**
 * Settles the final picks array, then shows the scrollable match list with the send button beneath
 * it.
 */
@Composable
fun PrintMatchesCL(innerPadding: PaddingValues, navController : NavHostController) {

    var checkgiornata : Boolean
    checkgiornata = checkGiornata()

    val myContext = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val text = remember { mutableStateOf(TextFieldValue()) }
    var newbetGiornata = StringBuilder("")
//---------------------------------------------------------------------------------------------
//si costruisce l'iniziale stringa di scommesse settate a 0
//---------------------------------------------------------------------------------------------
    for (i in 0..9) {
        // Writing indices 0 to 9 requires asEsiti to hold at least ten entries at this point.
        asEsiti[i] = "0"
    }

    if (!asEsiti.equals("") && !asEsiti.equals(null) && !asEsiti.equals("null")) {
        // When the rounds match, the saved picks are restored. Otherwise the 21-entry array from
        // twenty "0," replaces the zeros written above.
        if (checkgiornata) {
            asEsiti = sEsiti.split(",").toTypedArray()
        } else {
            for (i in 1..20) {
                newbetGiornata = newbetGiornata.append("0,")
            }
            asEsiti = newbetGiornata.split(",").toTypedArray()
        }
    }
    else {
        for(i in 0..9) {
            newbetGiornata = newbetGiornata.append("0,")
        }
        asEsiti = newbetGiornata.split(",").toTypedArray()
    }

    for (i in 0..9) {
        // Empty entries left by consecutive commas become "0". For example, "1,,X" splits to
        // "1","","X" and ends as "1","0","X".
        if (asEsiti[i] == "") {
            asEsiti[i] = "0"
        }
    }

    as2Esiti

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The fixed 550dp height keeps the send row visible below the list.
        AdvanceLazyColumnShowerCL(MatchListCL = MatchListCL(), modifier = Modifier
            .padding(innerPadding)
            .height(550.dp))
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            ChangeTextCL(modifier = Modifier.padding(innerPadding), navController)

        }
    }
}

/**
 * Send button plus a red status line. The send only starts when the fetched open flag is exactly
 * "1".
 */
@Composable
fun ChangeTextCL(modifier: Modifier = Modifier, navController : NavHostController) {

    var changeText by remember { mutableStateOf ("") }
    val applicationContext = LocalContext.current

    val storeManager = StoreManager(applicationContext)
    Column(
        modifier = Modifier.wrapContentSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Button(onClick = {
            if (sSerieAOpen == "1") {
                val dispatcher = Dispatchers.IO
                // BetCL does blocking network I/O, so the send runs in a coroutine on the IO
                // dispatcher instead of in the click handler.
                CoroutineScope(dispatcher).launch {
                    sendBetCL(storeManager, navController)
                }
            }
            else {
                // Updating this state recomposes the red text below the button to show the closed
                // message.
                changeText = "Bet closed"
            }


        }) {
            Text("Send Bet")
        }
        changeText?.let { Text(it, color= Color.Red, textAlign = TextAlign.Center) }
    }

}

@Composable
fun AdvanceLazyColumnShowerCL(MatchListCL: List<ItemsViewModelSerieA>, modifier: Modifier) {
    LazyColumn(modifier = modifier, contentPadding = PaddingValues(horizontal = 8.dp, vertical = 1.dp))
    {
        // The row index is passed on because each card reads and writes asEsiti[index] for its
        // pick.
        itemsIndexed(MatchListCL) { index, item ->
            MatchCardCL(
                item.sHomeTeam,
                item.sAwayTeam,
                modifier = Modifier
                    .padding(horizontal = 8.dp, vertical = 1.dp)
                    .fillMaxWidth(), index
            )
        }
    }

}

val MyfontSizeCL = 13

/**
 * One match row: home team, separator, away team and three pick buttons, with weights 6:1:6 for
 * the text and 4 for each button.
 */
@Composable
fun MatchCardCL(HomeTeam : String?, AwayTeam : String?, modifier: Modifier, i : Int) {
    Card(modifier = modifier) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(1.dp),
                horizontalArrangement = Arrangement.Absolute.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                var matchText = HomeTeam.toString()
                Text(matchText, textAlign = TextAlign.End,
                    modifier = modifier.weight(6f),
                    fontSize = MyfontSize.sp)
                Text(" - ", textAlign = TextAlign.Center,
                    modifier = modifier.weight(1f)

                    )
                matchText = AwayTeam.toString()
                Text(matchText, textAlign = TextAlign.Start,
                    modifier = modifier.weight(6f),
                    fontSize = MyfontSize.sp)
                // The state is remembered per card, and the checks below copy asEsiti[i] into it
                // on every composition. A card recreated after scrolling therefore shows the
                // stored pick; "0" or any other value leaves sBet unchanged.
                var sBet by remember {mutableStateOf(" ")}
                if (asEsiti?.get(i) == "1") {
                    sBet = "1"
                }
                else if (asEsiti?.get(i) == "X") {
                    sBet = "X"
                }
                else if (asEsiti?.get(i) == "2") {
                    sBet = "2"
                }
                // Yellow marks the selected pick and gray the others; the X and 2 buttons below
                // use the same rule.
                val butoncolor1 = ButtonDefaults.buttonColors(
                    if (sBet == "1") Color.Yellow else Color.Gray
                )

                // Tapping the selected pick clears it to "0", and tapping any other pick selects
                // it. A single sBet per row means at most one of 1, X or 2 is highlighted. It
                // updates both the state, for the colours, and asEsiti, for what gets sent.
                Button(onClick = {
                    if ( sBet == "1") {
                        sBet = "0"
                        asEsiti!![i] = "0"
                    }
                    else {
                        sBet = "1"
                        asEsiti!![i] = "1"
                    }
                },
                    modifier = modifier.weight(4f),
                    colors = butoncolor1,

                    ) {
                    Text("1")
                }

                val butoncolor2 = ButtonDefaults.buttonColors(
                    if (sBet == "X") Color.Yellow else Color.Gray
                )

                Button(onClick = {
                    if (sBet == "X") {
                        sBet = "0"
                        asEsiti!![i] = "0"
                    }
                    else {
                        sBet = "X"
                        asEsiti!![i] = "X"
                    }
                },
                    modifier = modifier.weight(4f),
                    colors = butoncolor2,

                    ) {
                    Text("X")
                }

                val butoncolor3 = ButtonDefaults.buttonColors(
                    if (sBet == "2") Color.Yellow else Color.Gray
                )

                Button(onClick = {
                    if (sBet == "2") {
                        sBet = "0"
                        asEsiti!![i] = "0"
                    }
                    else {
                        sBet = "2"
                        asEsiti!![i] = "2"
                    }
                },
                    modifier = modifier.weight(4f),
                    colors = butoncolor3,

                    ) {
                    Text("2")
                }
            }
        }
    }
}

/**
 * Returns the shared data list itself, so the list shows whatever ElabMatchesJS last put there.
 * With empty data n is -1 and the copy loop is skipped.
 */
fun MatchListCL (): MutableList<ItemsViewModelSerieA> {

    var columns = arrayOfNulls<String>(40)
    var indice = 0
    for (i in 0..39) {
        columns[i] = ""
    }

    var columnsA = arrayOfNulls<String>(40)
    for (i in 0..39) {
        columnsA[i] = ""
    }
    var n = data.size -1

    if (n >= 0) {
        for (i in 0..n) {
            columns[i] = data[i].sHomeTeam.toString()
            columnsA[i] = data[i].sAwayTeam.toString()
            var matchItem = ItemsViewModelSerieA(columns[i], columnsA[i], "Hu")
        }
    }

    return data

}

/**
 * Sends the first ten picks and the round as query parameters. For example, picks 1, X, 0… give
 * bet.php?id_user=<sID>&Bet1=1&Bet2=X&Bet3=0…&Giornata=<round>.
 */
fun BetCL() {

    val NewBet = sProjectUrl + "bet.php?id_user=" + sID + "&Bet1=" + asEsiti[0] + "&Bet2=" + asEsiti[1] + "&Bet3=" +
            asEsiti[2] + "&Bet4=" + asEsiti[3] + "&Bet5=" + asEsiti[4] + "&Bet6=" + asEsiti[5] + "&Bet7=" + asEsiti[6] +
            "&Bet8=" + asEsiti[7] + "&Bet9=" + asEsiti[8] + "&Bet10=" + asEsiti[9] + "&Giornata=" + sGiornata

    val url = URL(NewBet)
    // The request runs when the body is read, and it throws IOException if the server can't be
    // reached.
    val responsestr = url.readText(Charsets.UTF_8)

}

/**
 * Passes BetCL by reference to ChangeText2Save with the store and navController, and invokes the
 * result with this scope. coroutineScope suspends until every child started in that scope has
 * finished.
 */
private suspend fun sendBetCL(store: StoreManager, navController: NavHostController) =
    coroutineScope { ChangeText2Save(store, navController, ::BetCL)(this) }
