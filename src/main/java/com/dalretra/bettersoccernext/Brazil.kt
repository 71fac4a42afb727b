/*
 * Shows one round of Brazil match picks and submits them. On first composition BrazilScreen
 * fetches the current round, the match list and the open/closed flag over HTTP on the IO
 * dispatcher, loads the saved picks from StoreManager, and then swaps the spinner for the content.
 * All data moves through GlobalData: the fetch functions store raw response bodies, helpers called
 * during composition parse them and rebuild asEsitiBrazil, and each match card reads and writes
 * its pick at its list index. Submitting sends picks 0..9 with the user id and round to
 * betbrazil.php.
 */
package com.dalretra.bettersoccernext

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Text size for the pick buttons and the submit and double-chance labels, turned into sp where it
 * is used.
 */
val MyfontSizeB2 = 13

/**
 * Screen entry point. The Scaffold supplies innerPadding, which is passed down so the list and the
 * button row sit below the top bar.
 */
@Composable
fun BrazilScreen(navController: NavHostController)
{
    Scaffold (
        topBar =
        {
            NavTopBar(title = "Brazil", canNavigateBack = false)
        },
    )
    {
            innerPadding ->
        var isLoading by remember { mutableStateOf(true) }
        var infoText by remember { mutableStateOf("") }

        val context = LocalContext.current

            // Keyed on a constant, so the fetch runs once when the screen enters composition, not
            // on each recomposition, and is cancelled if the screen leaves. The four blocking
            // calls run one after another on the IO pool.
            LaunchedEffect (true) {
                            try
                            {
                                withContext(Dispatchers.IO) {
                                getGiornata()
                                getMatches()
                                CheckOpen()
                                ReadBet(context)
                                }

                                // Set on the effect's own context after withContext returns. When
                                // one of the caught exceptions is thrown, this line is skipped and
                                // the progress indicator stays on screen.
                                isLoading=false

                                                }
                            catch (t: MalformedURLException) {t.printStackTrace()}
                            catch (t: IOException) { t.printStackTrace()}


            }


        if (isLoading)
        {
            Column(modifier = Modifier.fillMaxSize().padding(innerPadding), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally)
            {
                CircularProgressIndicator() }
        }
        else
        {
            // These run during composition, so they repeat on every recomposition of this branch.
            // Order matters: PrintBet sets asEsitiBrazil before ElabMatchesJS copies each pick
            // into the match items, and ElabOpenJS sets sSerieAOpen before the submit button reads
            // it.
            PrintBet()
            ElabMatchesJS()
            ElabOpenJS()
            PrintMatchesB2(innerPadding,navController)

        }
    }

}
/**
 * Loads the stored picks and stored round into GlobalData, mapping an empty stored value to the
 * "nullo" placeholder. Whichever branch runs, the picks string is split on commas: "1,X,2" becomes
 * ["1","X","2"] and "nullo" becomes a one-element array.
 */
private fun ReadBet(context: Context){

    val mStoreManager = StoreManager(context)

    val sEsiti = mStoreManager.getEsitiBrazil

    if (sEsiti.equals("")) GlobalData.sEsitiBrazil = "nullo" else GlobalData.sEsitiBrazil = sEsiti
    val sGiornataBet = mStoreManager.getGiornataBrazilBet

    if (sGiornataBet.equals("")) GlobalData.sGiornataBrazilBet = "nullo" else GlobalData.sGiornataBrazilBet = sGiornataBet

    if (GlobalData.sEsitiBrazil == "null"|| GlobalData.sEsitiBrazil == "nullo")
        GlobalData.asEsitiBrazil = GlobalData.sEsitiBrazil.split(",").toTypedArray()
    else
        GlobalData.asEsitiBrazil = GlobalData.sEsitiBrazil.split(",").toTypedArray()
}
/**
 * The body is kept untrimmed and is later compared with == against the stored round, so any
 * whitespace in the response is part of that comparison.
 */
