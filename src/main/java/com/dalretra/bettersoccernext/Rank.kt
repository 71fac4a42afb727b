/*
 * Fetches the user ranking from the project server and shows it as a list, and also holds helpers
 * that fetch match, round and open-state text into GlobalData and parse it. RankScreen runs
 * getRank on the IO dispatcher once and shows a spinner until it returns. ElabRankJS then parses
 * the stored JSON into GlobalData.dataRank, and PrintRank lists it through
 * AdvanceLazyColumnShowerR and RankCard. GlobalData is the shared state: fetch functions write raw
 * response text into it, parsers read that text and refill its lists, and composables read the
 * lists. PrintMatchesR and MatchCardR edit GlobalData.asEsiti, one outcome string per match, which
 * is saved as a comma-joined string.
 */
package com.dalretra.bettersoccernext

import java.io.IOException
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.ClickableText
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
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.net.URL

val MyfontSizeR: Int = 13

@Composable
fun RankScreen(navController : NavHostController) {
    Scaffold(
        topBar   = { NavTopBar(null, "Rank", false, null, null)},
    ) {
        innerPadding ->

        var showing by remember { mutableStateOf(true) }
        var Svector by remember { mutableStateOf("") }

        // Keyed on a constant, so the fetch runs once when this screen enters composition and is
        // not restarted by recomposition.
        LaunchedEffect(true) {                                  // lancia in un coroutine
            try {
                withContext(Dispatchers.IO) {
                    getRank()
                }
                // Reached only after getRank returns; an IOException skips it, so showing stays
                // true and the progress indicator remains on screen.
                showing = false
            } catch (t: IOException) { t.printStackTrace() }
        }

        if (showing) {
            Column(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                CircularProgressIndicator()
            }
        }
        else {
            // se non sta caricando pu√≤ operare
            ElabRankJS()
            // ElabRankJS runs in composition just above, so each recomposition of this branch
            // re-parses sRankJS and refills dataRank before the list is drawn.
            PrintRank(innerPadding, navController)
        }
    }
}


/**
 * The whole response body is read as UTF-8 text and stored unparsed; URL.readText throws
 * IOException on a failed read, which RankScreen catches.
 */
@Throws()
internal fun getRank () {
    val connection = URL(GlobalData.sProjectUrl + "rank.php")
    GlobalData.sRankJS = connection.readText(Charsets.UTF_8)
}

/**
 * Rebuilds GlobalData.dataRank from sRankJS; a null sRankJS leaves the list cleared and empty. For
 * {"Users":[{"UserName":"a","Score":"5"}]} the list ends with one IVMRank("a","5").
 */
@Throws()
private fun ElabRankJS() {
    var i: Int
    try {
        val json = if (GlobalData.sRankJS != null) JSONObject(GlobalData.sRankJS!!) else null
        // With org.json, a body without a "Users" array throws JSONException here instead of yielding
        // null; it is caught below and the list keeps what it held.
        val jsonArray = json?.getJSONArray("Users")
        // svuoto l'array per riempirlo
        GlobalData.dataRank.clear()
        if (jsonArray != null) {
            i = 0
            while (i < jsonArray.length()) {
                // A JSONException on an item after the clear leaves dataRank holding only the
                // entries added before it.
                val jsonItem = jsonArray.getJSONObject(i)
                // Each entry also overwrites sRankUserName and sScore, so after the loop they hold
                // the last user's values.
                GlobalData.sRankUserName = jsonItem.getString("UserName")
                GlobalData.sScore = jsonItem.getString("Score")
                GlobalData.dataRank.add(IVMRank(GlobalData.sRankUserName, GlobalData.sScore))
                i++
            }
        }
    } catch (t: JSONException) { t.printStackTrace() }
}

@Composable
fun PrintRank(innerPadding : PaddingValues, navController : NavHostController) {
    Column (
        horizontalAlignment = Alignment.CenterHorizontally) {
        AdvanceLazyColumnShowerR(RankList(), Modifier.padding(innerPadding).height(550.dp), navController)

        Button(
            onClick = {
                navController.navigate("friends")
            },
        ) {
            Text("Friends")
        }
    }
}

