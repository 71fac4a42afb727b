/*
 * Shows the current round's matches, lets the user pick 1, X or 2 for each one, and sends the
 * picks to a server. DCScreen first runs loadBetState off the main thread. That reads the saved
 * picks and round from StoreManager and downloads the current round, the match JSON and the open
 * flag into GlobalData, with a spinner shown until it finishes. After loading, each composition
 * runs PrintBet, ElabMatchesJS and ElabOpenJS to rebuild GlobalData.asEsiti, GlobalData.data and
 * GlobalData.sSerieAOpen, and then PrintMatchesD draws the list. MatchCardD writes each pick into
 * asEsiti by list index, and the BET button sends the first ten entries through BetD when the open
 * flag is "1".
 */
package com.dalretra.bettersoccernext

import java.io.IOException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.coroutineScope
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import java.net.MalformedURLException
import java.net.URL
import kotlin.io.readBytes
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

@Composable
fun DCScreen(navController: NavHostController) {
    Scaffold(
        topBar = {
            NavTopBar(
                title = "Matches",
                canNavigateBack = false
            )
        },

        ) { innerPadding ->

        var isLoading by remember { mutableStateOf(true) }

        val localBodyText = remember { mutableStateOf("") }

        val ctx = LocalContext.current
        // Keyed on a constant, so the load runs once when this composable enters composition, not
        // on every recomposition. isLoading turns false only after all four loads finish; if an
        // IOException is caught, the spinner stays on screen.
        LaunchedEffect(true) {
            loadBetState(ctx) {
                isLoading = it
            }
        }

        if (isLoading) {
            Column(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator()
            }
        } else {

            // Order matters: PrintBet sets asEsiti before ElabMatchesJS pairs match i with
            // asEsiti[i], and PrintMatchesD then rewrites asEsiti again. All four run on every
            // recomposition of this branch, so the downloaded JSON is parsed again each time.
            PrintBet()

            ElabMatchesJS()

            ElabOpenJS()

            PrintMatchesD(innerPadding, navController)
        }

    }
}

/**
 * Copies the saved picks and saved bet round from StoreManager into GlobalData and splits the
 * picks into asEsiti.
 */
private fun ReadBet(ctx:Context)
{
    val storeManager = StoreManager(ctx)

    // A stored empty string becomes "nullo". A null from the store leaves the previous GlobalData
    // value unchanged.
    storeManager.getEsiti?.let{ if(it=="") GlobalData.sEsiti = "nullo" else GlobalData.sEsiti= it}
    storeManager.getGiornataBet?.let{ if(it=="") GlobalData.sGiornataBet = "nullo" else GlobalData.sGiornataBet= it}

    if (GlobalData.sEsiti == "null" || GlobalData.sEsiti == "nullo") {
        // Splitting on commas turns "1,X,2" into three entries, while "nullo" gives a one-element
        // array.
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    } else {
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    }

}

/**
 * Blocking HTTP read of the whole giornataA.php response as UTF-8 text into sGiornata. It has to
 * run off the main thread, as loadBetState does. The value is later compared with the saved bet
 * round.
 */
private fun getGiornata()
{
    URL(GlobalData.sProjectUrl+"giornataA.php").run { readBytes().also { bytes -> GlobalData.sGiornata = String(bytes, Charsets.UTF_8)} }
}

private fun getMatches()
{
    GlobalData.sLeague="SerieA"
    // The league is fixed to "SerieA" before it is put into the query string. The JSON body is
    // kept as raw text for ElabMatchesJS.
    URL(GlobalData.sProjectUrl+"matches.php?Campionato="+GlobalData.sLeague).run { readBytes().also { bytes -> GlobalData.sMatchesJS = String(bytes, Charsets.UTF_8)} }
}

private fun CheckOpen()
{
    // Raw JSON text for ElabOpenJS, which pulls the open flag from it.
    URL(GlobalData.sProjectUrl+"open.php").run { readBytes().also { bytes -> GlobalData.sOpenJS = String(bytes, Charsets.UTF_8)} }
}

@Composable
private fun PrintBet() {

    val bbCheck = checkGiornata()

    val sBuf: StringBuilder = StringBuilder()

    val context  = LocalContext.current

    val storeManager = remember{StoreManager(context)}

    storeManager.getGiornataBet?.let { if (it == "") GlobalData.sGiornataBet = "nullo" else GlobalData.sGiornataBet = it }

    // When the saved bet belongs to another round, the saved picks are replaced with zeros.
    if (GlobalData.sGiornataBet == GlobalData.sGiornata) {
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    } else {
        // Twenty appends produce "0,0,…,0,", and split keeps the trailing empty piece. The result
        // is 21 entries: twenty "0" and one "".
        for (x in 0..19) sBuf.append("0,")
        GlobalData.asEsiti = sBuf.split(",").toTypedArray()
    }




    // sBuf is not reset. When the round differs, this second append brings it to 40 "0," pieces,
    // so asEsiti ends with 41 entries, the last one empty.
    if (bbCheck) {
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    } else {
        for (x in 0..19) sBuf.append("0,")
        GlobalData.asEsiti = sBuf.split(",").toTypedArray()
    }

}

