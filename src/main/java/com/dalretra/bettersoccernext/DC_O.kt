/*
 * Shows a Serie A match list where the user picks 1, X or 2 for each match and sends the picks to
 * a server. DCScreenO first loads the stored picks and round from StoreManager into GlobalData,
 * along with three server texts: the current round, the matches JSON and the open flag. It shows a
 * spinner until that is done. After that, each composition rebuilds GlobalData.asEsiti, parses the
 * JSON into GlobalData.data and the open flag, and draws the match cards. The cards edit asEsiti
 * in place, and the submit button sends its first ten entries through BetDC.
 */
package com.dalretra.bettersoccernext

import java.io.IOException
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
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Loads data once, then draws either a spinner or the match list. All data passes through
 * GlobalData rather than through parameters.
 */
@Composable
fun DCScreenO(navController: NavHostController) {
    Scaffold(topBar = { NavTopBar(title = "Matches", canNavigateBack = false) }) { innerPadding ->
        var isLoading by remember { mutableStateOf(true) }
        var responseJS by remember { mutableStateOf("") }

        val context = LocalContext.current

        /* *** Main Coroutine *** */
        LaunchedEffect(true) {
            // Load stored bet and server data off the main thread
            try {
                // Every URL read blocks, so all four loaders run on the IO dispatcher. The effect
                // key is constant, so this block runs once each time the screen enters
                // composition.
                withContext(Dispatchers.IO) {
                    ReadBet(context)
                    getGiornata()
                    getMatches()
                    CheckOpen()
                }
                // Reached only if no loader threw. An IOException from any fetch skips this line,
                // so isLoading stays true and the spinner remains on screen.
                isLoading = false
            } catch (t: IOException) { t.printStackTrace() }
        }

        if (isLoading)
        // Show progress indicator if still loading
        {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                CircularProgressIndicator()
            }
        }
        else
        // Update your UI with the data
        {
            // These calls run on every recomposition once loading ends, so asEsiti and
            // GlobalData.data are rebuilt each time. PrintBet must run before ElabMatchesJS,
            // because ElabMatchesJS reads asEsiti by match index.
            PrintBet() // Read results
            ElabMatchesJS() // from JS
            ElabOpenJS()    // from JS
            PrintMatchesDC(innerPadding, navController)
        }
    }
}

/**
 * Copies the stored picks and the round they were made for into GlobalData. An empty stored value
 * is replaced by the marker "nullo".
 */
private fun ReadBet(context: Context)
{
    val manager = StoreManager(context)
    val esiti = manager.getEsiti
    if (esiti == "")
        GlobalData.sEsiti = "nullo"
    else
        GlobalData.sEsiti = esiti
    val giornataBet = manager.getGiornataBet
    if (giornataBet == "")
        GlobalData.sGiornataBet = "nullo"
    else
        GlobalData.sGiornataBet = giornataBet
    // asEsiti ends up as sEsiti split on commas. For example, "1,X,2" gives three entries and
    // "nullo" gives the one entry "nullo".
    if (GlobalData.sEsiti != "null" && GlobalData.sEsiti != "nullo")
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    else
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
}

/**
 * Keeps the raw UTF-8 body as the current round. readBytes blocks, so callers must be off the main
 * thread.
 */
private fun getGiornata()
{
    GlobalData.sGiornata = URL(GlobalData.sProjectUrl + "giornataA.php").readBytes().toString(Charsets.UTF_8)
}

private fun getMatches()
{
    // The league is fixed to SerieA and placed in the query string. The raw body is kept for
    // ElabMatchesJS to parse.
    GlobalData.sLeague = "SerieA"
    GlobalData.sMatchesJS = URL(GlobalData.sProjectUrl + "matches.php?Campionato=" + GlobalData.sLeague).readBytes().toString(Charsets.UTF_8)
}

private fun CheckOpen()
{
    // The body is kept raw; ElabOpenJS later extracts the SerieA open flag from it.
    GlobalData.sOpenJS = URL(GlobalData.sProjectUrl + "open.php").readBytes().toString(Charsets.UTF_8)
}

/**
 * Rebuilds asEsiti for the round on screen. It uses the stored picks when the stored round equals
 * the server round sGiornata, and a block of zeros otherwise.
 */
