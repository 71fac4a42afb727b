/*
 * Runs the Brazil betting screen. It shows a loader while the saved bet is read from StoreManager
 * and the match list, current round and open flag are fetched as raw text into GlobalData on the
 * IO dispatcher. It then parses that text during composition, picks the per-match outcome array
 * asEsitiBrazil and shows one card per match with 1, X and 2 toggles. A button sends the first ten
 * outcomes to the server. All state passes through GlobalData: asEsitiBrazil is rewritten by
 * ReadBet, PrintBet and PrintMatchesB, edited by the cards and read by BetB, so the parse steps
 * only make sense after the fetches have filled their strings.
 */
package com.dalretra.bettersoccernext

import java.io.IOException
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
import androidx.compose.foundation.layout.RowScope

    /**
     * Shows the progress indicator until the background reads finish. The parse and
     * outcome-selection steps are called from the composable body, so they run again whenever that
     * branch recomposes.
     */
    @Composable
    fun BrazilScreenO(navController: NavHostController) {

        Scaffold(
            topBar = {
                NavTopBar(title = "Brazil", canNavigateBack = false)
            },

            ) { innerPadding ->

            val loading = remember { mutableStateOf(true) }
            val loadingText = remember { mutableStateOf("") }

            val context = LocalContext.current

            // Load the stored bet and the remote data, then hide the loader
            LaunchedEffect(true) {
                // An IOException from any of the blocking reads is printed and swallowed. Other
                // exception types are not caught here.
                try {
                    // The four calls run in sequence on the IO dispatcher because the URL reads
                    // block. An exception in one call skips the calls after it.
                    withContext(Dispatchers.IO) {
                        ReadBet(context)
                        getMatches()
                        getGiornata()
                        CheckOpen()
                    }
                    // Reached only if all four calls return; a failed read leaves the loader state
                    // at true.
                    loading.value = false
                } catch (t: IOException) { t.printStackTrace() }
            }

            if (loading.value) {
                Column(
                    modifier = Modifier.fillMaxSize().padding(innerPadding),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Full-screen progress indicator
                    CircularProgressIndicator()
                }
            } else {
                // PrintBet must run before ElabMatchesJS, because ElabMatchesJS copies
                // asEsitiBrazil[i] into each match item.
                PrintBet()

                ElabMatchesJS()
                // Fills sSerieAOpen, which the Bet button checks before sending.
                ElabOpenJS()

                PrintMatchesB(innerPadding,navController)
            }
        }

    }

    /**
     * Maps an empty stored value to the marker "nullo". The outcome array is always the comma
     * split of the stored string, so an empty store gives the one-entry array ["nullo"] and
     * "1,X,2" gives ["1","X","2"].
     */
    private fun ReadBet(context: Context) {
        lateinit var ReadStore: StoreManager
        ReadStore = StoreManager(context)
        GlobalData.sEsitiBrazil=ReadStore.getEsitiBrazil
        if (GlobalData.sEsitiBrazil == "") {
            GlobalData.sEsitiBrazil = "nullo"
        }
        GlobalData.sGiornataBrazilBet=ReadStore.getGiornataBrazilBet
        if (GlobalData.sGiornataBrazilBet == "") {
            GlobalData.sGiornataBrazilBet = "nullo"
        }

        if (GlobalData.sEsitiBrazil != "null" && GlobalData.sEsitiBrazil != "nullo") {
            GlobalData.asEsitiBrazil=GlobalData.sEsitiBrazil.split(",").toTypedArray()
        } else {
            GlobalData.asEsitiBrazil=GlobalData.sEsitiBrazil.split(",").toTypedArray()
        }
    }

    /**
     * Stores the raw response body as the current round. checkGiornata compares it to the saved
     * bet round by exact string equality.
     */
    private fun getGiornata() {
        GlobalData.sGiornataBrazil =
            URL(GlobalData.sProjectUrl + "giornata.php")
                .readBytes()
                .toString(Charsets.UTF_8)
    }

    /**
     * sLeague is set first because the query string is built from it. The body is kept unparsed
     * until ElabMatchesJS.
     */
    private fun getMatches() {
        GlobalData.sLeague = "Brazil"
        GlobalData.sMatchesJS =
            URL(GlobalData.sProjectUrl + "matches.php?Campionato=" + GlobalData.sLeague)
                .readBytes()
                .toString(Charsets.UTF_8)
    }

    /**
     * Keeps the raw JSON body for ElabOpenJS.
     */
    private fun CheckOpen() {
        GlobalData.sOpenJS =
            URL(GlobalData.sProjectUrl + "open.php")
                .readBytes()
                .toString(Charsets.UTF_8)
    }

    @Composable
    private fun PrintBet() {
        // checkGiornata also reloads sGiornataBrazilBet from the store, so the comparison just
        // below gives the same answer as Check.
        val Check = checkGiornata()
        val sBet = StringBuilder()
        val context = LocalContext.current
        // remember keeps one StoreManager across recompositions of this call.
        val ReadStore = remember { StoreManager(context) }
        GlobalData.sGiornataBrazilBet = ReadStore.getGiornataBrazilBet
        if (GlobalData.sGiornataBrazilBet == "") {
            GlobalData.sGiornataBrazilBet = "nullo"
        }
        if (GlobalData.sGiornataBrazilBet == GlobalData.sGiornataBrazil) {
            GlobalData.asEsitiBrazil = GlobalData.sEsitiBrazil.split(",").toTypedArray()
        } else {
            // Twenty "0," split into 21 entries: twenty "0" and a trailing empty string.
            for (i in 0..19) {
                sBet.append("0,")
            }
            GlobalData.asEsitiBrazil = sBet.split(",").toTypedArray()
        }
        // In both branches this replaces the array set above. When both comparisons fail, sBet
        // already holds twenty "0,", so the result is forty zeros plus a trailing "" (41 entries).
        if (Check == true) {
            GlobalData.asEsitiBrazil = GlobalData.sEsitiBrazil.split(",").toTypedArray()
        } else {
            for (i in 0..19) {
                sBet.append("0,")
            }
            GlobalData.asEsitiBrazil = sBet.split(",").toTypedArray()
        }
    }

    /**
     * Returns true only when the saved round (empty mapped to "nullo") equals the fetched round
     * exactly. As a side effect it overwrites GlobalData.sGiornataBrazilBet.
     */
    @Composable
    private fun checkGiornata(): Boolean {
        val context = LocalContext.current
        val softwareKeyboardController = LocalSoftwareKeyboardController.current
        val ReadStore = remember { StoreManager(context) }
        GlobalData.sGiornataBrazilBet = ReadStore.getGiornataBrazilBet
        if (GlobalData.sGiornataBrazilBet == "") {
            GlobalData.sGiornataBrazilBet = "nullo"
        }
        if (GlobalData.sGiornataBrazilBet == GlobalData.sGiornataBrazil) return true
        return false
    }

    private fun ElabMatchesJS() {

        // A null sMatchesJS leaves jsonArray null, so the list ends up empty. A body that is not
        // valid JSON, or that lacks "Matches", makes org.json throw.
        val mainObject = GlobalData.sMatchesJS?.let { JSONObject(it) }
        var jsonArray = mainObject?.getJSONArray("Matches")

        // The list is cleared before it is refilled, so repeated recompositions do not duplicate
        // matches.
        GlobalData.data.clear()
        if (jsonArray != null) {
            for (i in 0 until jsonArray.length()) {
                val jsonObject: JSONObject = jsonArray.getJSONObject(i)
                GlobalData.sHomeTeam=jsonObject.getString("SC")
                GlobalData.sAwayTeam=jsonObject.getString("SF")
                // The elvis only covers a null array. asEsitiBrazil needs an entry at every match
                // index or get(i) throws; for example, ten matches against the 21-entry zero array
                // is fine.
                GlobalData.data.add(
                    ItemsViewModelSerieA(GlobalData.sHomeTeam, GlobalData.sAwayTeam, GlobalData.asEsitiBrazil?.get(i)?:"0")
                )
            }
        }
    }

    /**
     * Each element of "Open" overwrites sSerieAOpen, so the last element's "SerieA" value wins. An
     * empty array leaves the previous value.
     */
    private fun ElabOpenJS() {
        val mainObject = GlobalData.sOpenJS?.let { JSONObject(it) }
        var jsonArray = mainObject?.getJSONArray("Open")
        if (jsonArray != null) {
            for (i in 0 until jsonArray.length()) {
                val jsonObject: JSONObject = jsonArray.getJSONObject(i)
                GlobalData.sSerieAOpen = jsonObject.getString("SerieA")
            }
        }
    }


    @Composable
    fun PrintMatchesB(innerPadding: PaddingValues, navController: NavHostController) {

        val Check = checkGiornata()
        val context = LocalContext.current
        val softwareKeyboardController = LocalSoftwareKeyboardController.current
        val textValue = remember { mutableStateOf(TextFieldValue()) }
        val sBet = StringBuilder()

        // Writes "0" into the first ten slots of the current array in place. The array must be
        // non-null and hold at least ten entries, or this throws.
        for (i in 0..9) {
            GlobalData.asEsitiBrazil!![i] = "0"
        }

        if (!GlobalData.asEsitiBrazil.equals("") && !GlobalData.asEsitiBrazil.equals(null) && !GlobalData.asEsitiBrazil.equals("null")) {
            // When Check is true the array is split again from sEsitiBrazil, which discards the
            // zeros just written. Otherwise it becomes 21 entries: twenty "0" and "".
            if (Check == true) {
                GlobalData.asEsitiBrazil =
                    GlobalData.sEsitiBrazil.split(",").toTypedArray()
            } else {
                for (i in 0..19) {
                    sBet.append("0,")
                }
                GlobalData.asEsitiBrazil =
                    sBet.split(",").toTypedArray()
            }

        } else {
            for (i in 0..9) {
                sBet.append("0,")
            }
            GlobalData.asEsitiBrazil = sBet.split(",").toTypedArray()
        }

        // Turns empty slots among the first ten into "0". For example, a saved "1,,X,..." leaves
        // index 1 as "0", which is what BetB then sends.
        for (i in 0..9) {
            if (GlobalData.asEsitiBrazil!![i] == "") {
                GlobalData.asEsitiBrazil!![i] = "0"
            }
        }

        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The list has a fixed 550dp height so the Bet button row sits below it.
            AdvanceLazyColumnShowerB(MatchListB(), Modifier.padding(innerPadding).height(550.dp))
            Row(
                verticalAlignment = Alignment.Top
            ) {
                ChangeTextBO(
                    Modifier.padding(innerPadding),
                    navController
                )
            }
        }

    }


    @Composable
    fun ChangeTextBO(
        modifier: Modifier = Modifier,
        navController: NavHostController
    ) {

        val state = remember { mutableStateOf("") }
        val context = LocalContext.current
        // Created on each composition of this function rather than remembered.
        val Store = StoreManager(context)

        Column(
            modifier = Modifier.wrapContentSize(),
            verticalArrangement = Arrangement.Center,  // Centers items vertically
            horizontalAlignment = Alignment.CenterHorizontally  // Centers horizontally
        ) {

            Button(onClick = {
                if (GlobalData.sSerieAOpen == "1") {
                    // The coroutine runs in a new CoroutineScope that is not tied to this screen,
                    // so leaving the screen does not cancel it.
                    CoroutineScope(Dispatchers.IO).launch {
                        sendBetCoroutine(Store, navController)
                    }
                } else {
                    state.value = "Bet closed"
                }

            },
                content = {
                    Text("        Bet!        ")
                })
            // The message stays empty until a press while betting is closed sets "Bet closed".
            val message = state.value
            if (message != null) {
                Text(
                    text = message,
                    color = Color.Red,  // Set the color of the text
                    textAlign = TextAlign.Center
                )

            }
        }
    }

    /**
     * Returns GlobalData.data itself, not a copy, so the list shows the last rebuild done by
     * ElabMatchesJS. The local arrays hold 40 names, so more than 40 matches would index past
     * them.
     */
    fun MatchListB(): List<ItemsViewModelSerieA> {
        val HomeTeam = Array(40) { "" }
        val AwayTeam = Array(40) { "" }

        // With an empty data list the range 0..-1 is empty and the loop body never runs.
        for(i in 0..GlobalData.data.size-1)
        {
            HomeTeam[i] = GlobalData.data[i].sHomeTeam.toString()
            AwayTeam[i] = GlobalData.data[i].sAwayTeam.toString()
            ItemsViewModelSerieA(HomeTeam[i], AwayTeam[i], "Hu")
        }

        return GlobalData.data
    }


    /**
     * Each item's index is passed to MatchCardB as its slot in asEsitiBrazil, so the list order
     * must match the order of the saved outcomes.
     */
    @Composable
    fun AdvanceLazyColumnShowerB(
        list: List<ItemsViewModelSerieA>,
        modifier: Modifier
    ) {
        LazyColumn(modifier = modifier,
            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 1.dp)) {
            itemsIndexed(
                items = list
            ) { index, item ->
                MatchCardB(item.sHomeTeam, item.sAwayTeam, Modifier.padding(3.dp), index)
            }
        }
    }