private fun getGiornata() {
    var sLink="${GlobalData.sProjectUrl}giornata.php"
    val url = URL(sLink)
    GlobalData.sGiornataBrazil = url.readText(Charsets.UTF_8)
}
private fun getMatches() {
    // Writes the shared league field first, because the query string below reads it back from
    // GlobalData.
    GlobalData.sLeague = "Brazil"
    var sLink="${GlobalData.sProjectUrl}matches.php?Campionato=${GlobalData.sLeague}"
    val url = URL(sLink)
    GlobalData.sMatchesJS =url.readText(Charsets.UTF_8)
}
/**
 * Only stores the raw JSON; ElabOpenJS parses it during composition.
 */
private fun CheckOpen() {
    var sLink="${GlobalData.sProjectUrl}open.php"
    val url = URL(sLink)
    GlobalData.sOpenJS =url.readText(Charsets.UTF_8)
}
/**
 * Rebuilds asEsitiBrazil: the saved picks when the stored round equals the current round, zeros
 * otherwise. The second if repeats the same test, and its result is the one kept.
 */
@Composable
private fun PrintBet() {

    val bGiornata=checkGiornata()

    val stB = StringBuilder()
    val context = LocalContext.current
    val mStoreManager = remember { StoreManager(context) }
    val sGiornataBet = mStoreManager.getGiornataBrazilBet
    if (sGiornataBet.equals("")) {
        GlobalData.sGiornataBrazilBet = "nullo"
    } else {
        GlobalData.sGiornataBrazilBet = sGiornataBet

    }
    if (GlobalData.sGiornataBrazilBet == GlobalData.sGiornataBrazil ){
        GlobalData.asEsitiBrazil = GlobalData.sEsitiBrazil.split(",").toTypedArray()
    }
    else{
        // Twenty "0," entries end with a comma, so the split yields 20 "0" plus a trailing empty
        // string.
        for (i in 0..19) stB.append("0,")
        GlobalData.asEsitiBrazil = stB.split(",").toTypedArray()
    }
    if (bGiornata)
    {
        GlobalData.asEsitiBrazil = GlobalData.sEsitiBrazil.split(",").toTypedArray()
    }

    else{
        // When the rounds differ the builder still holds the twenty entries from the branch above,
        // so it now holds 40 and the split gives 41 elements, the last one empty.
        for (i in 0..19) stB.append("0,")
        GlobalData.asEsitiBrazil = stB.split(",").toTypedArray()}
}
/**
 * True only when the stored bet round equals the round fetched at load. As a side effect it
 * refreshes sGiornataBrazilBet, mapping an empty stored value to "nullo". It is composable only
 * because it reads LocalContext and uses remember.
 */
@Composable
private fun checkGiornata (): Boolean{

    var result =false

    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val mStoreManager = remember { StoreManager(context) }
    val sGiornataBet = mStoreManager.getGiornataBrazilBet

    if (sGiornataBet.equals("")) GlobalData.sGiornataBrazilBet = "nullo"
    else GlobalData.sGiornataBrazilBet = sGiornataBet

    if(GlobalData.sGiornataBrazilBet == GlobalData.sGiornataBrazil ) result = true

    return result
}
/**
 * Turns the matches body into GlobalData.dataGoal. Input such as
 * {"Matches":[{"SC":"A","SF":"B","GC":"2","GF":"1"}]} gives one item with home A, away B, goals 2
 * and 1, and the pick at index 0. org.json throws JSONException on malformed text or a missing
 * key, and nothing here catches it.
 */