@Composable
private fun PrintBet()
{
    val bet: Boolean = checkGiornata()

    /* *** Print Results *** */
    val sBet = StringBuilder()
    val context = LocalContext.current
    val manager = remember { StoreManager(context) }
// Check if there is a pending scheduled bet
    GlobalData.sGiornataBet = manager.getGiornataBet // results round
    if(GlobalData.sGiornataBet.equals("")) {
        GlobalData.sGiornataBet = "nullo"
    }
    // Equal only when the picks were stored for the round the server currently reports.
    if (GlobalData.sGiornataBet.equals(GlobalData.sGiornata))
    {
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    }
    else
    {
        // For a different round, twenty "0," pieces are appended. split keeps the empty text after
        // the last comma, so the array has 21 entries and the last one is empty.
        for (i in 0..19)
        {
            sBet.append("0,")
        }
        GlobalData.asEsiti = sBet.split(",").toTypedArray()
    }

    // bet repeats the comparison made above, so this result overrides the earlier one. In the
    // mismatch case the same builder gets twenty more pieces, which gives 40 "0" entries plus one
    // empty entry, 41 in all.
    if (bet)
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    else
    {
        for (i in 0..19)
        {
            sBet.append("0,")
        }
        GlobalData.asEsiti = sBet.split(",").toTypedArray()
    }
}
/**
 * Reads the stored round, substituting "nullo" when it is empty, and stores it in sGiornataBet.
 * Returns whether it equals the server round. Being composable, it can be called only during
 * composition.
 */
@Composable
private fun checkGiornata():Boolean
{
    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val manager = remember { StoreManager(context) }

    val giornataBet = manager.getGiornataBet
    if (giornataBet == "")
        GlobalData.sGiornataBet = "nullo"
    else 
        GlobalData.sGiornataBet = giornataBet // results round

    return if (GlobalData.sGiornataBet == GlobalData.sGiornata)
        true
    else
        false
}

/**
 * Rebuilds GlobalData.data with one item per element of the Matches array, holding the home team
 * SC, the away team SF and the pick at the same index. A null sMatchesJS leaves the list empty
 * after clearing. Malformed JSON or a missing key makes org.json throw JSONException.
 */
private fun ElabMatchesJS(){
    val jsonObject = GlobalData.sMatchesJS?.let { JSONObject(it) }
    val jsonArray = jsonObject?.getJSONArray("Matches")
    GlobalData.data.clear()
    // Accessing data of JSON Object
    if (jsonArray != null)
    {
        for (i in 0 until jsonArray.length()) {
            val jsonObjectData = jsonArray.getJSONObject(i)

            GlobalData.sHomeTeam = jsonObjectData.getString("SC")
            GlobalData.sAwayTeam = jsonObjectData.getString("SF")
            // asEsiti must have at least as many entries as there are matches, because get(i)
            // throws past its end. "0" is used only when asEsiti itself is null.
            GlobalData.data.add(ItemsViewModelSerieA(GlobalData.sHomeTeam, GlobalData.sAwayTeam, GlobalData.asEsiti?.get(i)?:"0"))
        }
    }
}
/**
 * Copies the SerieA field of each element of the Open array into sSerieAOpen. With several
 * elements the last one wins; with none, the previous value stays.
 */
private fun ElabOpenJS(){
    val jsonObject = GlobalData.sOpenJS?.let { JSONObject(it) }
    val jsonArray = jsonObject?.getJSONArray("Open")
    if (jsonArray != null)
    {
        for (i in 0 until jsonArray.length()) {
            val jsonObjectData = jsonArray.getJSONObject(i)
            GlobalData.sSerieAOpen = jsonObjectData.getString("SerieA")
        }
    }
}

/**
 * Reloads the picks, then lays out the match list at a fixed 550 dp height above the row of action
 * buttons.
 */
