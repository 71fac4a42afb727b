/*
 * Shows one league's matches as cards where the user toggles 1, X and 2 picks per match, colours
 * the picks against final scores, and submits them to a server. MatchesScreen first runs ReadBet,
 * getGiornata, getMatches and CheckOpen on the IO dispatcher, which fill GlobalData strings from
 * local storage and three HTTP endpoints. Only after all four succeed does it hide the spinner and
 * run PrintBet, ElabMatchesJS, ElabOpenJS and PrintMatches in that order. PrintBet settles
 * GlobalData.asEsiti, the two parsers rebuild GlobalData.data, dataGoalTime and sSerieAOpen from
 * the fetched text, and PrintMatches draws one MatchCard per match. All state passes through
 * GlobalData, so each step reads what an earlier one wrote; ChangeText stores and sends the picks,
 * then navigates to "matches" to reload.
 */
package com.dalretra.bettersoccernext

import java.io.IOException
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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

import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Font size, in sp, used for both team names in every MatchCard.
 */
val MyfontSize = 12
/**
 * Recomputed on each read, so it reflects GlobalData.data after ElabMatchesJS; PrintMatches uses
 * it to size the match list.
 */
val gMatches: Int get() = GlobalData.data.size

@Composable
fun MatchesScreen(navController: NavHostController){

    // Only the "SerieA" key is reworded for the title; any other league key is shown exactly as
    // stored.
    val sNomeLeague: String = if (GlobalData.sLeague == "SerieA") "Serie A" else GlobalData.sLeague
    Scaffold(topBar = {NavTopBar( title = sNomeLeague, canNavigateBack = false)}) {innerPadding ->

        var showProgressBar = remember { mutableStateOf(true) }
        var m= remember { mutableStateOf("") }
        val context = LocalContext.current

        // Load the saved bet and the server data off the main thread, then hide the progress bar
        LaunchedEffect(true){
            // Only IOException is caught, and in that case showProgressBar is never cleared. The
            // constant key makes the effect run once while the screen stays in composition.
            try {
                // Order matters: getGiornata must set sGiornata before checkGiornata compares it
                // with the stored matchday. All four calls block, which is why they run on the IO
                // dispatcher.
                withContext(Dispatchers.IO) {
                    ReadBet(context)
                    getGiornata()
                    getMatches()
                    CheckOpen()
                }
                showProgressBar.value = false
            } catch (t: IOException) { t.printStackTrace() }
        }



        // Changing showProgressBar recomposes this branch, which swaps the spinner for the match
        // list.
        when(showProgressBar.value){
            true->{
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator()

                }
            }
            else->{
                // PrintBet must run before ElabMatchesJS, which copies asEsiti into the match
                // items, and ElabOpenJS sets the flag ChangeText checks. All four run again on
                // every recomposition, so the lists are rebuilt each time.
                PrintBet()
                ElabMatchesJS()
                ElabOpenJS()
                PrintMatches(innerPadding,navController)
            }
        }

    }

}

/**
 * Loads the stored picks and the matchday they belong to. An empty stored value is replaced with
 * the marker "nullo". asEsiti becomes sEsiti split on commas, so "1,X,0" gives three entries and
 * "nullo" gives one.
 */
private fun ReadBet(context: Context){

    val manager = StoreManager(context)
    var strTmp = ""

    strTmp = manager.getEsiti
    if(strTmp.equals("")) GlobalData.sEsiti = "nullo"
    else GlobalData.sEsiti = strTmp
    strTmp = manager.getGiornataBet
    if(strTmp.equals("")) GlobalData.sGiornataBet = "nullo"
    else GlobalData.sGiornataBet = strTmp
    if(GlobalData.sEsiti.equals("null") || GlobalData.sEsiti.equals("nullo")) GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    else GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()

}
/**
 * Fetches the current matchday for the league as raw response text into sGiornata. It blocks, and
 * any IOException from readBytes reaches MatchesScreen's catch.
 */
private fun  getGiornata(){

    var sSql =
        GlobalData.sProjectUrl + "giornata.php?" + "League=" + GlobalData.sLeague
    GlobalData.sGiornata =
        URL(sSql).readBytes().toString(charset = Charsets.UTF_8)
}
/**
 * Fetches the league's matches as JSON text; ElabMatchesJS parses it later.
 */
private fun getMatches(){
    val sSql = GlobalData.sProjectUrl + "matches.php?Campionato=" + GlobalData.sLeague
    GlobalData.sMatchesJS = URL(sSql).readBytes().toString(charset = Charsets.UTF_8)
}
/**
 * Fetches the open-for-betting flags; ElabOpenJS parses them later.
 */