/**
 * Refreshes sGiornataBet from the store, turning empty into "nullo", and reports whether the saved
 * bet belongs to the round the server reported. It reads LocalContext, so it can only be called
 * from a composable.
 */
@Composable
private fun checkGiornata () : Boolean {

    val context  = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current

    val storeManager = remember{StoreManager(context)}

    storeManager.getGiornataBet?.let { if (it == "") GlobalData.sGiornataBet = "nullo" else GlobalData.sGiornataBet = it }

    return GlobalData.sGiornataBet == GlobalData.sGiornata
}

private fun ElabMatchesJS() {
    // Rebuilds GlobalData.data from the "Matches" array, keeping array order. If sMatchesJS is
    // null the list is only emptied. JSONObject and getJSONArray throw JSONException on malformed
    // text or a missing key.
    val jsonObject = GlobalData.sMatchesJS?.let { JSONObject(it) }
    val jsonArray = jsonObject?.getJSONArray("Matches")

    // Svuota la lista dei dati

    GlobalData.data.clear()

    // Leggi i dati dall'oggetto JSON

    jsonArray?.let {

        var length = jsonArray?.length()!!

        for (i in 0 until length) {
            var jsonObject = jsonArray.getJSONObject(i)

            // Each element's "SC" and "SF" strings become the home and away team. After the loop,
            // GlobalData.sHomeTeam and sAwayTeam hold the last match's names.
            GlobalData.sHomeTeam = jsonObject.getString("SC")
            GlobalData.sAwayTeam = jsonObject.getString("SF")
            // Match i is paired with outcome i; a match past the end of asEsiti gets "0".
            GlobalData.data.add(
                ItemsViewModelSerieA(GlobalData.sHomeTeam, GlobalData.sAwayTeam,
                    GlobalData.asEsiti?.getOrNull(i)?:"0"))

        }

    }
}

/**
 * Each element of the "Open" array overwrites sSerieAOpen, so the last element's "SerieA" string
 * wins. An empty array or a null sOpenJS leaves the previous value. ChangeTextD allows betting
 * only when this value is "1".
 */
private fun ElabOpenJS()
{
    val jsonObject = GlobalData.sOpenJS?.let { JSONObject(it) }
    val jsonArray = jsonObject?.getJSONArray("Open")

// Leggi i dati dall'oggetto JSON

    jsonArray?.let {

        var length = jsonArray?.length()!!

        for (i in 0 until length) {

            var jsonObject = jsonArray.getJSONObject(i)

            GlobalData.sSerieAOpen = jsonObject.getString("SerieA")

        }

    }
}

@Composable
fun PrintMatchesD(innerPadding: PaddingValues, navController: NavHostController) {

    val bbCheck = checkGiornata()

    val context  = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val text = remember { mutableStateOf(TextFieldValue()) }

    val sBuf: StringBuilder = StringBuilder()

    for (y in 0 .. 9)
    {
        GlobalData.asEsiti[y] = "0"
    }

    if ((!GlobalData.asEsiti.equals("")) && (!GlobalData.asEsiti.equals(null)) && (!GlobalData.asEsiti.equals("null"))) {
        // sBuf is fresh here, so a round mismatch gives 21 entries (twenty "0" and a trailing ""),
        // not the 41 that PrintBet builds. A round match replaces the array just zeroed with a new
        // split of sEsiti, so the zeroing above does not carry into it.
        if (bbCheck) {
            GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
        } else {
            for (x in 0 .. 19) sBuf.append("0,")
            GlobalData.asEsiti = sBuf.split(",").toTypedArray()
        }
    }
    else {
        for (x in 0 .. 9) sBuf.append("0,")
        GlobalData.asEsiti= sBuf.split(",").toTypedArray()
    }

    // Empty entries among the first ten become "0", so BetD never sends an empty Bet value. This
    // loop and the one above that zeroes the first ten need at least 10 elements in asEsiti.
    for (z in 0 .. 9)
    {
        if (GlobalData.asEsiti[z] == "")
        {
            GlobalData.asEsiti[z] = "0"
        }
    }

    GlobalData.as2Esiti

    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // MatchListD returns GlobalData.data itself, so the list shows the matches ElabMatchesJS
        // just built, in the same order as the asEsiti indexes. The fixed 550 dp height leaves
        // room for the button row below.
        AdvanceLazyColumnShowerD(
            MatchList = MatchListD(),
            Modifier
                .padding(innerPadding)
                .height(550.dp)
        )


        Row (
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            ChangeTextD(
                Modifier
                    .padding(innerPadding),
                    navController = navController
            )
        }

    }

}