@Composable
fun PrintMatchesDC(innerPadding: PaddingValues, navController: NavHostController)
{
    val bet: Boolean = checkGiornata()

    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // Input Format
    var textFieldValue by remember {
        mutableStateOf(
            TextFieldValue()
        )
    }

    // Place holder for default results (No results)
    val sBet = StringBuilder()
    // Writing the first ten picks requires asEsiti to hold at least ten entries; otherwise an
    // index exception is thrown.
    for (i in 0..9)
        GlobalData.asEsiti[i] = "0"

    // Find results stored in local memory
    if (GlobalData.asEsiti.equals("") || GlobalData.asEsiti.equals(null) || GlobalData.asEsiti.equals("null"))
    {
        for(i in 0..9) {
            sBet.append("0,")
        }
        GlobalData.asEsiti = sBet.split(",").toTypedArray()
    } else
    {
        // Find results stored in local memory
        if (bet)
            // When the rounds match, the stored picks replace the zeros just written. Otherwise,
            // 20 zeros give a 21-entry array whose last entry is empty.
            GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
        else
        {
            for (i in 0..19) {
                sBet.append("0,")
            }
            GlobalData.asEsiti = sBet.split(",").toTypedArray()
        }
    }
   // Empty entries, for example from "1,,2" or a trailing comma, become "0", so each of the ten
   // values BetDC sends is non-empty. An sEsiti with fewer than ten parts makes this loop throw.
   for (i in 0..9) {
   if (GlobalData.asEsiti[i] == "") GlobalData.asEsiti[i] = "0"
   }
    GlobalData.as2Esiti

    Column(
        modifier = Modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top)
    {
        // The list comes from MatchListDC, which returns GlobalData.data as filled by
        // ElabMatchesJS.
        AdvanceLazyColumnShower(MatchListDC(), Modifier
            .padding(innerPadding)
            .height(550.dp))
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        )
        {
            // The scaffold's innerPadding is applied again to the button row.
            ChangeTextDC(Modifier.padding(innerPadding), navController = navController)

        }
    }
}
/**
 * Draws three equal slots: an empty one on the left, a submit button in the middle and a button on
 * the right that navigates to the "dc" route. A red message line sits below them. Submitting works
 * only while sSerieAOpen is "1", as set by ElabOpenJS; otherwise the message reads "Bet closed"
 * and nothing is sent.
 */
@Composable
fun ChangeTextDC(modifier: Modifier = Modifier, navController: NavHostController)
{
    var message by remember { mutableStateOf("") }
    val context = LocalContext.current
    // This manager is the one handed to the save routine when submit is pressed.
    val manager = StoreManager(context)

    val modifier = modifier
        .padding(vertical = 1.dp, horizontal = 8.dp)

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween, // This will distribute the children with space in between
        verticalAlignment = Alignment.Top
    )
    {
        Box(modifier = Modifier.weight(1F)) {
            // Content of the first column (on the left)
            Text(text = " ")
        }

        Box(modifier = Modifier.weight(1F), contentAlignment = Alignment.Center) {
            // Content of the second column (in the center)
            Button(
                onClick = {
                    if (GlobalData.sSerieAOpen == "1") {
                        // The send runs on IO because BetDC does a blocking URL read. This scope
                        // is not tied to the composition, so the work continues even if the screen
                        // leaves.
                        CoroutineScope(Dispatchers.IO).launch{ changeTextDCLaunch(manager, navController) }
                    }
                    else {
                        message = "Bet closed"
                    } },
            ) {}
        }

        Box(modifier = Modifier.weight(1F), contentAlignment = Alignment.CenterEnd) {
            // Content of the third column (on the right)
            Button(
                onClick = {
                    // TO NAVIGATE FROM ONE SCREEN TO OTHER
                    navController.navigate("dc")
                },
              )
            {}
        }
    }
    Text(
        text = message,
        color = Color.Red,
        textAlign = TextAlign.Center
    )
}

/**
 * Shows one MatchCardDC per item and passes the item's position, so each card reads and writes the
 * pick at the same index of asEsiti.
 */
@Composable
fun AdvanceLazyColumnShowerDC(MatchList: List<ItemsViewModelSerieA>, modifier: Modifier) {
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(vertical = 1.dp, horizontal = 8.dp),
    ) {
        itemsIndexed(MatchList) { index, item ->
            MatchCardDC(item.sHomeTeam, item.sAwayTeam, Modifier, index)
        }
    }
}
/**
 * Shows a match as the home team, a dash and the away team in a 6:1:6 width split, followed by
 * three equal buttons for 1, X and 2. The selected button is yellow and the others are gray.
 */
