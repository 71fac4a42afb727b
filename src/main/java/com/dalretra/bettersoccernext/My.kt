/*
 * Shows the current user's own bets for the league in GlobalData.sLeague. MyScreen's
 * LaunchedEffect calls refreshData, which loads the saved outcomes and their round from
 * StoreManager, then downloads the current round, matches and open flag on Dispatchers.IO. After
 * loading, PrintBet picks asEsiti, ElabMatchesJS fills data and dataGoalTime, and ElabOpenJS sets
 * sSerieAOpen. PrintMatchesMy then lists the matches, and MatchCardMy lights each chosen outcome
 * in Yellow. Saved outcomes are shown only when their round equals the downloaded one.
 * ChangeTextMy hands BetMy, which sends ten asEsiti values, to placeBet only when sSerieAOpen is
 * "1".
 */
package com.dalretra.bettersoccernext

import java.io.IOException
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.withContext
import kotlinx.coroutines.coroutineScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import org.json.JSONArray
import org.json.JSONObject

val resultsLambda: @Composable RowScope.() -> Unit = { Text("results") }
val betLambda: @Composable RowScope.() -> Unit = { Text("Bet") }
val oneLambda: @Composable RowScope.() -> Unit ={ Text("1") }
val xLambda: @Composable RowScope.() -> Unit = { Text("X") }
val twoLambda: @Composable RowScope.() -> Unit = {Text("2")}

val MyfontSizeMy = 12

@Composable
fun MyScreen(navController: NavHostController) {
    // The title shows "Serie A" for the key "SerieA" and the raw league key otherwise. The top bar
    // has no back navigation.
    var sMyLeagueshow : String
    sMyLeagueshow = GlobalData.sLeague
    if (GlobalData.sLeague == "SerieA") {
        sMyLeagueshow = "Serie A"
    }
    Scaffold(topBar = {
        NavTopBar(
            title = sMyLeagueshow,
            canNavigateBack = false,
        )
    }) { innerPadding ->
        val isLoading = remember { mutableStateOf(true) }
        val sCountdown = remember { mutableStateOf("") }
        val context = LocalContext.current
        // Runs refreshData once, when this content enters composition. If a request throws
        // IOException, the flag stays true and the spinner remains.
        LaunchedEffect(key1 = true) {
            refreshData(context, isLoading)
        }
        if (isLoading.value) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                CircularProgressIndicator()
            }

        } else { //else of isLoading
            // PrintBet goes first because ElabMatchesJS copies asEsiti[i] into each row and into
            // dataGoalTime.
            PrintBet()
            ElabMatchesJS()
            ElabOpenJS()
            PrintMatchesMy(
                innerPadding,
                navController)
        } // end/else of isLoading
    } // End Scaffold
}

/**
 * Chooses asEsiti by the saved round: the stored outcomes when it equals sGiornata, zeros
 * otherwise. The second block repeats that test through checkGiornata and sets the final value.
 * The buffer is shared, so when both zero paths run it holds forty "0," and the split yields forty
 * zeros plus an empty last entry.
 */
@Composable
private fun PrintBet() {
    val checkGiornata = checkGiornata()

    val buffer = StringBuilder()
    val context = LocalContext.current
    val storeManager = remember { StoreManager(context) }
    val savedGiornataBet = storeManager.getGiornataBet
    // An empty saved round becomes "nullo", which cannot equal a downloaded round unless the
    // server sends that exact text.
    if (savedGiornataBet == "") {
        GlobalData.sGiornataBet = "nullo"
    } else {
        GlobalData.sGiornataBet = savedGiornataBet
    }

    // Saved bets only apply to the giornata they were placed for, otherwise show zeros
    if (GlobalData.sGiornataBet == GlobalData.sGiornata) {
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    } else {
        for (i in 0 until 20) {
            buffer.append("0,")
        }
        GlobalData.asEsiti = buffer.split(",").toTypedArray()
    }

    if (checkGiornata)
    {
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    }
    else
    {
        for (i in 0 until 20) {
            buffer.append("0,")
        }
        GlobalData.asEsiti = buffer.split(",").toTypedArray()
    }
}

/**
 * Reads the saved round from StoreManager and stores it in GlobalData.sGiornataBet ("nullo" when
 * empty). It returns whether that round equals the downloaded sGiornata. It uses LocalContext and
 * remember, so it can only be called during composition.
 */
@Composable
private fun checkGiornata() :Boolean {
    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val storeManager = remember { StoreManager(context) }
    val savedGiornataBet = storeManager.getGiornataBet
    if (savedGiornataBet == "") {
        GlobalData.sGiornataBet = "nullo"
    } else {
        GlobalData.sGiornataBet = savedGiornataBet
    }

    return (GlobalData.sGiornataBet == GlobalData.sGiornata)

}