@Composable
fun AdvanceLazyColumnShowerR(
    RankList: List<IVMRank>,
    modifier: Modifier,
    navController : NavHostController
) {
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 1.dp)
    ) {
        itemsIndexed(
            items = RankList,
        ) {
            // Each IVMRank is destructured into its first two components; index is zero-based and
            // RankCard shows it plus one.
            index: Int,
            (userName, score): IVMRank ->
            RankCard(userName, score, Modifier, index, navController)
        }
    }
}

/**
 * Draws one ranking row: position, tappable user name and score, with weights 1:4:1 sharing the
 * width between the two 20dp spacers.
 */
@Suppress("LocalVariableName")
@Composable
fun RankCard(UserName: String?, Score: String?, modifier: Modifier, i: Int, navController: NavHostController) {

    Card(
        modifier = modifier
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Absolute.Center,
            ) {

                Spacer(Modifier.width(20.dp))

                // Index 0 shows as "1", index 2 as "3".
                Text(
                    text = (i + 1).toString(),
                    modifier = modifier.weight(1f),
                    textAlign = TextAlign.Start,
                )

                // A null UserName renders as the text "null", since toString on a null reference
                // returns that string in Kotlin.
                ClickableText(
                    text = AnnotatedString(UserName.toString()),
                    modifier = modifier.weight(4f),
                    style = TextStyle(color = Color.White, textAlign = TextAlign.Start),
                ) {offset ->
                    GlobalData.sSpyUserName = UserName
                    // The name is stored in GlobalData.sSpyUserName first, so it is already in
                    // place when the spymatches route is requested.
                    navController.navigate("spymatches")
                }

                Text(
                    text = Score.toString(),
                    modifier = modifier.weight(1f),
                    textAlign = TextAlign.End,
                )

                Spacer(Modifier.width(20.dp))
            }
        }
    }
}

/**
 * Hands out GlobalData.dataRank as held, the same store that ElabRankJS clears and refills.
 */
fun RankList(): List<IVMRank> {
    return GlobalData.dataRank
}

/**
 * Splits sEsiti at each comma into asEsiti; "1,X,2" gives three entries.
 */
@Suppress("unused")
private fun ReadBet() {
    if (GlobalData.sEsiti.equals("null")) {
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    } else {
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    }
}

private fun getGiornata() {
    // per avere la giornata in corso
    val connection = URL(GlobalData.sProjectUrl + "giornata.php")
    // Stores the raw body; PrintBet compares it with sGiornataMem.
    GlobalData.sGiornata = connection.readText(Charsets.UTF_8)
}

@Throws()
private fun getMatches() {
    // sLeague is appended as the Campionato query value exactly as stored.
    val connection = URL(GlobalData.sProjectUrl + "matches.php?"+"Campionato="+GlobalData.sLeague)
    GlobalData.sMatchesJS = connection.readText(Charsets.UTF_8)
}

private fun CheckOpen() {
    // The raw body goes to sOpenJS, which ElabOpenJS parses.
    val connection = URL(GlobalData.sProjectUrl + "open.php")
    GlobalData.sOpenJS = connection.readText(Charsets.UTF_8)
}

@Suppress("unused")
private fun PrintBet() {
    val sb = StringBuilder()
    // When the remembered round equals the current round, the saved outcomes in sEsiti are reused;
    // otherwise every match starts at "0".
    if (GlobalData.sGiornataMem.equals(GlobalData.sGiornata)){
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    } else {
        for (i in 0..20-1) {
            sb.append("0,")
        }
        // The loop appends "0," twenty times, ending in a trailing comma, so this split yields 21
        // entries: twenty "0" and a final empty string.
        GlobalData.asEsiti = sb.split(",").toTypedArray()
    }
}

