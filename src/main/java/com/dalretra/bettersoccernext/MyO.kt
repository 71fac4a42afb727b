/*
 * Builds the Serie A matches screen that sets the bet picks kept as "him" beside those kept as
 * "my" for the current round. MyScreenO shows a spinner while a one-shot effect fetches, on the IO
 * dispatcher, the round number, the match list, both bet sets and the open flag as raw text into
 * GlobalData. When the spinner flag clears, the recomposition parses those strings in a fixed
 * order into GlobalData arrays and the match list. The list composables then read those arrays by
 * row index. All data passes through GlobalData, so the fetch must finish before parsing, and
 * parsing must finish before the cards draw.
 */
package com.dalretra.bettersoccernext

import java.io.IOException
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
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
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Row content lambdas used as Button labels; each match card draws the three outcome labels.
 */
val himButton: @Composable() (RowScope.() -> Unit) = {
    Text("Him")
}

val oneButton: @Composable() (RowScope.() -> Unit) = {
    Text("1")
}

val xButton: @Composable() (RowScope.() -> Unit) = {
    Text("X")
}

val twoButton: @Composable() (RowScope.() -> Unit) = {
    Text("2")
}

@Composable
@RequiresApi(Build.VERSION_CODES.O)
fun MyScreenO(navController: NavHostController) {
    Scaffold(
        topBar = {
                NavTopBar (
                null,
        "Matches",
        true,
                { navController.popBackStack() },
                null
            )
        }
    ) { innerPadding ->

        var bShowProgressBar = remember { mutableStateOf(true)}
        var sTemp = remember { mutableStateOf("")}
        val context = LocalContext.current
        // Keyed on a constant, so the effect starts once when this screen enters composition and
        // is not restarted by the recomposition that the flag change causes.
        LaunchedEffect(true) {
            // With no connection nothing is fetched and bShowProgressBar stays true, so the
            // spinner is shown indefinitely.
            if  (checkForInternet(context)) {
                // Background Thread
                val job = MainScope().launch(Dispatchers.IO) {
                    // The calls run in this order on one IO thread; readText blocks until each
                    // response is read, and Android rejects network reads made on the main thread.
                    try {
                        delay(5)
                        // getGiornata comes first: PrintBet later compares sGiornata with
                        // sGiornataMem, and each card compares it with sGiornataGiocata.
                        getGiornata()
                        getMatches()
                        getHimBet()
                        getMyBet()
                        CheckOpen()
                        // Writing the Compose state from the IO thread triggers recomposition into
                        // the parse-and-list branch; if any call throws IOException, this line is
                        // skipped and the spinner remains.
                        bShowProgressBar.value = false
                    } catch (t: IOException) { t.printStackTrace() }
                }
            }
        }

        if (bShowProgressBar.value){
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            )
            {
                CircularProgressIndicator()
            }
        }
        else {
            // These run on every recomposition of this branch, not once. PrintBet must come first
            // because ElabMatchesJS copies asEsiti into each list item. ElabMyBetJS runs after
            // ElabHimBetJS, so its Giornata value is the one left in sGiornataGiocata.
            PrintBet()
            ElabMatchesJS()
            ElabHimBetJS()
            ElabMyBetJS()
            ElabOpenJS()
            PrintMatchesMy(innerPadding,navController)
        }

    }
}

/**
 * Splits the comma-separated sEsiti into asEsiti, for example "1,X,2" into three entries; the text
 * "null" becomes a single entry "null".
 */
@RequiresApi(Build.VERSION_CODES.N)
private fun ReadBet() {
    if (GlobalData.sEsiti == "null") {
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
        return
    }
    else {
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    }
}

/**
 * Each fetcher stores the whole response body as a String in GlobalData and parses nothing; the
 * Elab functions parse it later.
 */
@RequiresApi(Build.VERSION_CODES.N)
private fun getGiornata() {
    val sUrl = GlobalData.sProjectUrl + "giornataA.php"
    val url = URL(sUrl)
    GlobalData.sGiornata = url.readText()
}