/**
 * Builds a row with a blank spacer, the BET button and a Matches navigation button, plus a red
 * message line underneath. text holds that message and starts empty.
 */
@Composable
fun ChangeTextD(modifier: Modifier = Modifier, navController: NavHostController) {
    // Creating a Mutable State so that
    // it re-draws the layout
    val text = remember { mutableStateOf("") }

    val context  = LocalContext.current
    // Not remembered, so each recomposition makes a new StoreManager, and the BET click uses the
    // one from the composition that drew it.
    val storeManager = StoreManager(context)

    Row (
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 1.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = " "
            )
        }
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.Center
        ) {
            Button(
                onClick = {

                    if (GlobalData.sSerieAOpen == "1") {

                        // The coroutine runs on a scope created right here, not tied to this
                        // composable, so it keeps running if the screen leaves composition.
                        // Dispatchers.IO keeps the blocking request in BetD off the main thread.
                        CoroutineScope(Dispatchers.IO).launch {
                            placeBet(storeManager,navController)
                        }

                    } else {
                        text.value = "Bet closed"
                    }


                },
                content = { Text("BET") }
            )
        }
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.CenterEnd
        ) {
            // Goes to the "matches" route without sending anything.
            Button(
                onClick = {
                    navController.navigate("matches")
                },
                content = { Text("Matches") }            )
        }
    }

    val message = text.value
    // text.value is never null, so this Text is always composed. It stays empty until "Bet closed"
    // is set.
    message?.let {
        Text(text = it, color = Color.Red, textAlign = TextAlign.Center)
    }
}

// Composable function to load each item of LazyColumn
@Composable
fun AdvanceLazyColumnShowerD(MatchList: List<ItemsViewModelSerieA>, modifier: Modifier) {

    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 1.dp)
    ) {

        // index is the card's position in MatchList, and MatchCardD uses it to read and write
        // asEsiti[index]. It lines up with the i used in ElabMatchesJS because data keeps JSON
        // order.
        itemsIndexed(MatchList) { index, item ->
            MatchCardD(item.sHomeTeam, item.sAwayTeam, Modifier, index)
        }

    }

}

/**
 * Draws one row per match: home team, a dash, away team and three toggle buttons for 1, X and 2,
 * with at most one highlighted in yellow. The pick is held both in the remembered bBet and in
 * GlobalData.asEsiti[i], which BetD later sends.
 */
@Composable
fun MatchCardD(HomeTeam: String?, AwayTeam: String?, modifier: Modifier, i : Int) {
    Card(modifier = modifier) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally

        ) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(1.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Absolute.Center
            ) {

                // Starts as " " and keeps its last value across recompositions. The code below
                // overwrites it only when asEsiti[i] holds 1, X or 2, so a "0" in asEsiti does not
                // clear it.
                var bBet  = remember {mutableStateOf((" "))}

                // bet sign
                Text(
                    text = HomeTeam.toString(),
                    modifier = modifier
                        .weight(5f),
                    fontSize = myfontSize.sp,

                    textAlign = TextAlign.End,

                    )

                Text(
                    text = " - ",
                    modifier = modifier
                        .weight(1f),
                    textAlign = TextAlign.Center
                )

                Text(
                    text = AwayTeam.toString(),
                    modifier = modifier
                        .weight(5f),
                    fontSize = myfontSize.sp,

                    textAlign = TextAlign.Start

                )

                // asEsiti must have more than i entries, otherwise get throws
                // ArrayIndexOutOfBoundsException.
                if (  GlobalData.asEsiti?.get(i)== "1") {
                    bBet.value = "1"
                } else
                {
                    if (  GlobalData.asEsiti?.get(i)== "X") {
                        bBet.value = "X"
                    } else
                    {
                        if (  GlobalData.asEsiti?.get(i)== "2") {
                            bBet.value = "2"
                        }
                    }
                }


                // Clicking the highlighted button clears the pick to "0", and clicking any other
                // button selects it. For example, with bBet at "X", pressing 1 sets both bBet and
                // asEsiti[i] to "1", so 1 turns yellow and X turns gray.
                Button(
                    onClick =
                    {
                        if (bBet.value == "1" ) {
                            bBet.value = "0"
                            GlobalData.asEsiti!![i] = "0"
                        }
                        else {
                            bBet.value = "1"
                            GlobalData.asEsiti!![i] = "1"
                        }
                    },

                    modifier = modifier
                        .weight(4f),
                    colors = ButtonDefaults.buttonColors(if (bBet.value == "1") Color.Yellow else Color.Gray),
                    content = { Text("1") }

                )

                Button(
                    onClick =
                    {
                        if (bBet.value == "X" ) {
                            bBet.value = "0"
                            GlobalData.asEsiti!![i] = "0"
                        }
                        else {
                            bBet.value = "X"
                            GlobalData.asEsiti!![i] = "X"
                        }
                    },

                    modifier = modifier
                        .weight(4f),
                    colors = ButtonDefaults.buttonColors(if (bBet.value == "X") Color.Yellow else Color.Gray),
                    content = { Text("X") }

                )

                Button(
                    onClick =
                    {
                        if (bBet.value == "2" ) {
                            bBet.value = "0"
                            GlobalData.asEsiti!![i] = "0"
                        }
                        else {
                            bBet.value = "2"
                            GlobalData.asEsiti!![i] = "2"
                        }
                    },

                    modifier = modifier
                        .weight(4f),
                    colors = ButtonDefaults.buttonColors(if (bBet.value == "2") Color.Yellow else Color.Gray),
                    content = { Text("2") }

                )
            }
        }
    }
}