/**
 * Rebuilds GlobalData.data from sMatchesJS, taking home and away names from keys SC and SF.
 * JSONException is not caught here and reaches the caller; a missing Matches array throws before
 * the clear, so data keeps its old contents.
 */
@Throws(JSONException::class)
private fun ElabMatchesJS() {
    val json = if (GlobalData.sMatchesJS != null) JSONObject(GlobalData.sMatchesJS.toString()) else null
    val jsonArray = json?.getJSONArray("Matches")
    // svuoto l'array per riempirlo
    GlobalData.data.clear()
    if (jsonArray != null) {
        for (i in 0 until jsonArray.length()) {
            val jsonItem = jsonArray.getJSONObject(i)
            GlobalData.sHomeTeam = jsonItem.getString("SC")
            GlobalData.sAwayTeam = jsonItem.getString("SF")
            // Entry i takes outcome asEsiti[i], or "0" when asEsiti is null; a non-null asEsiti
            // shorter than the Matches array makes get(i) throw.
            GlobalData.data.add(
                ItemsViewModelSerieA(GlobalData.sHomeTeam, GlobalData.sAwayTeam, (GlobalData.asEsiti?.get(i) ?: "0")),
            )

        }
    }
}

@Throws(JSONException::class)
private fun ElabOpenJS() {
    val json = if (GlobalData.sOpenJS != null) JSONObject(GlobalData.sOpenJS.toString()) else null
    val jsonArray = json?.getJSONArray("Open")

    if (jsonArray != null) {
        for (i in 0 until jsonArray.length()) {
            val jsonItem = jsonArray.getJSONObject(i)
            GlobalData.sSerieAOpen = jsonItem.getString("SerieA")
        }
    }
}


@Composable
fun PrintMatchesR(innerPadding: PaddingValues, navController : NavHostController) {
    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    var text by remember { mutableStateOf(TextFieldValue()) }

    val dataStore = UserStoreO(context)
    val get = dataStore.getAccessToken.collectAsState(initial = "")
    val aEsiti = GlobalData.as2Esiti

    // Writes into whatever array asEsiti holds before it is replaced below, so that array must be
    // non-null and have at least 10 entries or this throws.
    for (i in 0 until 10 ) {
        GlobalData.asEsiti!![i] = "0"
    }
    val sb = StringBuilder()
    // The default branch appends "0," ten times; split gives 11 entries, ten "0" and one empty
    // string, which joinToString later turns back into "0,0,0,0,0,0,0,0,0,0,".
    if (   (GlobalData.as2Esiti.equals("")
                || GlobalData.as2Esiti.equals(null)
                || GlobalData.as2Esiti.equals("null")
                )
    ) {
        for (i in 0 until 10) {
            sb.append("0,")
        }
        GlobalData.asEsiti = sb.split(",").toTypedArray()

    } else {

        // For as2Esiti "1,X,2" this gives ["1","X","2"]; the !! cannot fail because the null case
        // was handled by the branch above.
        GlobalData.asEsiti = GlobalData.as2Esiti?.split(",")?.toTypedArray()!!
    }
    val betList = GlobalData.as2Esiti

    Column (
        horizontalAlignment = Alignment.CenterHorizontally) {
        AdvanceLazyColumnShower(MatchList(), Modifier.padding(innerPadding).height(550.dp))

        Button(
            onClick = {
                CoroutineScope(Dispatchers.IO).launch {

                    dataStore.saveToken(GlobalData.asEsiti!!.joinToString(","))
                    withContext(Dispatchers.Main) {
                        navController.popBackStack()
                    }

                }
            },
        ) {
        }
    }
}

/**
 * Draws one match with three toggle buttons for outcomes 1, X and 2; the choice lives both in
 * mutableText, which colors the buttons, and in asEsiti[i], which is what PrintMatchesR saves.
 */