@RequiresApi(Build.VERSION_CODES.N)
private fun getMatches() {
    // Sets the shared league to SerieA before building the query, so any later reader of sLeague
    // sees that value too.
    GlobalData.sLeague = "SerieA"
    val sUrl = GlobalData.sProjectUrl + "matches.php" + "?Campionato=" + GlobalData.sLeague
    val url = URL(sUrl)
    GlobalData.sMatchesJS = url.readText()
}

@RequiresApi(Build.VERSION_CODES.N)
private fun getHimBet() {
    GlobalData.sLeague = "SerieA"
    // The user name is URL-encoded as UTF-8 so that spaces or ampersands in it cannot break the
    // query string.
    val sUrl = GlobalData.sProjectUrl + "spybet.php?Campionato=" + GlobalData.sLeague + "&User=" + URLEncoder.encode(GlobalData.sSpyUserName.toString(), "UTF-8")
    val url = URL(sUrl)
    GlobalData.sHimBetJS = url.readText()
}

@RequiresApi(Build.VERSION_CODES.N)
fun getMyBet() {
    GlobalData.sLeague = "SerieA"
    val sUrl = GlobalData.sProjectUrl + "spybet.php?Campionato=" + GlobalData.sLeague + "&User=" + URLEncoder.encode(GlobalData.sSpyUserName.toString(), "UTF-8")
    val url = URL(sUrl)
    GlobalData.sMyBetJS = url.readText()
}

@RequiresApi(Build.VERSION_CODES.N)
private fun CheckOpen() {
    val sUrl = GlobalData.sProjectUrl + "open.php"
    val url = URL(sUrl)
    GlobalData.sOpenJS = url.readText()
}

/**
 * When the remembered round sGiornataMem equals the fetched sGiornata, the stored outcomes in
 * sEsiti are reused; otherwise asEsiti is reset to zeros.
 */
@RequiresApi(Build.VERSION_CODES.N)
private fun PrintBet() {
    val temp = StringBuilder()
    if (GlobalData.sGiornataMem == GlobalData.sGiornata) {
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
        return
    }
    else
    {
        // Twenty "0," pieces give "0,0,…,0,", and splitting that yields 21 entries with the last
        // one empty, so indexes 0 to 19 read "0".
        for (i in 0..19) {
            temp.append("0,")
        }
        GlobalData.asEsiti = temp.split(",").toTypedArray()
    }
}

@RequiresApi(Build.VERSION_CODES.GINGERBREAD)
private fun ElabMatchesJS() {
    // A null response leaves json and jsonArray null, so the list is cleared and stays empty; a
    // malformed body or a missing Matches key makes org.json throw JSONException.
    val json = GlobalData.sMatchesJS?.let { JSONObject(it) }
    var jsonArray = json?.getJSONArray("Matches")

    if ( GlobalData.data != null){
        GlobalData.data.clear()
    }
    if (jsonArray != null) {
        for (i in 0 until jsonArray.length()) {
            val dataLista = jsonArray.getJSONObject(i)
            GlobalData.sHomeTeam = dataLista.getString("SC")
            GlobalData.sAwayTeam = dataLista.getString("SF")
            // Each row pairs the SC and SF team names with the outcome at the same index in
            // asEsiti, or "0" when asEsiti is null; sHomeTeam and sAwayTeam end up holding the
            // last row's names.
            GlobalData.data.add(ItemsViewModelSerieA(GlobalData.sHomeTeam, GlobalData.sAwayTeam, GlobalData.asEsiti?.get(i) ?: "0"))
        }
    }
}