@Composable
fun MatchCardDC(HomeTeam: String?, AwayTeam: String?, modifier: Modifier, i: Int) {
    Card(
        modifier = modifier
    ) {
        Column(
            modifier = Modifier,
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top)
        {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(1.dp), // Adds space inside the card
                horizontalArrangement = Arrangement.Absolute.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = HomeTeam.toString(),
                    modifier = modifier
                        .weight(6F),
                    fontSize = myfontSize.sp,
                    textAlign = TextAlign.End
                )
                Text(
                    text = " - ",
                    modifier = modifier
                        .weight(1F),
                    textAlign = TextAlign.Center
                )
                Text(
                    text = AwayTeam.toString(),
                    modifier = modifier
                        .weight(6F),
                    fontSize = myfontSize.sp,
                    textAlign = TextAlign.Start
                )
                // sBet keeps this card's selection across recompositions. It starts blank and is
                // resynced from asEsiti[i] on every composition, but only when that entry is 1, X
                // or 2, so a "0" entry leaves the previous value.
                val sBet = remember { mutableStateOf(" ") }
                if (GlobalData.asEsiti?.get(i) == "1")
                {
                    sBet.value = "1"
                }
                else
                {
                    if (GlobalData.asEsiti?.get(i) == "X")
                    {
                        sBet.value = "X"
                    }
                    else
                    {
                        if (GlobalData.asEsiti?.get(i) == "2")
                        {
                            sBet.value = "2"
                        }
                    }
                }
                // Each button toggles: pressing the selected choice clears it to "0", and pressing
                // another choice selects it. Writing both the state and asEsiti keeps the colour
                // in step and leaves the pick where BetDC reads it.
                Button(
                    onClick = {
                        // Update selected bet
                        if (sBet.value == "1") {
                            sBet.value = "0"
                            GlobalData.asEsiti!![i] = "0"
                        } else {
                            sBet.value = "1"
                            GlobalData.asEsiti!![i] = "1"
                        }
                    },
                    modifier = modifier.weight(4F),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (sBet.value == "1") Color.Yellow else Color.Gray
                    )
                ) {}

                Button(
                    onClick = {
                        // Update selected bet
                        if (sBet.value == "X") {
                            sBet.value = "0"
                            GlobalData.asEsiti!![i] = "0"
                        } else {
                            sBet.value = "X"
                            GlobalData.asEsiti!![i] = "X"
                        }
                    },
                    modifier = modifier.weight(4F),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (sBet.value == "X") Color.Yellow else Color.Gray
                    )
                ) {}

                Button(
                    onClick = {
                        // Update selected bet
                        if (sBet.value == "2") {
                            sBet.value = "0"
                            GlobalData.asEsiti!![i] = "0"
                        } else {
                            sBet.value = "2"
                            GlobalData.asEsiti!![i] = "2"
                        }
                    },
                    modifier = modifier.weight(4F),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (sBet.value == "2") Color.Yellow else Color.Gray
                    )
                ) {}
            }
        }
    }
}
/**
 * Copies team names from GlobalData.data into two local 40-slot arrays and returns GlobalData.data
 * itself, not a copy. More than 40 matches makes the array writes throw.
 */
fun MatchListDC():List<ItemsViewModelSerieA>{
    var sHomeTeam = Array<String>(40,{i->""})
    var sAwayTeam = Array<String>(40,{i->""})
    for (i in 0 until GlobalData.data.size) {
        sHomeTeam[i] = GlobalData.data[i].sHomeTeam.toString()
        sAwayTeam[i] = GlobalData.data[i].sAwayTeam.toString()
        var set = ItemsViewModelSerieA(sHomeTeam[i], sAwayTeam[i], "Hu")
    }
    return(GlobalData.data)
}

/**
 * Sends the picks as one GET request: id_user, Bet1 to Bet10 taken from asEsiti[0] to asEsiti[9],
 * and the current round. Only the first ten picks are sent, whatever the array length.
 */
fun BetDC(){
    val url = URL(GlobalData.sProjectUrl+"bet.php?id_user="+GlobalData.sID+"&Bet1="+GlobalData.asEsiti[0]+"&Bet2="+GlobalData.asEsiti[1]+"&Bet3="+GlobalData.asEsiti[2]+"&Bet4="+GlobalData.asEsiti[3]+
            "&Bet5="+GlobalData.asEsiti[4]+"&Bet6="+GlobalData.asEsiti[5]+"&Bet7="+GlobalData.asEsiti[6]+"&Bet8="+GlobalData.asEsiti[7]+"&Bet9="+GlobalData.asEsiti[8]+"&Bet10="+GlobalData.asEsiti[9]+"&Giornata="+GlobalData.sGiornata)
    // Reading the body is what performs the request. readBytes blocks until the response arrives,
    // and a network failure throws IOException from here.
    val responseBet = url.readBytes().toString(Charsets.UTF_8)
}

/**
 * Calls ChangeText2Save with BetDC passed as a function reference, then applies its result to this
 * coroutine's scope. coroutineScope returns only after every child started in that scope finishes.
 */
private suspend fun changeTextDCLaunch(store: StoreManager, navController: NavHostController) =
    coroutineScope { ChangeText2Save(store, navController, ::BetDC)(this) }