@Suppress("LocalVariableName")
@Composable
fun MatchCardR(HomeTeam: String?, AwayTeam: String?, modifier: Modifier, i : Int) {

    Card(
        modifier = modifier
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(1.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Absolute.Center,
            ) {

                // Weights 6, 1, 6 and three times 4 add to 25, so each team name gets 6/25 of the
                // row and each button 4/25.
                Text(
                    text = HomeTeam.toString(),
                    modifier = modifier.weight(6f),
                    fontSize = MyfontSize.sp,
                    textAlign = TextAlign.End,
                )
                Text(
                    text = " - ",
                    modifier = modifier.weight(1f),
                    textAlign = TextAlign.Center,
                )
                Text(
                    text = AwayTeam.toString(),
                    modifier = modifier.weight(6f),
                    fontSize = MyfontSize.sp,
                    textAlign = TextAlign.Start,
                )

                // the selected result of this match: "1", "X", "2" or "0" when cleared
                var mutableText by remember { mutableStateOf(" ") }
                // Each composition copies asEsiti[i] into mutableText when it is 1, X or 2; any
                // other value, or a null asEsiti, leaves the remembered text as it was.
                if (GlobalData.asEsiti?.get(i).equals("1")) {
                    mutableText = "1"
                }
                else if (GlobalData.asEsiti?.get(i).equals("X")) {
                    mutableText = "X"
                }
                else if (GlobalData.asEsiti?.get(i).equals("2")) {
                    mutableText = "2"
                }
                // Only the button whose value equals mutableText is yellow, so at most one of the
                // three is highlighted.
                val color = ButtonDefaults.buttonColors(
                    containerColor = if (mutableText == "1") Color.Yellow else Color.Gray
                )

                // Tapping the highlighted button clears the match to "0", tapping another selects
                // it; both state and asEsiti[i] are written so card and saved array agree, e.g.
                // tapping 1 twice ends at "0".
                Button(onClick = {
                        if (mutableText == "1") {
                            mutableText = "0"
                            GlobalData.asEsiti!![i] = "0"
                        }
                        else {
                            mutableText = "1"
                            GlobalData.asEsiti!![i] = "1"
                        }
                    },
                        modifier = modifier.weight(4f),
                        colors = color,
                ) {
                }

                val color1 = ButtonDefaults.buttonColors(
                    containerColor = if (mutableText == "X") Color.Yellow else Color.Gray
                )
                Button(onClick = {
                    if (mutableText == "X") {
                        mutableText = "0"
                        GlobalData.asEsiti!![i] = "0"
                    }
                    else {
                        mutableText = "X"
                        GlobalData.asEsiti!![i] = "X"
                    }
                },
                        modifier = modifier.weight(4f),
                        colors = color1
                ) {
                }

                val color2 = ButtonDefaults.buttonColors(
                    containerColor = if (mutableText == "2") Color.Yellow else Color.Gray
                )
                Button(onClick = {
                    if (mutableText == "2") {
                        mutableText = "0"
                        GlobalData.asEsiti!![i] = "0"
                    }
                    else {
                        mutableText = "2"
                        GlobalData.asEsiti!![i] = "2"
                    }
                },
                        modifier = modifier.weight(4f),
                        colors = color2
                ) {
                }
            }
        }
    }
}

/**
 * Returns GlobalData.data itself; the 40-slot arrays are filled from it, so more than 40 entries
 * in data make the loop throw, while empty data gives the range 0..-1 and no iterations.
 */
fun MatchListR(): List<ItemsViewModelSerieA> {
    val homeTeam = Array(40) { "" }
    val awayTeam = Array(40) { "" }
    for (i in 0 until 40) {
        homeTeam[i] = ""
    }
    for (i in 0 until 40) {
        awayTeam[i] = ""
    }
    for (i in 0..(GlobalData.data.size - 1)){
        homeTeam[i] = GlobalData.data[i].sHomeTeam.toString()
        awayTeam[i] = GlobalData.data[i].sAwayTeam.toString()
        ItemsViewModelSerieA(homeTeam[i], awayTeam[i], "Hu")
    }
    return GlobalData.data
}