@RequiresApi(Build.VERSION_CODES.GINGERBREAD)
private fun ElabHimBetJS() {
    val json = GlobalData.sHimBetJS?.let { JSONObject(it) }
    var jsonArray = json?.getJSONArray("Bet")
    // The ten slots and the round are reset first, so an empty or missing Bet array leaves every
    // pick at "0" and sGiornataGiocata at "0", which hides the picks in the cards unless sGiornata
    // is also "0".
    for (i in 0..9) {
        GlobalData.asHimBet[i] = "0"
    }
    GlobalData.sGiornataGiocata = "0"
    if (jsonArray != null) {
        // Every row overwrites all ten slots, so when there are several rows only the last one
        // counts.
        for (i in 0 until jsonArray.length()) {
            val dataLista = jsonArray.getJSONObject(i)
            GlobalData.asHimBet[0] = dataLista.getString("Match1")
            GlobalData.asHimBet[1] = dataLista.getString("Match2")
            GlobalData.asHimBet[2] = dataLista.getString("Match3")
            GlobalData.asHimBet[3] = dataLista.getString("Match4")
            GlobalData.asHimBet[4] = dataLista.getString("Match5")
            GlobalData.asHimBet[5] = dataLista.getString("Match6")
            GlobalData.asHimBet[6] = dataLista.getString("Match7")
            GlobalData.asHimBet[7] = dataLista.getString("Match8")
            GlobalData.asHimBet[8] = dataLista.getString("Match9")
            GlobalData.asHimBet[9] = dataLista.getString("Match10")
            GlobalData.sGiornataGiocata = dataLista.getString("Giornata")
        }
    }
}

@RequiresApi(Build.VERSION_CODES.GINGERBREAD)
private fun ElabMyBetJS() {
    val json = GlobalData.sMyBetJS?.let { JSONObject(it) }
    var jsonArray = json?.getJSONArray("Bet")
    for (i in 0..9) {
        GlobalData.asMyBet[i] = "0"
    }
    // Resetting sGiornataGiocata here discards the value ElabHimBetJS set; after both functions
    // run, it holds this response's Giornata.
    GlobalData.sGiornataGiocata = "0"
    if (jsonArray != null) {
        for (i in 0 until jsonArray.length()) {
            val dataLista = jsonArray.getJSONObject(i)
            GlobalData.asMyBet[0] = dataLista.getString("Match1")
            GlobalData.asMyBet[1] = dataLista.getString("Match2")
            GlobalData.asMyBet[2] = dataLista.getString("Match3")
            GlobalData.asMyBet[3] = dataLista.getString("Match4")
            GlobalData.asMyBet[4] = dataLista.getString("Match5")
            GlobalData.asMyBet[5] = dataLista.getString("Match6")
            GlobalData.asMyBet[6] = dataLista.getString("Match7")
            GlobalData.asMyBet[7] = dataLista.getString("Match8")
            GlobalData.asMyBet[8] = dataLista.getString("Match9")
            GlobalData.asMyBet[9] = dataLista.getString("Match10")
            GlobalData.sGiornataGiocata = dataLista.getString("Giornata")
        }
    }
}

@RequiresApi(Build.VERSION_CODES.GINGERBREAD)
private fun ElabOpenJS() {
    val json = GlobalData.sOpenJS?.let { JSONObject(it) }
    var jsonArray = json?.getJSONArray("Open")

    // Only the SerieA field of the last Open row is kept; with no rows, sSerieAOpen keeps its
    // previous value.
    if (jsonArray != null) {
        for (i in 0 until jsonArray.length()) {
            val dataLista = jsonArray.getJSONObject(i)
            GlobalData.sSerieAOpen = dataLista.getString("SerieA")
        }
    }
}

@ExperimentalAnimationApi
@ExperimentalFoundationApi
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
@Composable
fun PrintMatchesMyO (innerPadding: PaddingValues, navController: NavHostController) {
    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    var textFieldValue by remember { mutableStateOf(TextFieldValue())}
    var sUserName = UserStoreO(context).getAccessToken.collectAsState(initial = "")

    // All three comparisons are evaluated, because or does not short-circuit; an empty string,
    // null or the text "null" each count as no stored outcomes.
    if ((GlobalData.as2Esiti == "") or (GlobalData.as2Esiti == null) or (GlobalData.as2Esiti == "null")){
        val temp = StringBuilder()
        // Writing ten "0" entries first requires asEsiti to hold at least ten slots; the array is
        // then replaced by splitting ten "0," pieces, which gives eleven entries with the last one
        // empty.
        for (i in 0..9) {
            temp.append("0,")
            GlobalData.asEsiti[i] = "0"
        }
        GlobalData.asEsiti = temp.split(",").toTypedArray()
    }
    else
    {
        for (i in 0..9) {
            GlobalData.asEsiti[i] = "0"
        }
        // Otherwise the comma-separated as2Esiti becomes asEsiti, e.g. "1,X,2" gives three
        // entries; this new array replaces the one the zero writes above went into.
        GlobalData.asEsiti = GlobalData.as2Esiti?.split(",")!!.toTypedArray()
    }
    val sEsiti = GlobalData.as2Esiti
    //LazyColumn provides lazy loading ability to list
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ){
        // The list box is fixed at 550 dp high so that the user name and the button below it stay
        // on screen.
        AdvanceLazyColumnShowerMy(
            MatchListMy(),
            Modifier
                .padding(innerPadding)
                .height(550.dp)

        )
        // The name is shown only when sSpyUserName is not null.
        GlobalData.sSpyUserName?.let {
            Text(
                text = it,
            )
        }
        Button(
            onClick = {
                navController.navigate("spymatches")
            }) {
            himButton()
        }
    }

}