private fun CheckOpen(){

    val sSql = GlobalData.sProjectUrl + "open.php"
    GlobalData.sOpenJS = URL(sSql).readBytes().toString(charset = Charsets.UTF_8)


}

/**
 * Chooses asEsiti: the saved picks when the stored matchday equals the current one, otherwise a
 * row of "0" entries. It is composable only because it reads LocalContext and calls checkGiornata.
 */
@Composable
private fun PrintBet() {
    // bSwitch uses the same comparison as the test at 144, so both decisions below always agree.
    val bSwitch = checkGiornata()
    var strEsiti = StringBuilder()
    val context = LocalContext.current
    val manager = remember { StoreManager(context)}
    var strTmp = manager.getGiornataBet
    if(strTmp.equals("")) GlobalData.sGiornataBet = "nullo"
    else GlobalData.sGiornataBet = strTmp
    if(GlobalData.sGiornataBet.equals(GlobalData.sGiornata)) GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    else{
        // "0," repeated twenty times ends with a comma, so the split yields twenty "0" entries and
        // a final empty string, 21 in all.
        for(i in 0 until 20) strEsiti.append("0,")
        GlobalData.asEsiti = strEsiti.split(",").toTypedArray()
    }
    if(bSwitch) GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    else{
        // The builder still holds the first twenty "0," when this runs, so this appends twenty
        // more: 40 "0" entries plus a trailing empty string.
        for(i in 0 until 20) strEsiti.append("0,")
        GlobalData.asEsiti = strEsiti.split(",").toTypedArray()
    }

}

/**
 * Re-reads the stored matchday into sGiornataBet, using "nullo" when empty, and returns whether it
 * equals sGiornata. For example, stored "12" and server "12" return true.
 */
@Composable
private fun checkGiornata(): Boolean {
    val context = LocalContext.current
    val manager = remember { StoreManager(context)}
    var controller = LocalSoftwareKeyboardController.current
    var strTmp = manager.getGiornataBet
    if(strTmp.equals("")) GlobalData.sGiornataBet = "nullo"
    else GlobalData.sGiornataBet = strTmp
    if(GlobalData.sGiornataBet.equals(GlobalData.sGiornata)) return true
   else return false

}

/**
 * Parses sMatchesJS as an object with a "Matches" array. It reads SC and SF as team names, GC and
 * GF as goals, and Time for each entry. It appends one item to data and one to dataGoalTime, so
 * index i in both lists and in asEsiti refers to the same match. Both lists are cleared first so
 * recompositions do not duplicate entries. A null sMatchesJS leaves them empty.
 */
private fun ElabMatchesJS() {
    val jObjMatches = GlobalData.sMatchesJS?.let { JSONObject(it) }
    var jArrMatches = jObjMatches?.getJSONArray("Matches")
    GlobalData.data.clear()
    GlobalData.dataGoalTime.clear()

    if (jArrMatches != null) {

        for (i in 0 until jArrMatches.length()) {
            var jObj: JSONObject = jArrMatches.getJSONObject(i)
            // These GlobalData fields serve as scratch; after the loop they hold the last match's
            // teams.
            GlobalData.sHomeTeam = jObj.getString("SC")
            GlobalData.sAwayTeam = jObj.getString("SF")
            // Goals stay strings here because the server may send the text "null" or "NULL";
            // MatchCard converts them.
            val strGC = jObj.getString("GC")
            val strGF = jObj.getString("GF")
            val strTime = jObj.getString("Time")
            // The "0" fallback applies only when asEsiti itself is null; an array shorter than the
            // match count throws.
            GlobalData.data.add(
                ItemsViewModelSerieA(
                    GlobalData.sHomeTeam,
                    GlobalData.sAwayTeam,
                    GlobalData.asEsiti?.get(i) ?: "0"
                )
            )
            GlobalData.dataGoalTime.add(
                IVMGoalTime(
                    GlobalData.sHomeTeam, GlobalData.sAwayTeam,
                    GlobalData.asEsiti?.get(i) ?: "0", strGC, strGF, strTime
                )
            )

        }

    }
}

/**
 * Parses the "Open" array. Every element overwrites sSerieAOpen, so the last element's "SerieA"
 * value wins. An empty array or a null sOpenJS leaves the previous value.
 */