private fun ElabMatchesJS() {

        var jsonObj: JSONObject? = null
        if (GlobalData.sMatchesJS != null) {
            jsonObj = JSONObject(GlobalData.sMatchesJS)
        }
        var jsonMatches: JSONArray? = null
        if (jsonObj != null) {
            jsonMatches = jsonObj.getJSONArray("Matches")
        }

        // Cleared before refilling, so each recomposition rebuilds the list instead of appending
        // duplicates.
        GlobalData.dataGoal.clear()

        var jsonMatch: JSONObject

        if (jsonMatches != null) {
            for (position in 0 until jsonMatches.length()) {
                jsonMatch = jsonMatches.getJSONObject(position)
                GlobalData.sHomeTeam = jsonMatch.getString("SC")
                GlobalData.sAwayTeam = jsonMatch.getString("SF")
                val homeGoals =  jsonMatch.getString("GC")
                val awayGoals =  jsonMatch.getString("GF")
                // The elvis only covers a null array, so asEsitiBrazil must have at least as many
                // entries as there are matches or get throws. sHomeTeam and sAwayTeam end up
                // holding the last match's teams.
                GlobalData.dataGoal.add(IVMGoal(GlobalData.sHomeTeam, GlobalData.sAwayTeam, GlobalData.asEsitiBrazil?.get(position)?: "0", homeGoals, awayGoals))

            }
        }

    }
/**
 * Copies each Open item's SerieA value into sSerieAOpen, so the last item wins and an empty array
 * leaves the previous value. The submit button accepts bets only when this equals "1".
 */
private fun ElabOpenJS() {

        var jsonObj: JSONObject? = null
        if (GlobalData.sOpenJS != null) {
            jsonObj = JSONObject(GlobalData.sOpenJS)
        }
        var jsonOpen: JSONArray? = null
        if (jsonObj != null) {
            jsonOpen = jsonObj.getJSONArray("Open")
        }

        var jsonOpenItem: JSONObject

        if (jsonOpen != null) {
            for (position in 0 until jsonOpen.length()) {
                jsonOpenItem = jsonOpen.getJSONObject(position)
                GlobalData.sSerieAOpen = jsonOpenItem.getString("SerieA")

            }
        }

    }
/**
 * Normalises asEsitiBrazil again, then lays out the match list and the button row. Each path below
 * needs the array non-null with at least ten entries, because indices 0..9 are accessed with !!.
 */
@Composable
fun PrintMatchesB2(innerPadding: PaddingValues, navController: NavHostController) {

    val bGiornata=checkGiornata()

    val context = LocalContext.current
    val kb = LocalSoftwareKeyboardController.current

    var textFieldValue by remember { mutableStateOf(TextFieldValue()) }

    // popola array quando 0
    val stB = StringBuilder()
    for (i in 0..9) GlobalData.asEsitiBrazil!![i] = "0"
    // popola array con bet se non 0
    if (GlobalData.asEsitiBrazil.equals("") || GlobalData.asEsitiBrazil.equals(null) || GlobalData.asEsitiBrazil.equals("null")) {
        for (i in 0..9) stB.append("0,")
        GlobalData.asEsitiBrazil = stB.split(",").toTypedArray()
    } else {
        if (bGiornata)
        {
            // Same round: the saved string becomes the array, replacing the one just zeroed above.
            GlobalData.asEsitiBrazil = GlobalData.sEsitiBrazil.split(",").toTypedArray()
        }

        else{
            for (i in 0..19) stB.append("0,")
            GlobalData.asEsitiBrazil = stB.split(",").toTypedArray()}
    }
    // Empty entries, such as the trailing element left by a "0," builder or a gap in "1,,X",
    // become "0", so none of Bet1..Bet10 is sent empty.
    for (i in 0..9) {
        if (GlobalData.asEsitiBrazil!![i] == "") GlobalData.asEsitiBrazil!![i] = "0"

    }

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally)
    {
        // Fixed 550dp height: the list scrolls inside it and the button row follows directly
        // beneath.
        AdvanceLazyColumnShowerB2(MatchListB2(), Modifier
            .padding(innerPadding)
            .height(550.dp))

        Row(
            modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        )
        {
            ChangeTextB(
                Modifier.padding(innerPadding),navController
            )
        }


    }
}