val MyfontSizeB = 13

 /**
  * Draws one match row and its three outcome toggles for slot i. On every recomposition the card
  * takes "1", "X" or "2" from the global slot, and each button press writes the card state and the
  * global slot together.
  */
 @Composable
    fun MatchCardB(
    HomeTeam: String?,
    AwayTeam: String?,
    modifier: Modifier,
    i: Int) {
    Card(modifier = modifier) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally  // Centers horizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()  // Ensures the row takes the full width
                    .padding(1.dp),  // Optional: Adds padding for spacing,
                horizontalArrangement = Arrangement.Absolute.Center,  // Centers items horizontally within the Row
                verticalAlignment = Alignment.CenterVertically  // Centers items vertically within the Row
            ) {
                // The 6:1:6 weights share the row among the two team names and the separator, and
                // each bet button gets a weight of 4.
                Text(
                    text = HomeTeam.toString(),
                    modifier = modifier.weight(6f),
                    fontSize = MyfontSize.sp,
                    textAlign = TextAlign.End  // Align to the right
                )
                Text(
                    text = " - ",
                    modifier = modifier.weight(1f),
                    textAlign = TextAlign.Center
                )
                Text(
                    text = AwayTeam.toString(),
                    modifier = modifier.weight(6f),
                    fontSize = MyfontSize.sp,
                    textAlign = TextAlign.Start  // Align to the left
                )

                // Currently selected outcome for this match
                val sBet = remember { mutableStateOf(" ") }
                // An entry of "0" or "" leaves sBet unchanged. sBet is remembered per card, so
                // the card keeps its last local choice across recompositions.
                if (GlobalData.asEsitiBrazil?.get(i) == "1")
                    sBet.value = "1"
                else if (GlobalData.asEsitiBrazil?.get(i) == "X")
                    sBet.value = "X"
                else if (GlobalData.asEsitiBrazil?.get(i) == "2")
                    sBet.value = "2"
                // Pressing the outcome that is already selected clears it to "0", and any other
                // press selects it. For example, with sBet "1", pressing X sets both sBet and slot
                // i to "X".
                Button(
                    onClick = {

                        if (sBet.value == "1") {
                            sBet.value = "0"
                            GlobalData.asEsitiBrazil!![i] = "0"
                        } else {
                            sBet.value = "1"
                            GlobalData.asEsitiBrazil!![i] = "1"
                        }
                    },
                    content = {
                        Text("1",
                            fontSize = MyfontSize.sp)
                    },
                    modifier = modifier.weight(4f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (sBet.value == "1") Color.Yellow else Color.Gray
                    )
                )

                Button(
                    onClick = {

                        if (sBet.value == "X") {
                            sBet.value = "0"
                            GlobalData.asEsitiBrazil!![i] = "0"
                        } else {
                            sBet.value = "X"
                            GlobalData.asEsitiBrazil!![i] = "X"
                        }
                    },
                    content = {
                        Text("X",
                            fontSize = MyfontSize.sp)
                    },
                    modifier = modifier.weight(4f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (sBet.value == "X") Color.Yellow else Color.Gray
                    )
                )

                Button(
                    onClick = {

                        if (sBet.value == "2") {
                            sBet.value = "0"
                            GlobalData.asEsitiBrazil!![i] = "0"
                        } else {
                            sBet.value = "2"
                            GlobalData.asEsitiBrazil!![i] = "2"
                        }
                    },
                    content = {
                        Text("2",
                            fontSize = MyfontSize.sp)
                    },
                    modifier = modifier.weight(4f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (sBet.value == "2") Color.Yellow else Color.Gray
                    )
                )
            }
        }
    }
    }

    /**
     * Builds a GET request from the user id, slots 0 to 9 and the current round, then performs it
     * as a blocking read. For example, outcomes ["1","X","0",...] produce "&Bet1=1&Bet2=X&Bet3=0".
     * The array needs at least ten entries.
     */
    fun BetB() {
        lateinit var sUrl: String
        lateinit var res: String
        sUrl =
                    GlobalData.sProjectUrl + "betbrazil.php?id_user=" + GlobalData.sID+
                         "&Bet1="+GlobalData.asEsitiBrazil!![0]+"&Bet2="+GlobalData.asEsitiBrazil!![1]+
                         "&Bet3="+GlobalData.asEsitiBrazil!![2]+"&Bet4="+GlobalData.asEsitiBrazil!![3]+
                         "&Bet5="+GlobalData.asEsitiBrazil!![4]+"&Bet6="+GlobalData.asEsitiBrazil!![5]+
                         "&Bet7="+GlobalData.asEsitiBrazil!![6]+"&Bet8="+GlobalData.asEsitiBrazil!![7]+
                         "&Bet9="+GlobalData.asEsitiBrazil!![8]+"&Bet10="+GlobalData.asEsitiBrazil!![9]+
                         "&Giornata="+GlobalData.sGiornataBrazil

        // The read blocks, so it must run off the main thread. An IOException propagates to the
        // caller.
        res =
                URL(sUrl)
                .readBytes()
                .toString(Charsets.UTF_8)

    }

/**
 * Passes BetB as a function reference, so whether and when the request runs is decided by
 * saveBrazilBet.
 */
private suspend fun sendBetCoroutine(store: StoreManager, navController: NavHostController) =
    saveBrazilBet(store, navController, ::BetB)

/**
 * Typed as a RowScope extension so it fits the content slot of a Material 3 Button.
 */
val brazilOOneLabel: @Composable RowScope.() -> Unit = {
    Text("1")
}

/**
 * Same RowScope content shape, showing "X".
 */
val brazilOXLabel: @Composable RowScope.() -> Unit = {
    Text("X")
}

/**
 * Same RowScope content shape, showing "2".
 */
val brazilOTwoLabel: @Composable RowScope.() -> Unit = {
    Text("2")
}

/**
 * Same RowScope content shape, showing "Bet".
 */
val brazilOBetLabel: @Composable RowScope.() -> Unit = {
    Text("Bet")
}