/**
 * Loads the saved outcome string and its round from StoreManager into GlobalData, turning empty
 * values into "nullo", then splits sEsiti into asEsiti. With nothing saved, asEsiti is the single
 * entry "nullo" until PrintBet replaces it.
 */
private fun ReadBet(context: Context) {
    val storeManager = StoreManager(context)
    val savedEsiti = storeManager.getEsiti
    if (savedEsiti == "") {
        GlobalData.sEsiti = "nullo"
    } else {
        GlobalData.sEsiti = savedEsiti
    }

    val savedGiornataBet = storeManager.getGiornataBet
    if (savedGiornataBet == "") {
        GlobalData.sGiornataBet = "nullo"
    } else {
        GlobalData.sGiornataBet = savedGiornataBet
    }

    if (GlobalData.sEsiti != "null" && GlobalData.sEsiti != "nullo") {
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    } else {
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    }
}

/**
 * Uses whatever sLeague holds, without URL encoding; the Merge screens set it to "SerieA". The
 * whole UTF-8 body becomes the current round.
 */
private fun getGiornata() {
    val url =
        URL(GlobalData.sProjectUrl + "giornata.php?League=" + GlobalData.sLeague)

    GlobalData.sGiornata = String(url.readBytes(), Charsets.UTF_8)
}

/**
 * The body must carry a "Matches" array whose entries have SC, SF, GC, GF and Time, all of which
 * ElabMatchesJS reads.
 */
private fun getMatches() {
    val url = URL(GlobalData.sProjectUrl + "matches.php?Campionato=" + GlobalData.sLeague)

    GlobalData.sMatchesJS = String(url.readBytes(), Charsets.UTF_8)
}

/**
 * Stores the open-flag JSON that ElabOpenJS parses.
 */
private fun CheckOpen() {
    val url =
        URL(GlobalData.sProjectUrl + "open.php")


    GlobalData.sOpenJS = String(url.readBytes(), Charsets.UTF_8)
}


/**
 * Clears and rebuilds data and dataGoalTime together, so the two lists stay index-aligned with one
 * entry per match. Each row takes the outcome at the same index in asEsiti, and dataGoalTime also
 * keeps the goals and time. org.json throws JSONException if any of those keys is missing.
 */
private fun ElabMatchesJS() {
    val jso: JSONObject? = GlobalData.sMatchesJS?.let { JSONObject(it) }

    // Getting JSON Array node
    val jMatches: JSONArray? = jso?.getJSONArray("Matches")
    GlobalData.data.clear()
    GlobalData.dataGoalTime.clear()
    if (jMatches != null) {
        for (i in 0 until jMatches.length()) {
            val c = jMatches.getJSONObject(i)

            GlobalData.sHomeTeam = c.getString("SC")
            GlobalData.sAwayTeam = c.getString("SF")
            val sGoalHome = c.getString("GC")
            val sGoalAway = c.getString("GF")
            val sTime = c.getString("Time")
            val item = ItemsViewModelSerieA(
                GlobalData.sHomeTeam,
                GlobalData.sAwayTeam,
                GlobalData.asEsiti?.get(i) ?: "0"
            )
            GlobalData.data += item

            val itemGoalTime = IVMGoalTime(
                GlobalData.sHomeTeam,
                GlobalData.sAwayTeam,
                GlobalData.asEsiti?.get(i) ?: "0",
                sGoalHome, sGoalAway, sTime
            )
            GlobalData.dataGoalTime += itemGoalTime
        }
    }
}

/**
 * The last "Open" entry sets sSerieAOpen. Only the value "1" lets ChangeTextMy send a bet.
 */
private fun ElabOpenJS() {
    // Getting Open bet from JSON string
    val jso: JSONObject? = GlobalData.sOpenJS?.let { JSONObject(it) }

    // Getting JSON Array node
    val jBets: JSONArray? = jso?.getJSONArray("Open")
    if (jBets != null) {
        for (i in 0 until jBets.length()) {
            val c = jBets.getJSONObject(i)

            GlobalData.sSerieAOpen = c.getString("SerieA")

        }
    }
}

/**
 * Normalizes asEsiti, then shows the match list, sized to the number of matches, and a green
 * button to the "matches" route.
 */
@Composable
/**
 * Composable per renderizzare la lista delle partite.
 */
