/*
 * Loads the current Serie A round, its matches, the bet of the user in sSpyUserName and the open
 * flag, then lists the matches. MergeScreenO starts a background job that splits sEsiti, downloads
 * that text into GlobalData fields and clears isLoading on the main thread. The private PrintBet,
 * ElabMatchesJS, ElabBetJS and ElabOpenJS then turn the raw text into asEsiti, data, asBet,
 * sGiornataGiocata and sSerieAOpen before PrintMatchesMerge draws the list. Its rows come from
 * MatchCardMe in Merge.kt, which reads asHimBet and asMyBet. MatchCardMeO draws a card from asBet
 * alone.
 */
package com.dalretra.bettersoccernext

import java.io.IOException
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Button contents for the merge-once screen: the "Him" button and the 1, X and 2 choices.
 */
val mergeOnceHimLambda: @Composable RowScope.() -> Unit = { Text("Him") }
val mergeOnceOneLambda: @Composable RowScope.() -> Unit = { Text("1") }
val mergeOnceXLambda: @Composable RowScope.() -> Unit = { Text("X") }
val mergeOnceTwoLambda: @Composable RowScope.() -> Unit = { Text("2") }

val MyfontSizeMeO = 13

/**
 * Follows the same spinner-then-list pattern as MergeScreen, but with a single bet request and no
 * stored user name lookup.
 */
@Composable
fun MergeScreenO(
    navController: NavHostController
) {
    Scaffold(
        topBar = {
            NavTopBar(
                null,
                "Merge",
                true,
                { navController.popBackStack() },
                null,
            )
        },
    )
    {
        val isLoading = remember { mutableStateOf(true) }
        val liveDataContent = remember { mutableStateOf("") }
        LaunchedEffect(key1 = true) {
            // The work is launched in a new Dispatchers.Default scope, so the effect returns at
            // once and the job keeps running even if the screen leaves composition. A failing
            // request throws IOException, skips the remaining requests and leaves the spinner
            // showing.
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    // PrintBet replaces the asEsiti set here once loading ends.
                    ReadBet()
                    getGiornata()
                    getMatches()
                    getBet()
                    CheckOpen()

                    withContext(Dispatchers.Main) {
                        isLoading.value = false // Update loading state when data is ready
                    }
                } catch (t: IOException) { t.printStackTrace() }
            }
        }

        // Show loading spinner while data is being fetched
        if (isLoading.value) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(it), // Use the provided padding
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                CircularProgressIndicator()
            }
        } else {
            // Display the content when data is available
            PrintBet()
            ElabMatchesJS()
            ElabBetJS()
            ElabOpenJS()
            PrintMatchesMerge(it, navController)
        }

    }
}

/**
 * Splits sEsiti at each comma into asEsiti; the text "null" becomes the single entry "null".
 */
private fun ReadBet() {
    if (sEsiti == "null") {
        asEsiti = sEsiti.split(
            ","
        ).toTypedArray()
    } else {
        asEsiti = sEsiti.split(
            ","
        ).toTypedArray()
    }
}

/**
 * String(bytes) decodes with the platform default charset, which is UTF-8 on Android. The whole
 * body becomes the current round and is compared by exact equality.
 */
private fun getGiornata() { // Spy
    val myUrl = sProjectUrl + "giornataA.php"
    val url = java.net.URL(myUrl)
    val myBytesJS = url.readBytes()
    sGiornata = String(myBytesJS)
}

/**
 * Sets sLeague to "SerieA" before building the query, replacing whatever another screen left
 * there.
 */
private fun getMatches() { // Spy
    sLeague = "SerieA"
    val myUrl = sProjectUrl + "matches.php?Campionato=" + sLeague
    val url = java.net.URL(myUrl)
    val myBytesJS = url.readBytes()
    sMatchesJS = String(myBytesJS)
}

/**
 * Because of toString, a null sSpyUserName is sent as the literal text "null". The body goes to
 * sBetJS for ElabBetJS.
 */
private fun getBet() { // Spy
    sLeague = "SerieA"
    val myUrl = sProjectUrl + "spybet.php?Campionato=" + sLeague + "&User=" + URLEncoder.encode(sSpyUserName.toString(), "UTF-8")
    val url = java.net.URL(myUrl)
    val myBytesJS = url.readBytes()
    sBetJS = String(myBytesJS)
}

/**
 * Stores the open-state JSON for ElabOpenJS.
 */
private fun CheckOpen() { // Check Campionato Aperto
    val myUrl = sProjectUrl + "open.php"
    val url = java.net.URL(myUrl)
    val myBytesJS = url.readBytes()
    sOpenJS = String(myBytesJS)
}