/**
 * Button row with a blank spacer, the submit button and a button to the "dc" route, each taking an
 * equal third of the width through weight(1f). A status line under the row shows message2.
 */
@Composable
fun ChangeTextB(
    modifier: Modifier = Modifier,navController: NavHostController) {
    var message2 by remember { mutableStateOf("") }
    val context = LocalContext.current

    val mStoreManager = StoreManager(context)

    Row(
    modifier = Modifier.padding(vertical = 1.dp, horizontal = 8.dp),
    horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top)
    {

        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart)
        {
            Text(text = " ")
        }
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center)
        {
            Button(onClick =
            {
                    if (GlobalData.sSerieAOpen=="1")
                        CoroutineScope(Dispatchers.IO).launch {

                            placeBetB2(mStoreManager, navController)
                        }
                    else
                        message2 = "Bet closed"

            })
            {
                Box()
                {
                    Text(
                        stringResource(R.string.submit_bet2),
                        style = TextStyle(
                            fontSize = MyfontSizeB2.sp,
                            background = Color.Yellow
                        ), textAlign = TextAlign.Center
                    )
                }
            }
        }
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterEnd)
        {
            Button(onClick =
            {
                navController.navigate("dc")

            })
            {
                Box()
                {
                    Text(
                        stringResource(R.string.DoubleChance1),
                        style = TextStyle(
                            fontSize = MyfontSizeB2.sp,
                            background = Color.Red
                        ), textAlign = TextAlign.Center
                    )
                }
            }
        }
    }

    // message2 is a non-null String, so this always emits a Text, which stays empty until the
    // closed message is set.
    when (val message = message2) {
        null -> {}
        else -> Text(text = message, color = Color.Red, textAlign = TextAlign.Center)
    }

}

/**
 * Each row's index is passed on as its slot in asEsitiBrazil, so list position i maps to pick i
 * and to Bet(i+1) in the request. Null team names show as empty text.
 */
@Composable
fun AdvanceLazyColumnShowerB2(MatchListB2: List<IVMGoal>, modifier: Modifier) {
    LazyColumn(contentPadding = PaddingValues(vertical = 1.dp, horizontal = 8.dp), modifier = modifier)
    {
        itemsIndexed(MatchListB2) { index, item ->
            MatchCardB2(item.sHomeTeam?: "", item.sAwayTeam?: "",Modifier.fillMaxHeight(),index)
        }


    }
}

/**
 * The row is split by weight: 5 for each team name, 1 for the separator and 4 for each pick
 * button, all built on the passed modifier.
 */