private fun ElabOpenJS() {
    val jObjOpen = GlobalData.sOpenJS?.let { JSONObject(it) }
    var jArrOpen = jObjOpen?.getJSONArray("Open")

    if (jArrOpen != null) {

        for (i in 0 until jArrOpen.length()) {
            var jObj: JSONObject = jArrOpen.getJSONObject(i)
            GlobalData.sSerieAOpen = jObj.getString("SerieA")
        }
    }
}



/**
 * Re-derives asEsiti and lays out the match list, with a bottom row holding the Change and MyVis
 * buttons.
 */
@Composable
fun PrintMatches(innerPadding: PaddingValues, navController: NavHostController){

    val bSwitch = checkGiornata()
    val context = LocalContext.current
    var controller = LocalSoftwareKeyboardController.current
    val tfvMessage = remember { mutableStateOf(TextFieldValue()) }
    var strEsiti: StringBuilder = java.lang.StringBuilder()
    // This writes into the current array and needs at least ten entries; the branch below then
    // usually replaces the array.
    for(i in 0 until 10) GlobalData.asEsiti[i] = "0"
    // An array never equals a string, so this condition holds whenever asEsiti is non-null.
    if(!GlobalData.asEsiti.equals("") && !GlobalData.asEsiti.equals(null) &&  !GlobalData.asEsiti.equals("null")){
       // When the matchday matches, the saved picks replace the zeros just written; otherwise
       // twenty "0" entries plus a trailing "" are used.
       if(bSwitch) GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
       else{
           for(i in 0 until 20) strEsiti.append("0,")
           GlobalData.asEsiti = strEsiti.split(",").toTypedArray()
       }

    }
   else {
        for(i in 0 until 10) strEsiti.append("0,")
        GlobalData.asEsiti = strEsiti.split(",").toTypedArray()
    }

        // Blank entries among the first ten become "0"; for example, saved "1,,X" turns index 1
        // into "0". This requires at least ten entries.
        for(i in 0 until 10){
            if(GlobalData.asEsiti[i] == "") GlobalData.asEsiti[i] = "0"

        }
    var array = GlobalData.as2Esiti


        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Each row is given 53dp plus a 2dp gap, minus 3dp overall; for 10 matches this is 530
            // + 20 - 3 = 547dp.
            AdvanceLazyColumnShower(MatchList(),modifier= Modifier
                .padding(innerPadding)
                .height(53.dp * gMatches + 2.dp * gMatches - 3.dp)
                )
            // Three equal-weight boxes: blank on the left, Change in the centre, MyVis on the
            // right.
            Row(modifier = Modifier.padding(horizontal = 8.dp, vertical = 1.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top

            ){
                Box(modifier=Modifier.weight(1f), contentAlignment = Alignment.TopStart){
                    Text(text = " ")
                }
               Box(modifier=Modifier.weight(1f), contentAlignment = Alignment.Center){
                   ChangeText(Modifier.padding(innerPadding),navController = navController)
                }
                Box(modifier=Modifier.weight(1f), contentAlignment = Alignment.CenterEnd){

                    var colors =
                        ButtonDefaults.buttonColors(Color.Green)
                    // Opens the "my" route without saving the current picks.
                    Button(colors = colors,

                        onClick = {
                            navController.navigate(route = "my")
                        }) {

                        Text(text ="MyVis", style = MaterialTheme.typography.bodySmall      )

                    }
                }

            }
        }

}

/**
 * Saves and submits the picks when the open flag is "1"; otherwise it shows "Bet closed" in red
 * under the button.
 */
@Composable
fun ChangeText(modifier: Modifier= Modifier,navController: NavHostController) {

    val strMessage = remember { mutableStateOf("") }
    val manager = StoreManager(LocalContext.current)
    Button(
        onClick = {
           if (GlobalData.sSerieAOpen == "1") {
               // The scope is not tied to the composition. Navigation switches back to Main, since
               // NavController must be used on the main thread.
               CoroutineScope(Dispatchers.IO).launch {
                   // Save the current bet locally, send it to the server and reload the matches;
                   // when the server cannot be reached the screen stays as it is.
                   try {
                       // All entries are joined, including a trailing empty one; ["1","X","0",""]
                       // becomes "1,X,0,", which splits back to the same array on the next read.
                       manager.saveEsiti(GlobalData.asEsiti.joinToString(","))
                       // Saving the current matchday makes checkGiornata return true after reload,
                       // so these picks are restored instead of zeros.
                       manager.saveGiornataBet(GlobalData.sGiornata)
                       Bet()
                       withContext(Dispatchers.Main) {
                           // Re-entering "matches" runs the whole load again, fetching fresh data.
                           navController.navigate(route = "matches")
                       }
                   } catch (t: IOException) { t.printStackTrace() }
               }
          }
            else strMessage.value  = "Bet closed"
        }){

        Text(text = "Change",
            fontSize = 12.sp,
            color = Color.Black
        )
    }
    // The state starts as "", so an empty Text is always present below the button.
    strMessage.value?.let { Text(text = it, color = Color.Red, textAlign = TextAlign.Center) }


}
/**
 * Lazily renders one MatchCard per item. Each card gets its list index so it can read the same
 * position in asEsiti and dataGoalTime.
 */