fun PrintMatchesMy(
    innerPadding: PaddingValues,
    navController: NavHostController
) {
    val checkGiornata = checkGiornata()
    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val textFieldValue = remember { mutableStateOf(TextFieldValue()) }

    val buffer = StringBuilder()
    // Assigns into the current array, so asEsiti needs at least ten entries here.
    for (i in 0 until 10) {
        GlobalData.asEsiti[i] = "0"
    }

    if (!GlobalData.asEsiti.equals("") && !GlobalData.asEsiti.equals(null) && !GlobalData.asEsiti.equals("null")) {
        // For the current round, the saved sEsiti is split again. Otherwise twenty "0," pieces
        // give 21 entries with an empty last one.
        if (checkGiornata) {
            GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
            }
        else {
            for (i in 0 until 20) {
                buffer.append("0,")
                }
            GlobalData.asEsiti = buffer.split(",").toTypedArray()
        }
        }
    else
    {
        for (i in 0 until 10) {
            buffer.append("0,")
        }
        GlobalData.asEsiti = buffer.split(",").toTypedArray()
    }
    // Blank slots among the first ten become "0"; for example, sEsiti "1,,X" turns slot 1 into
    // "0". The split must give at least ten entries, or this loop throws.
    for (i in 0 until 10) {
        if (GlobalData.asEsiti[i] == "") GlobalData.asEsiti[i] = "0"
    }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    )
    {
        // Height grows with gMatches: 53dp per card plus 2dp of spacing per card, minus 3dp. With
        // gMatches at 10 that is 530 + 20 - 3 = 547dp.
        AdvanceLazyColumnShowerMy(
            MatchListMy = MatchListMy(),
            modifier = Modifier
                .padding(innerPadding)
                .height(
                    53.dp * (gMatches) + 2.dp * (gMatches) - 3.dp
                )

        )


        // The two blank boxes take two of the three equal weights, pushing the results button into
        // the right-hand third.
        Row(
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 1.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                Text(" ")
            }
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                Text(" ")
            }

            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.CenterEnd
            ) {
                Button(onClick = { navController.navigate("matches") }, colors = ButtonDefaults.buttonColors(Color.Green )) {
                    resultsLambda(this)
                }
            }

        }
    }
}

/**
 * When sSerieAOpen is "1", the click launches placeBet in a new IO scope that is not tied to
 * composition; otherwise it shows "Bet closed" in red. textToShow starts empty, so an empty Text
 * is drawn until then.
 */
@Composable
fun ChangeTextMy(modifier: Modifier = Modifier, navController: NavHostController) {
    val textToShow = remember { mutableStateOf<String?>("") }
    val context = LocalContext.current
    val storeManager = StoreManager(context)

    val onClick: () -> Unit = remember(storeManager, navController) {
        {
            if (GlobalData.sSerieAOpen == "1") {
                CoroutineScope(Dispatchers.IO).launch {
                    placeBet(storeManager, navController)
                }
            } else {
                textToShow.value = "Bet closed"
            }
        }
    }

    Button(
        onClick = onClick
    ) {
    }

    textToShow.value?.let {
        Text(
            text = it,
            color = Color.Red,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Draws a MatchCardMy for each entry with its index, which the card uses to read asEsiti.
 */
@Composable
fun AdvanceLazyColumnShowerMy(
    MatchListMy: List<ItemsViewModelSerieA>,
    modifier: Modifier
) {
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 1.dp),
    ) {
        itemsIndexed(MatchListMy) { index, item ->
            MatchCardMy(item.sHomeTeam, item.sAwayTeam, Modifier, index)
        }
    }
}

/**
 * Shows one match and three outcome buttons, each lit Yellow when the user's outcome for row i
 * includes it and Gray otherwise; for example, "12" lights 1 and 2 and leaves X Gray. asEsiti must
 * have an entry at i.
 */
@Composable
fun MatchCardMy(HomeTeam: String?, AwayTeam: String?, modifier: Modifier, i: Int) {
    Card(
        modifier = modifier,
    ) {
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
                Text(
                    text = HomeTeam.toString(),
                    modifier = modifier.weight(5f),
                    fontSize = MyfontSize.sp,
                    textAlign = TextAlign.End
                )
                Text(text=" - ", modifier = modifier.weight(1f),  textAlign = TextAlign.Center)
                Text(text = AwayTeam.toString(),    modifier = modifier.weight(5f),  fontSize = MyfontSize.sp, textAlign = TextAlign.Start)


                var textButton by remember { mutableStateOf(" ") }
                // Only the seven known codes update textButton. Any other value, such as "0",
                // keeps the remembered previous value, which starts as a blank that lights
                // nothing.
                if (GlobalData.asEsiti[i] == "1")
                    {
                    textButton = "1"
                    }
                else if (GlobalData.asEsiti[i] == "X")
                    {
                    textButton = "X"
                    }
                else if (GlobalData.asEsiti[i] == "2")
                    {
                    textButton = "2"
                    }
                else if (GlobalData.asEsiti[i] == "1X")
                    {
                    textButton = "1X"
                    }
                else if (GlobalData.asEsiti[i] == "X2")
                    {
                    textButton = "X2"
                    }
                else if (GlobalData.asEsiti[i] == "12")
                    {
                    textButton = "12"
                    }
                else if (GlobalData.asEsiti[i] == "1X2")
                    {
                    textButton = "1X2"
                    }

                var bButton1 = false
                if (textButton == "1" || textButton == "1X" || textButton == "12" || textButton == "1X2")
                    bButton1 = true
                val button1Color = if (bButton1) Color.Yellow else Color.Gray
                Button(onClick = {},
                    modifier = modifier.weight(3f),
                    colors = ButtonDefaults.buttonColors(containerColor = button1Color
                    )) {
                    oneLambda(this)

                }

                var bButton2 = false
                if (textButton == "X" || textButton == "1X" || textButton == "X2" || textButton == "1X2")
                    bButton2 = true
                val button2Color = if (bButton2) Color.Yellow else Color.Gray
                Button(onClick = {},
                    modifier = modifier.weight(3f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = button2Color
                    )) {
                    xLambda(this)

                }
                var bButton3 = false
                if (textButton == "2" || textButton == "X2" || textButton == "12" || textButton == "1X2" )
                    bButton3 = true
                val button3Color = if (bButton3) Color.Yellow else Color.Gray

                Button(onClick = {},
                    modifier = modifier.weight(3f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = button3Color
                    )) {
                    twoLambda(this)

                }

            }
        }
    }
}