@Composable
fun MatchCardB2(HomeTeam: String?, AwayTeam: String?, modifier: Modifier, i: Int) {

    Card(modifier) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(1.dp),
                horizontalArrangement = Arrangement.Absolute.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(HomeTeam.toString(), modifier.weight(5f), fontSize = MyfontSize.sp,textAlign = TextAlign.End)
                Text(" - ", modifier.weight(1f), textAlign = TextAlign.Center)
                Text(AwayTeam.toString(), modifier.weight(5f), fontSize = MyfontSize.sp,textAlign = TextAlign.Start)

                // Single selection shared by the three buttons: "1", "X", "2", or "0" when cleared
                var sBet by remember { mutableStateOf(" ") }

                // Syncs the remembered choice from the shared array on each recomposition, and any
                // other value such as "0" leaves sBet unchanged. Lazy items lose remembered state
                // when scrolled away, so the array is what restores the choice when the card comes
                // back.
                if (GlobalData.asEsitiBrazil?.get(i)=="1") {sBet =("1")}
                else

                if (GlobalData.asEsitiBrazil?.get(i)=="X") {sBet =("X")}
                else
                if (GlobalData.asEsitiBrazil?.get(i)=="2") {sBet =("2")}
                // Tapping the selected button clears it and tapping another selects it. sBet
                // drives the colours and the array holds the value that is sent. Example: with "X"
                // chosen, tapping X sets both to "0" and tapping 1 sets both to "1".
                Button(onClick = { if (sBet=="1") { sBet ="0"; GlobalData.asEsitiBrazil!![i] = "0" } else { sBet="1"; GlobalData.asEsitiBrazil!![i] = "1" } },
                    modifier.weight(4f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (sBet=="1") Color.Yellow else Color.Gray
                    )
                ) {
                    Box(){
                        Text("1", style = TextStyle(fontSize = MyfontSizeB2.sp, background=Color.Yellow), textAlign = TextAlign.Center)
                    }

                }


                Button( onClick = { if (sBet=="X") { sBet ="0"
                    GlobalData.asEsitiBrazil!![i] = "0" } else { sBet ="X";GlobalData.asEsitiBrazil!![i] = "X" } },
                    modifier.weight(4f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (sBet=="X") Color.Yellow else Color.Gray
                    )
                )
                {
                    Text("X", style = TextStyle(fontSize = MyfontSizeB2.sp), textAlign = TextAlign.Center)
                }

                Button( onClick = { if (sBet=="2") { sBet ="0"; GlobalData.asEsitiBrazil!![i] = "0" } else { sBet ="2";GlobalData.asEsitiBrazil!![i] = "2" } },

                    modifier.weight(4f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (sBet=="2") Color.Yellow else Color.Gray
                    )
                )
                {
                    Text("2", style = TextStyle(fontSize = MyfontSizeB2.sp), textAlign = TextAlign.Center)
                }

            }
        }
    }
}


/**
 * Supplies the list that ElabMatchesJS fills, read when PrintMatchesB2 composes.
 */
fun MatchListB2( ): List<IVMGoal> {

    return GlobalData.dataGoal
}
/**
 * Sends the first ten picks as Bet1..Bet10 with the user id and current round; picks
 * ["1","0","X",...] give Bet1=1&Bet2=0&Bet3=X. Entries past index 9 are ignored and the response
 * body is read but not used. readText blocks, so callers must be off the main thread.
 */
@Throws(MalformedURLException::class)
fun BetB2() {
    var sLink = ""
    sLink =
        "${GlobalData.sProjectUrl}betbrazil.php?id_user=${GlobalData.sID}&Bet1=${GlobalData.asEsitiBrazil!![0]}&Bet2=${GlobalData.asEsitiBrazil!![1]}&Bet3=${GlobalData.asEsitiBrazil!![2]}&Bet4=${GlobalData.asEsitiBrazil!![3]}&Bet5=${GlobalData.asEsitiBrazil!![4]}&Bet6=${GlobalData.asEsitiBrazil!![5]}&Bet7=${GlobalData.asEsitiBrazil!![6]}&Bet8=${GlobalData.asEsitiBrazil!![7]}&Bet9=${GlobalData.asEsitiBrazil!![8]}&Bet10=${GlobalData.asEsitiBrazil!![9]}&Giornata=${GlobalData.sGiornataBrazil}"

    val url = URL(sLink)
    val text = url.readText(Charsets.UTF_8)

}

/**
 * Passes BetB2 uncalled, as a function reference, to saveBrazilBet together with the store and the
 * navController.
 */
private suspend fun placeBetB2(store: StoreManager, navController: NavHostController) =
    saveBrazilBet(store, navController, ::BetB2)

/**
 * Fixed-text content lambdas with a RowScope receiver, the shape Material3 Button takes for its
 * content slot.
 */
val brazilOneLabel: @Composable RowScope.() -> Unit = {
    Text("1")
}

val brazilXLabel: @Composable RowScope.() -> Unit = {
    Text("X")
}

val brazilTwoLabel: @Composable RowScope.() -> Unit = {
    Text("2")
}

/**
 * Same shape, for the double-chance and bet labels.
 */
val brazilDcLabel: @Composable RowScope.() -> Unit = {
    Text("DC")
}

val brazilBetLabel: @Composable RowScope.() -> Unit = {
    Text("Bet")
}