@Composable
fun AdvanceLazyColumnShower( MatchList:List<ItemsViewModelSerieA>,modifier: Modifier) {
    LazyColumn(
        modifier=modifier,
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 1.dp)
    ) {

        itemsIndexed(MatchList) { index, item ->
            MatchCard(item.sHomeTeam, item.sAwayTeam, Modifier, index)
        }
    }

}

/**
 * One match row shows home team, " - ", away team and three toggle buttons. Each button adds its
 * outcome to the pick or removes it, writing both the card state and GlobalData.asEsiti[i]. Once
 * the match has ended, the buttons are coloured by comparing the pick with the result.
 */
@Composable
fun MatchCard(HomeTeam: String?, AwayTeam: String?,modifier: Modifier,i: Int) {

   Card(modifier = modifier) {



        Column(
               horizontalAlignment = Alignment.CenterHorizontally

        ) {
            Row(
                modifier = Modifier.fillMaxWidth()
                    .padding(1.dp),

                horizontalArrangement = Arrangement.Absolute.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = HomeTeam.toString(), modifier = modifier
                        .weight(5f), fontSize = MyfontSize.sp, textAlign = TextAlign.End
                )
                Text(text = " - ", modifier = modifier.weight(1f), textAlign=TextAlign.Center)
                Text(
                    text = AwayTeam.toString(), modifier = modifier
                        .weight(5f), fontSize = MyfontSize.sp,textAlign = TextAlign.Start
                )

                // Remembered per card; " " means no recognised pick has been loaded.
                var strEsiti = remember {
                    mutableStateOf(" ")
                }

                    // Only the seven recognised picks are copied; "0" or any other value leaves
                    // the state unchanged.
                    when (GlobalData.asEsiti[i]) {
                        "1" -> strEsiti.value = "1"
                        "X" -> strEsiti.value = "X"
                        "2" -> strEsiti.value = "2"
                        "1X" -> strEsiti.value = "1X"
                        "X2" -> strEsiti.value = "X2"
                        "12" -> strEsiti.value = "12"
                        "1X2" -> strEsiti.value = "1X2"

                    }


                    // Final outcome of an ended match ("0" while not ended or without a score)
                    var strRisultato = "0"

                    // GC counts home goals and GF away goals; a "null" goal string (any case)
                    // counts as 0, and other non-numeric text makes toInt throw. For example, GC
                    // "2" and GF "1" give "1".
                    if (!GlobalData.dataGoalTime.get(i).sTime.equals("null")) {

                        var nGC = 0
                        var nGF = 0
                        if (!GlobalData.dataGoalTime.get(i).sGC.equals("null", true))
                            nGC = GlobalData.dataGoalTime.get(i).sGC?.toInt() ?: 0
                        if (!GlobalData.dataGoalTime.get(i).sGF.equals("null", true))
                            nGF = GlobalData.dataGoalTime.get(i).sGF?.toInt() ?: 0

                        if (nGC > nGF) strRisultato = "1"
                        else if (nGC < nGF) strRisultato = "2"
                        else strRisultato = "X"
                    }
                    // Any Time other than "Ended" discards the result, so matches still in play
                    // stay uncoloured by outcome.
                    if (!GlobalData.dataGoalTime.get(i).sTime.equals("Ended")) strRisultato = "0"
                    if (GlobalData.dataGoalTime.get(i).sGC.equals("NULL") || GlobalData.dataGoalTime.get(
                            i
                        ).sGF.equals("NULL")
                    ) strRisultato = "0"

                    // Green: bet won, red: bet lost, yellow: partially covered or still open, gray: not chosen
                    var colorButton: Color

                    // The "1" button when the pick contains 1. Result "1" gives green. Result "2"
                    // gives red for "1" and "1X" and yellow for "12" and "1X2". Result "X" gives
                    // red for "1" and "12" and yellow otherwise. No result gives yellow.
                    if (strEsiti.value == "1" || strEsiti.value == "1X" || strEsiti.value == "12" || strEsiti.value == "1X2") {
                        when (strRisultato) {
                            "1" -> colorButton = Color.Green
                            "2" -> {
                                if (strEsiti.value == "1") colorButton = Color.Red
                                else if (strEsiti.value == "1X") colorButton = Color.Red
                                else colorButton = Color.Yellow
                            }
                            "X" -> {
                                if (strEsiti.value == "1") colorButton = Color.Red
                                else if (strEsiti.value == "1X") colorButton = Color.Yellow
                                else if (strEsiti.value == "12") colorButton = Color.Red
                                else colorButton = Color.Yellow
                            }
                            else -> {
                                colorButton = Color.Yellow
                            }
                        }
                    } else {
                        // The pick lacks 1. If the result is "1", the button is green, faded to
                        // 30% alpha when no pick was loaded (" "); a "0" pick gives full green.
                        // Otherwise it is gray.
                        if (strRisultato.equals("1")) {
                            if (strEsiti.value == " ") colorButton =
                                Color.Green.copy(alpha = 0.3f)
                            else colorButton = Color.Green
                        } else colorButton = Color.Gray
                    }
                    var colors = ButtonDefaults.buttonColors(colorButton)


                    // Clicks are ignored once ended. Otherwise this toggles 1: "X" becomes "1X",
                    // "12" becomes "2", "1" becomes "0", and " " or "0" becomes "1".
                    Button(
                        modifier = modifier
                            .weight(3f),

                        onClick = {
                            if (GlobalData.dataGoalTime.get(i).sTime.equals("Ended")) return@Button
                            var strTmpEsito = "1"
                            when (strEsiti.value) {
                                "1" -> strTmpEsito = "0"
                                "X" -> strTmpEsito = "1X"
                                "2" -> strTmpEsito = "12"
                                "1X" -> strTmpEsito = "X"
                                "X2" -> strTmpEsito = "1X2"
                                "12" -> strTmpEsito = "2"
                                "1X2" -> strTmpEsito = "X2"

                            }

                            strEsiti.value = strTmpEsito
                            GlobalData.asEsiti[i] = strTmpEsito
                        }, colors = colors
                    )
                    {

                        Text(text = "1",
                            style = MaterialTheme.typography.bodyLarge,
                            color = Color.Black
                        )
                    }
                // The "X" button mirrors the 1 button's rules; for example, pick "1X" with result
                // "1" gives yellow here, while the 1 button is green.
                if (strEsiti.value == "X" || strEsiti.value == "1X" || strEsiti.value == "X2" || strEsiti.value == "1X2") {
                    when (strRisultato) {
                        "X" -> colorButton = Color.Green
                        "2" -> {
                            if (strEsiti.value == "X") colorButton = Color.Red
                            else if (strEsiti.value == "1X") colorButton = Color.Red
                            else colorButton = Color.Yellow
                        }
                        "1" -> {
                            if (strEsiti.value == "X") colorButton = Color.Red
                            else if (strEsiti.value == "1X") colorButton = Color.Yellow
                            else if (strEsiti.value == "X2") colorButton = Color.Red
                            else colorButton = Color.Yellow
                        }
                        else -> {
                            colorButton = Color.Yellow
                        }
                    }
                } else {
                    if (strRisultato.equals("X")) {
                        if (strEsiti.value == " ") colorButton =
                            Color.Green.copy(alpha = 0.3f)
                        else colorButton = Color.Green
                    } else colorButton = Color.Gray
                }
                colors = ButtonDefaults.buttonColors(colorButton)

                    // Toggles X: "1" becomes "1X", "X2" becomes "2", "X" becomes "0", and an empty
                    // pick becomes "X".
                    Button(
                        modifier = modifier
                            .weight(3f),
                        onClick = {
                            if (GlobalData.dataGoalTime.get(i).sTime.equals("Ended")) return@Button
                            var strTmpEsito = "X"
                            when (strEsiti.value) {
                                "X" -> strTmpEsito = "0"
                                "1" -> strTmpEsito = "1X"
                                "2" -> strTmpEsito = "X2"
                                "1X" -> strTmpEsito = "1"
                                "X2" -> strTmpEsito = "2"
                                "12" -> strTmpEsito = "1X2"
                                "1X2" -> strTmpEsito = "12"

                            }
                            strEsiti.value = strTmpEsito
                            GlobalData.asEsiti[i] = strTmpEsito
                        }, colors = colors
                    ) {
                        Text(text = "X",
                            style = MaterialTheme.typography.bodyLarge,
                            color = Color.Black
                        )
                    }
                     // The "2" button colouring; for example, pick "12" with result "1" gives
                     // yellow here, and pick "X2" with result "1" gives red.
                     if (strEsiti.value == "2" || strEsiti.value == "X2" || strEsiti.value == "12" || strEsiti.value == "1X2") {
                        when (strRisultato) {
                            "2" -> colorButton = Color.Green
                            "X" -> {
                                if (strEsiti.value == "2") colorButton = Color.Red
                                else if (strEsiti.value == "X2") colorButton = Color.Yellow
                                else if (strEsiti.value == "12") colorButton = Color.Red
                                else colorButton = Color.Yellow
                            }
                            "1" -> {
                                if (strEsiti.value == "2") colorButton = Color.Red
                                else if (strEsiti.value == "X2") colorButton = Color.Red
                                else if (strEsiti.value == "12") colorButton = Color.Yellow
                                else colorButton = Color.Yellow
                            }
                            else -> {
                                colorButton = Color.Yellow
                            }
                        }
                    } else {
                        if (strRisultato.equals("2")) {
                            if (strEsiti.value == " ") colorButton =
                                Color.Green.copy(alpha = 0.3f)
                            else colorButton = Color.Green
                        } else colorButton = Color.Gray
                    }
                    colors = ButtonDefaults.buttonColors(colorButton)
                    // Toggles 2: "1X" becomes "1X2", "12" becomes "1", "2" becomes "0", and an
                    // empty pick becomes "2".
                    Button(
                        modifier = modifier
                            .weight(3f),
                        onClick = {
                            if (GlobalData.dataGoalTime.get(i).sTime.equals("Ended")) return@Button
                            var strTmpEsito = "2"
                            when (strEsiti.value) {
                                "2" -> strTmpEsito = "0"
                                "1" -> strTmpEsito = "12"
                                "X" -> strTmpEsito = "X2"
                                "1X" -> strTmpEsito = "1X2"
                                "X2" -> strTmpEsito = "X"
                                "12" -> strTmpEsito = "1"
                                "1X2" -> strTmpEsito = "1X"

                            }

                            strEsiti.value = strTmpEsito
                            GlobalData.asEsiti[i] = strTmpEsito
                        }, colors = colors
                    ) {
                        Text(text = "2",
                            style = MaterialTheme.typography.bodyLarge,
                            color = Color.Black
                        )
                    }

            }
        }

    }

}
/**
 * Copies team names into local 40-slot arrays and returns the GlobalData.data list itself, so the
 * column shows exactly what ElabMatchesJS built. An empty list gives the empty range 0..-1, and
 * more than 40 entries overflow the arrays.
 */