/**
 * Returns the shared GlobalData.data list itself. The loop copies names into 40-slot arrays, so
 * more than 40 matches would throw ArrayIndexOutOfBoundsException.
 */
fun MatchListD(): List<ItemsViewModelSerieA> {

    val sHome = Array<String>(40){""}.also { it -> for(i in 0 .. 39) it[i]= "" }
    val sAway = Array<String>(40){""}.also { it -> for(i in 0 .. 39) it[i]= "" }

    for (iRun in GlobalData.data.indices)
    {
        sHome[iRun] = GlobalData.data[iRun].sHomeTeam.toString()
        sAway[iRun] = GlobalData.data[iRun].sAwayTeam.toString()
        ItemsViewModelSerieA(sHome[iRun], sAway[iRun], "Hu")
    }

    return GlobalData.data
}

/**
 * Sends the first ten picks, GlobalData.sID and the current round as query parameters of a GET to
 * bet.php. For picks 1, X, 0, … the query continues Bet1=1&Bet2=X&Bet3=0. It blocks, so it must
 * run off the main thread. It needs at least ten entries in asEsiti.
 */
@Throws(MalformedURLException::class)
fun BetD()
{
    val url = URL(GlobalData.sProjectUrl+"bet.php?id_user="+GlobalData.sID+"&Bet1="+GlobalData.asEsiti[0]
            +"&Bet2="+GlobalData.asEsiti[1]+"&Bet3="+GlobalData.asEsiti[2]
            +"&Bet4="+GlobalData.asEsiti[3]+"&Bet5="+GlobalData.asEsiti[4]
            +"&Bet6="+GlobalData.asEsiti[5]+"&Bet7="+GlobalData.asEsiti[6]
            +"&Bet8="+GlobalData.asEsiti[7]+"&Bet9="+GlobalData.asEsiti[8]
            +"&Bet10="+GlobalData.asEsiti[9]+"&Giornata="+GlobalData.sGiornata
            )
    // readBytes performs the request and waits for the whole response body. It can throw
    // IOException, which propagates to the caller.
    val sBetFeedback = String(url.readBytes(), Charsets.UTF_8)

}

/**
 * Passes BetD as a function reference to ChangeText2Save and calls the returned value with the
 * current coroutine scope. coroutineScope suspends until every child launched in that scope
 * completes.
 */
private suspend fun placeBet(store: StoreManager, navController: NavHostController) =
    coroutineScope { ChangeText2Save(store, navController, ::BetD)(this) }

/**
 * Runs the four blocking loads in order on Dispatchers.IO. After withContext returns, it calls
 * onLoading(false) back on the caller's context. MalformedURLException is an IOException, so a
 * failing URL is caught too. Any caught failure stops the later loads and onLoading is never
 * called.
 */
private suspend fun loadBetState(ctx: Context, onLoading: (Boolean) -> Unit) {
    try {
        withContext(Dispatchers.IO) { ReadBet(ctx); getGiornata(); getMatches(); CheckOpen() }
        onLoading(false)
    } catch (t: IOException) { t.printStackTrace() }
}