/**
 * When the remembered round sGiornataMem equals the downloaded one, the saved sEsiti is split.
 * Otherwise twenty "0," pieces give 21 entries: twenty zeros and an empty last one.
 */
private fun PrintBet() {
    val sb: StringBuilder = StringBuilder()
    // Check whether the stored Giornata is the current one
    if (sGiornataMem == sGiornata) {
        // Load Bet
        GlobalData.asEsiti = sEsiti.split(",").toTypedArray()
    } else {
        for (i in 0..19) {
            sb.append("0,")
        }
        GlobalData.asEsiti = sb.split(",").toTypedArray()
    }
}

/**
 * Rebuilds data from the "Matches" array, giving each row the outcome at the same index in
 * asEsiti. asEsiti must hold at least as many entries as there are matches.
 */
private fun ElabMatchesJS() {
    val jsObjMatches = sMatchesJS?.let { JSONObject(it) }
    var jsonArray = jsObjMatches?.getJSONArray("Matches")
    data.clear()
    if (jsonArray != null) {
        for (i in 0 until jsonArray.length()) {
            val jsonobject = jsonArray.getJSONObject(i)
            sHomeTeam = jsonobject.getString("SC")
            sAwayTeam = jsonobject.getString("SF")
            data.add(
                ItemsViewModelSerieA(
                    sHomeTeam = sHomeTeam,
                    sAwayTeam = sAwayTeam,
                    asEsiti?.get(i) ?: "0" // Use null-safe call and default value
                )
            )
        }
    }
}
/**
 * Clears the ten asBet slots and sets sGiornataGiocata to "0" first, so a reply with no "Bet"
 * entries leaves only "0" codes, which light no button. With several entries, each one overwrites
 * all ten slots and the last one wins.
 */
private fun ElabBetJS() {
    val jsObjBet = sBetJS?.let { JSONObject(it) }
    val jsonArray = jsObjBet?.getJSONArray("Bet")
    for (l in 0..9) {
        asBet[l] = "0"
    }
    GlobalData.sGiornataGiocata = "0"
    if (jsonArray != null) {
        for (i in 0 until jsonArray.length()) {
            val jsonobject = jsonArray.getJSONObject(i)
            asBet[0] = jsonobject.getString("Match1")
            asBet[1] = jsonobject.getString("Match2")
            asBet[2] = jsonobject.getString("Match3")
            asBet[3] = jsonobject.getString("Match4")
            asBet[4] = jsonobject.getString("Match5")
            asBet[5] = jsonobject.getString("Match6")
            asBet[6] = jsonobject.getString("Match7")
            asBet[7] = jsonobject.getString("Match8")
            asBet[8] = jsonobject.getString("Match9")
            asBet[9] = jsonobject.getString("Match10")
            GlobalData.sGiornataGiocata = jsonobject.getString("Giornata")
        }
    }
}

/**
 * Takes "SerieA" from each "Open" entry, and the last one wins. With no entries, sSerieAOpen keeps
 * its earlier value.
 */
private fun ElabOpenJS() {
    val jsObjOpen = sOpenJS?.let { JSONObject(it) }
    var jsonArray = jsObjOpen?.getJSONArray("Open")
    if (jsonArray != null) {
        for (i in 0 until jsonArray.length()) {
            val jsonobject = jsonArray.getJSONObject(i)
            sSerieAOpen = jsonobject.getString("SerieA")
        }
    }
}

/**
 * Prepares asEsiti from as2Esiti, then shows the match list, the sSpyUserName label and a button
 * to the "spymatches" route.
 */
@Composable
fun PrintMatchesMerge(
    innerPadding: PaddingValues,
    navController: NavHostController
    )
{
    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val mTextFieldValue = remember { mutableStateOf(TextFieldValue()) }
    val mUserStore = UserStoreO(context)
    val mSaveData = mUserStore.getAccessToken.collectAsState(initial = "")
    // Load Esiti for each User and each Giornata
    as2Esiti
    // Assigns into the current array, so asEsiti needs at least ten entries at this point.
    for (l in 0..9) {
        asEsiti[l] = "0"
    }

    // || stops at the first true test, so the null check runs before the string comparisons. The
    // zero path gives ten zeros plus an empty eleventh entry.
    if (as2Esiti == null || as2Esiti == "null" || as2Esiti == "") {
        var sb = StringBuilder()
        for (i in 0..9) {
            sb.append("0,")
        }
        asEsiti = sb.split(",").toTypedArray()
    } else {
        // !! is required because a shared mutable property cannot be smart-cast after the null
        // test.
        asEsiti = as2Esiti!!.split(
            ",",
        ).toTypedArray()
    }
    as2Esiti

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // MatchListMe returns GlobalData.data itself, as filled by ElabMatchesJS. The list is
        // 550dp high and scrolls within that space.
        AdvanceLazyColumnShowerMeO(MatchListMe(),Modifier.padding(innerPadding).height(550.dp))
        sSpyUserName?.let { Text(it) }
        Button(
            onClick = {
                navController.navigate("spymatches")

            }) {
        }
    }
}