fun MatchList():List<ItemsViewModelSerieA> {

    var sHTeams = Array(40){""} // home teams
    var sATeams = Array(40){""} // away teams

    val size = GlobalData.data.size - 1
    for(i in 0..size) {

        sHTeams[i] = GlobalData.data[i].sHomeTeam.toString()
        sATeams[i] = GlobalData.data[i].sAwayTeam.toString()
        var item = ItemsViewModelSerieA(sHTeams[i], sATeams[i], "Hu")

    }
    return GlobalData.data
}
/**
 * Sends the user ID, the first ten picks as Bet1 to Bet10, and the matchday as a GET query;
 * asEsiti needs at least ten entries. The response is read and discarded, so only completion or an
 * IOException matters. The call blocks, which is why ChangeText runs it on the IO dispatcher.
 */
fun Bet(){
    val strSqlBet = GlobalData.sProjectUrl + "bet.php?id_user="+ GlobalData.sID + "&Bet1="+GlobalData.asEsiti[0] +
            "&Bet2="+GlobalData.asEsiti[1] + "&Bet3="+GlobalData.asEsiti[2] + "&Bet4="+GlobalData.asEsiti[3] +
            "&Bet5="+GlobalData.asEsiti[4] + "&Bet6="+GlobalData.asEsiti[5] + "&Bet7="+GlobalData.asEsiti[6] +
            "&Bet8="+GlobalData.asEsiti[7] + "&Bet9="+GlobalData.asEsiti[8] + "&Bet10="+GlobalData.asEsiti[9] +
            "&Giornata="+GlobalData.sGiornata
    URL(strSqlBet).readBytes().toString(charset = Charsets.UTF_8)

}