@Composable
fun AdvanceLazyColumnShowerMyO(
    MatchListMy: List<ItemsViewModelSerieA>,
    modifier: Modifier
) {
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 1.dp)
    ) {
        // itemsIndexed gives each card its row position, which is the index the card uses into
        // asHimBet and asMyBet.
        itemsIndexed(MatchListMy) { index, item ->
            MatchCardMy(item.sHomeTeam, item.sAwayTeam, Modifier.padding(vertical = 1.dp), index)
        }
    }
}

/**
 * Font size, in sp, for the team names.
 */
val myfontSizeO = 13

@Composable
fun MatchCardMyO(
    HomeTeam: String?,
    AwayTeam: String?,
    modifier: Modifier,
    i: Int,

) {
    Card (
        modifier = modifier
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        )
        {
            // Both picks start as a single space, which matches no outcome, so all three buttons
            // are gray until a pick is set; because the picks are remembered, a pick once set
            // stays for this card across recompositions.
            var sEsiteHim by remember { mutableStateOf(" ")}
            var sEsiteMy by remember { mutableStateOf(" ")}
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(1.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Absolute.Center
            )
            {
                // The team names take weight 6 each, the dash 1 and each outcome button 4, so the
                // row splits 6:1:6:4:4:4.
                Text(
                    text = HomeTeam.toString(),
                    modifier = modifier
                        .weight(6f),
                    fontSize = myfontSizeO.sp,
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
                        .weight(6f),
                    fontSize = myfontSizeO.sp,
                    textAlign = TextAlign.Start
                )

                // Picks are shown only when the fetched round equals the round of the bet data;
                // only the seven listed codes are copied, and any other value leaves the previous
                // pick in place.
                if (GlobalData.sGiornata == GlobalData.sGiornataGiocata) {
                    if (GlobalData.asHimBet[i] == "1") {
                        sEsiteHim = "1"
                    } else if (GlobalData.asHimBet[i] == "X") {
                        sEsiteHim = "X"
                    } else if (GlobalData.asHimBet[i] == "2") {
                        sEsiteHim = "2"
                    } else if (GlobalData.asHimBet[i] == "1X") {
                        sEsiteHim = "1X"
                    } else if (GlobalData.asHimBet[i] == "X2") {
                        sEsiteHim = "X2"
                    } else if (GlobalData.asHimBet[i] == "12") {
                        sEsiteHim = "12"
                    } else if (GlobalData.asHimBet[i] == "1X2") {
                        sEsiteHim = "1X2"
                    }
                }

                if (GlobalData.sGiornata == GlobalData.sGiornataGiocata) {
                    if (GlobalData.asMyBet[i] == "1") {
                        sEsiteMy = "1"
                    } else if (GlobalData.asMyBet[i] == "X") {
                        sEsiteMy = "X"
                    } else if (GlobalData.asMyBet[i] == "2") {
                        sEsiteMy = "2"
                    } else if (GlobalData.asMyBet[i] == "1X") {
                        sEsiteMy = "1X"
                    } else if (GlobalData.asMyBet[i] == "X2") {
                        sEsiteMy = "X2"
                    } else if (GlobalData.asMyBet[i] == "12") {
                        sEsiteMy = "12"
                    } else if (GlobalData.asMyBet[i] == "1X2") {
                        sEsiteMy = "1X2"
                    }
                }

                // Colour rule, the same for all three buttons: gray when neither pick covers this
                // outcome, yellow when only sEsiteMy does, blue when only sEsiteHim does, and
                // green when both do. For example, Him "1X" with My "2" paints 1 blue, X blue and
                // 2 yellow.
                Button(
                    onClick = {

                    },
                    modifier = modifier
                        .weight(4f),
                    colors =
                        when {
                            (sEsiteHim != "1" && sEsiteHim != "1X" && sEsiteHim != "12" && sEsiteHim != "1X2") -> {
                                when {
                                    (sEsiteMy != "1" && sEsiteMy != "1X" && sEsiteMy != "12" && sEsiteMy != "1X2") -> {
                                        ButtonDefaults.buttonColors(Color.Gray)
                                    }
                                    else -> {
                                        ButtonDefaults.buttonColors(Color.Yellow)
                                    }
                                }
                            }
                            else -> {
                                when {
                                    (sEsiteMy != "1" && sEsiteMy != "1X" && sEsiteMy != "12" && sEsiteMy != "1X2") -> {
                                        ButtonDefaults.buttonColors(Color.Blue)
                                    }
                                    else -> {
                                        ButtonDefaults.buttonColors(Color.Green)
                                    }
                                }
                            }
                        }  ,
                ) {
                    oneButton()
                }
                // X is covered by X, 1X, X2 and 1X2.
                Button(
                    onClick = {

                    },
                    modifier = modifier
                        .weight(4f),
                    colors =
                    when {
                        (sEsiteHim != "X" && sEsiteHim != "1X" && sEsiteHim != "X2" && sEsiteHim != "1X2") -> {
                            when {
                                (sEsiteMy != "X" && sEsiteMy != "1X" && sEsiteMy != "X2" && sEsiteMy != "1X2") -> {
                                    ButtonDefaults.buttonColors(Color.Gray)
                                }
                                else -> {
                                    ButtonDefaults.buttonColors(Color.Yellow)
                                }
                            }
                        }
                        else -> {
                            when {
                                (sEsiteMy != "X" && sEsiteMy != "1X" && sEsiteMy != "X2" && sEsiteMy != "1X2") -> {
                                    ButtonDefaults.buttonColors(Color.Blue)
                                }
                                else -> {
                                    ButtonDefaults.buttonColors(Color.Green)
                                }
                            }
                        }
                    }  ,
                ) {
                    xButton()
                }
                // 2 is covered by 2, X2, 12 and 1X2.
                Button(
                    onClick = {

                    },
                    modifier = modifier
                        .weight(4f),
                    colors =
                    when {
                        (sEsiteHim != "2" && sEsiteHim != "X2" && sEsiteHim != "12" && sEsiteHim != "1X2") -> {
                            when {
                                (sEsiteMy != "2" && sEsiteMy != "X2" && sEsiteMy != "12" && sEsiteMy != "1X2") -> {
                                    ButtonDefaults.buttonColors(Color.Gray)
                                }
                                else -> {
                                    ButtonDefaults.buttonColors(Color.Yellow)
                                }
                            }
                        }
                        else -> {
                            when {
                                (sEsiteMy != "2" && sEsiteMy != "X2" && sEsiteMy != "12" && sEsiteMy != "1X2") -> {
                                    ButtonDefaults.buttonColors(Color.Blue)
                                }
                                else -> {
                                    ButtonDefaults.buttonColors(Color.Green)
                                }
                            }
                        }
                    }  ,
                ) {
                    twoButton()
                }
            }
        }
    }
}


/**
 * Returns GlobalData.data itself rather than a copy, so the list shown is the one ElabMatchesJS
 * filled.
 */
fun MatchListMyO(): List<ItemsViewModelSerieA> {
    var sHomeTeamT = Array(40) { "" }
    var sAwayTeamT = Array(40) { "" }

    for (i in 0..(GlobalData.data.size-1)) {
        sHomeTeamT[i] = GlobalData.data[i].sHomeTeam.toString()
        sAwayTeamT[i] = GlobalData.data[i].sAwayTeam.toString()
        ItemsViewModelSerieA(sHomeTeamT[i], sAwayTeamT[i], "Hu")
    }
    return GlobalData.data
}