/**
 * itemsIndexed hands over each item with its position. The position becomes i in MatchCardMe,
 * which uses it to index asHimBet and asMyBet.
 */
@Composable
fun AdvanceLazyColumnShowerMeO(MatchListMe: List<ItemsViewModelSerieA>,modifier: Modifier) {
    val contentPadding = PaddingValues(horizontal = 8.dp, vertical = 1.dp)
    LazyColumn(
        modifier=modifier,
        contentPadding= contentPadding
    ){
        itemsIndexed(MatchListMe) { i, card ->
            MatchCardMe(
                HomeTeam = card.sHomeTeam,
                AwayTeam = card.sAwayTeam,
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 1.dp),
                i = i
            )
        }

    }
}

/**
 * Returns the shared data list itself. The loop copies names into local 40-slot arrays, so more
 * than 40 matches would throw ArrayIndexOutOfBoundsException.
 */
fun MatchListMeO(): List<ItemsViewModelSerieA> {
    // Initialize two empty arrays with 40 items
    var sHomeTeamArray = Array(40) { "" }
    var sAwayTeamArray = Array(40) { "" }

    for (i in 0..GlobalData.data.size-1) {
        sHomeTeamArray[i] = "${GlobalData.data[i].sHomeTeam}"
        sAwayTeamArray[i] = "${GlobalData.data[i].sAwayTeam}"

        ItemsViewModelSerieA(sHomeTeamArray[i], sAwayTeamArray[i], "Hu")
    }

    return data
}

/**
 * Draws one match with a single bet. Each button is Blue when sBet includes its outcome and Gray
 * otherwise; for example, "X2" lights X and 2 and leaves 1 Gray.
 */
@Composable
fun MatchCardMeO(HomeTeam: String?, AwayTeam: String?, modifier: Modifier,i: Int) {
    Card(
        modifier=modifier,
    ){
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Row (
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(1.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Absolute.Center
            ){
                Text(
                    modifier=modifier.weight(6f),
                    text= "$HomeTeam",
                    fontSize = myfontSize.sp,
                    textAlign = TextAlign.End
                )

                Text(
                    modifier=modifier.weight(1f),
                    text= " - ",
                    textAlign = TextAlign.Center
                )

                Text(
                    modifier=modifier.weight(6f),
                    text= "$AwayTeam",
                    fontSize= myfontSize.sp,
                    textAlign = TextAlign.Start
                )
                var sBet = remember { mutableStateOf(" ") }
                // The bet is applied only when sGiornataGiocata equals the current round. The when
                // has no else, so other codes leave sBet at its previous value, which is blank at
                // first.
                if (sGiornata == sGiornataGiocata) {
                    when (asBet[i]) {
                        "1" -> sBet.value = "1"
                        "X" -> sBet.value = "X"
                        "2" -> sBet.value = "2"
                        "1X" -> sBet.value = "1X"
                        "X2" -> sBet.value = "X2"
                        "12" -> sBet.value = "12"
                        "1X2" -> sBet.value = "1X2"

                    }
                }
                Button(
                    onClick = {
                    },
                    modifier = modifier
                        .weight(4f),
                    colors = ButtonDefaults.buttonColors(containerColor = if (sBet.value in listOf("1", "1X", "12", "1X2")) Color.Blue else Color.Gray)
                ) {
                }

                Button(
                    onClick = {
                    },
                    modifier = modifier
                        .weight(4f),
                    colors = ButtonDefaults.buttonColors(containerColor = if (sBet.value in listOf( "X", "1X", "X2", "1X2")) Color.Blue else Color.Gray)
                ) {
                }

                Button(
                    onClick = {
                    },
                    modifier = modifier
                        .weight(4f),
                    colors = ButtonDefaults.buttonColors(containerColor = if (sBet.value in listOf( "2", "X2", "12", "1X2")) Color.Blue else Color.Gray)
                ) {
                }
            }
        }
    }
}