/**
 * Returns GlobalData.data itself, not a copy; Merge.kt uses it too. The loop copies names into
 * local 40-slot arrays, so more than 40 matches would throw ArrayIndexOutOfBoundsException.
 */
fun MatchListMy(): List<ItemsViewModelSerieA> {
    val sHomeTeamArray = Array(40) { "" }
    val sAwayTeamArray = Array(40) { "" }
    var last = (GlobalData.data.size - 1 )

    if (last >= 0) {
        for (i in 0..last) {
            sHomeTeamArray[i] = GlobalData.data[i].sHomeTeam.toString()
            sAwayTeamArray[i] = GlobalData.data[i].sAwayTeam.toString()
            val item = ItemsViewModelSerieA(    sHomeTeamArray[i],sAwayTeamArray[i], "Hu")
        }
    }


    return GlobalData.data
}

/**
 * Sends a blocking GET to bet.php with sID, the first ten asEsiti values as Bet1 to Bet10, and
 * sGiornata, all appended without URL encoding. The response is read and discarded. It must run
 * off the main thread and needs ten entries in asEsiti.
 */
fun BetMy() {
    val url =
        URL(
            GlobalData.sProjectUrl + "bet.php?id_user=" + GlobalData.sID +
                    "&Bet1=" + GlobalData.asEsiti[0] + "&Bet2=" + GlobalData.asEsiti[1] +
                    "&Bet3=" + GlobalData.asEsiti[2] + "&Bet4=" + GlobalData.asEsiti[3] +
                    "&Bet5=" + GlobalData.asEsiti[4] + "&Bet6=" + GlobalData.asEsiti[5] +
                    "&Bet7=" + GlobalData.asEsiti[6] + "&Bet8=" + GlobalData.asEsiti[7] +
                    "&Bet9=" + GlobalData.asEsiti[8] + "&Bet10=" + GlobalData.asEsiti[9] +
                    "&Giornata=" + GlobalData.sGiornata
        )
    String(url.readBytes(), Charsets.UTF_8)
}

/**
 * Builds ChangeText2Save from the store, the navController and a reference to BetMy, then invokes
 * the result with the scope from coroutineScope. coroutineScope suspends until every child
 * launched in that scope has finished.
 */
private suspend fun placeBet(store: StoreManager, navController: NavHostController) =
    coroutineScope { ChangeText2Save(store, navController, ::BetMy)(this) }

/**
 * Reads local storage and runs the three requests on the IO dispatcher, then clears the flag back
 * on the caller's context. An IOException is printed and leaves the flag true.
 */
private suspend fun refreshData(context: Context, isLoading: MutableState<Boolean>) {
    try {
        withContext(Dispatchers.IO) { ReadBet(context); getGiornata(); getMatches(); CheckOpen() }
        isLoading.value = false
    } catch (t: IOException) { t.printStackTrace() }
}
