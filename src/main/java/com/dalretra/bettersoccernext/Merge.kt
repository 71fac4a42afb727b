/*
 * Builds a screen comparing two sets of bets for the current Serie A round: one for the user in
 * sSpyUserName and one for the stored user name. MergeScreen's LaunchedEffect runs five blocking
 * HTTP requests on Dispatchers.IO, and each request stores its raw response text in a GlobalData
 * field. After they succeed, the Elab functions parse that text with org.json into data, asHimBet,
 * asMyBet, the round markers and sSerieAOpen. PrintMatchesMe lists the matches, and MatchCardMe
 * colours each outcome button from both bets at the row's index. Fetches must finish before
 * parsing, and PrintBet must fill asEsiti before ElabMatchesJS reads it.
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
import com.dalretra.bettersoccernext.GlobalData.Companion.asEsiti
import com.dalretra.bettersoccernext.GlobalData.Companion.asHimBet
import com.dalretra.bettersoccernext.GlobalData.Companion.asMyBet
import com.dalretra.bettersoccernext.GlobalData.Companion.sAwayTeam
import com.dalretra.bettersoccernext.GlobalData.Companion.sEsiti
import com.dalretra.bettersoccernext.GlobalData.Companion.sGiornata
import com.dalretra.bettersoccernext.GlobalData.Companion.sGiornataGiocataHim
import com.dalretra.bettersoccernext.GlobalData.Companion.sGiornataGiocataMy
import com.dalretra.bettersoccernext.GlobalData.Companion.sGiornataMem
import com.dalretra.bettersoccernext.GlobalData.Companion.sHimBetJS
import com.dalretra.bettersoccernext.GlobalData.Companion.sHomeTeam
import com.dalretra.bettersoccernext.GlobalData.Companion.sLeague
import com.dalretra.bettersoccernext.GlobalData.Companion.sMatchesJS
import com.dalretra.bettersoccernext.GlobalData.Companion.sMyBetJS
import com.dalretra.bettersoccernext.GlobalData.Companion.sOpenJS
import com.dalretra.bettersoccernext.GlobalData.Companion.sProjectUrl
import com.dalretra.bettersoccernext.GlobalData.Companion.sSerieAOpen
import com.dalretra.bettersoccernext.GlobalData.Companion.sSpyUserName
import com.dalretra.bettersoccernext.GlobalData.Companion.data
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URL
import java.net.URLEncoder
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Button contents for the merge screen: the 1, X and 2 choices and the "Him" button.
 */

val mergeOneLambda: @Composable RowScope.() -> Unit = { Text("1") }
val mergeXLambda: @Composable RowScope.() -> Unit = { Text("X") }
val mergeTwoLambda: @Composable RowScope.() -> Unit = { Text("2") }
val mergeHimLambda: @Composable RowScope.() -> Unit = { Text("Him") }

private val MyfontSizeMe = 13

/**
 * Hosts the screen in a Scaffold whose back arrow pops the navigation stack. The content shows a
 * spinner until the data load clears isLoading, then parses the downloaded text and draws the
 * list.
 */
@Composable
fun MergeScreen(navController: NavHostController) {
    Scaffold(topBar = {
        NavTopBar(
            title = "Merge",
            canNavigateBack = true,
            navigateUp = { navController.popBackStack() }
        )
    }) { innerPadding ->
        val isLoading = remember { mutableStateOf(true) }
        val bDataFound = remember { mutableStateOf("") }
        val context = LocalContext.current
        var Sessione = remember { StoreManager(context) }
        var MyUser = Sessione.getUserName
        // An empty stored name is replaced by the marker "nullo". getMyBet treats that marker as a
        // request for the sSpyUserName bets, so both bet sets then come from the same user.
        if (MyUser == "")
            MyUser = "nullo"

        // The constant key makes the effect start once, when this content enters composition. It
        // is cancelled if the content leaves before the requests finish.
        LaunchedEffect(true) {
            // Download the round, matches, bets and open state, then leave the loading state
            try {
                // URL.readBytes blocks, so the requests run on the IO dispatcher. They run one
                // after another, and each writes its own GlobalData field.
                withContext(Dispatchers.IO) {
                    getGiornata()
                    getMatches()
                    getHimBet()
                    getMyBet(MyUser)
                    CheckOpen()
                }
                // This line is reached only if all five requests return. An IOException is printed
                // and leaves isLoading true, so the spinner stays; other exception types are not
                // caught here.
                isLoading.value = false
            } catch (t: IOException) { t.printStackTrace() }
        }


        // Main content (LazyColumn)
        if (isLoading.value) {

            // Show a loading indicator
            Column(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator()
            }
        } else {
            // PrintBet must run before ElabMatchesJS, which reads asEsiti for each row. These Elab
            // steps run again on every recomposition of this branch.
            PrintBet()
            ElabMatchesJS()
            ElabHimBetJS()
            ElabMyBetJS()
            ElabOpenJS()
            // Runs after the Elab steps because the cards read data, asHimBet and asMyBet.
            PrintMatchesMe(innerPadding, navController)
        }
    }
}

/**
 * Splits the comma-separated sEsiti into asEsiti; for example, "1,X,2" gives three entries and the
 * text "null" gives the single entry "null". Within this file, only MergeScreenLoader calls it.
 */
private fun ReadBet() {

    if (sEsiti == "null")
        asEsiti = sEsiti.split(",").toTypedArray()
    else
        asEsiti = sEsiti.split(",").toTypedArray()

}


/**
 * Stores the whole response body of giornataA.php as the current round. It is later compared by
 * exact string equality with sGiornataMem, sGiornataGiocataHim and sGiornataGiocataMy, so the text
 * must match character for character.
 */
private fun getGiornata() {

    var url = sProjectUrl + "giornataA.php"
    val response = URL(url).readBytes()
    sGiornata = String(response, Charsets.UTF_8)


}

private fun getMatches() {
    sLeague = "SerieA"
    // sLeague is set to "SerieA" in each request function, overwriting the shared value before it
    // goes into the query.
    var url = sProjectUrl + "matches.php?Campionato=" + sLeague

    // The body is expected to be JSON with a "Matches" array, which ElabMatchesJS reads. readBytes
    // throws IOException on connection failures, and MergeScreen catches it.
    val response = URL(url).readBytes()
    sMatchesJS = String(response, Charsets.UTF_8)


}

private fun getHimBet() {
    sLeague = "SerieA"
    // sSpyUserName goes through toString before encoding, so a null name is sent as the literal
    // text "null". URLEncoder turns spaces into "+" and other reserved characters into percent
    // codes.
    var url = sProjectUrl + "spybet.php?Campionato=" + sLeague + "&User=" + URLEncoder.encode(sSpyUserName.toString(), "UTF-8")
    val response = URL(url).readBytes()
    sHimBetJS = String(response, Charsets.UTF_8)
}

/**
 * Calls the same spybet.php endpoint as getHimBet, but for the given name. The marker "nullo" from
 * MergeScreen switches the request to sSpyUserName. The body goes to sMyBetJS for ElabMyBetJS.
 */
fun getMyBet(sMyUserName: String) {
    sLeague = "SerieA"
    var url = sProjectUrl
    if (sMyUserName == "nullo")
        url = url + "spybet.php?Campionato=" + sLeague + "&User=" + URLEncoder.encode(sSpyUserName.toString(), "UTF-8")
    else url = url + "spybet.php?Campionato=" + sLeague + "&User=" + URLEncoder.encode(sMyUserName, "UTF-8")
    val response = URL(url).readBytes()
    sMyBetJS = String(response, Charsets.UTF_8)
}

/**
 * Downloads the open-state JSON for ElabOpenJS. Like the other requests, it blocks and must stay
 * off the main thread.
 */
private fun CheckOpen() {


    var url = sProjectUrl + "open.php"
    val response = URL(url).readBytes()
    sOpenJS = String(response, Charsets.UTF_8)
}

/**
 * Chooses the outcome array for the rows. When the remembered round sGiornataMem equals the
 * downloaded sGiornata, the saved sEsiti is split; otherwise twenty "0," pieces are joined.
 * Because that text ends with a comma, its split yields 21 entries: twenty zeros and a final empty
 * string.
 */
private fun PrintBet() {
    var i = 0
    var LocSBetServer = ""
    if (sGiornataMem == sGiornata) {
        asEsiti = sEsiti.split(",").toTypedArray();
    } else {

        LocSBetServer = ""
        while (i < 20) {
            LocSBetServer += "0,"
            i += 1

        }
        asEsiti = LocSBetServer.split(",").toTypedArray()
    }
}

/**
 * Rebuilds the shared data list from the "Matches" array, pairing each match with the outcome at
 * the same index in asEsiti. The shared sHomeTeam and sAwayTeam end up holding the last match's
 * teams. org.json throws JSONException for a malformed body or a missing key. An empty array
 * leaves data empty because 0..-1 is an empty range.
 */
private fun ElabMatchesJS() {

    var JSonMatches = sMatchesJS?.let { JSONObject(it) }
    var FmatchS = JSonMatches?.getJSONArray("Matches")
    data.clear()
    if (FmatchS != null) {
        for (i in 0..FmatchS.length() - 1) {
            var Fmatch = FmatchS.getJSONObject(i)
            sHomeTeam = Fmatch.getString("SC")
            sAwayTeam = Fmatch.getString("SF")
            // The elvis covers only a null asEsiti. An index past its end still throws.
            data.add(ItemsViewModelSerieA(sHomeTeam, sAwayTeam, asEsiti?.get(i) ?: "0"))
        }
    }
}

/**
 * Resets all ten slots of asHimBet and the round marker before parsing, so a reply with no "Bet"
 * entries leaves zeros and "0" rather than earlier picks. asHimBet needs at least ten slots. With
 * several entries, each one overwrites all ten slots and the last one wins.
 */
private fun ElabHimBetJS() {

    var JSonMatches = sHimBetJS?.let { JSONObject(it) }
    var FmatchS = JSonMatches?.getJSONArray("Bet")
    for (i in 0..9) asHimBet[i] = "0"
    sGiornataGiocataHim = "0"
    if (FmatchS != null) {
        for (i in 0..FmatchS.length() - 1) {
            var Fmatch = FmatchS.getJSONObject(i)
            asHimBet[0] = Fmatch.getString("Match1")
            asHimBet[1] = Fmatch.getString("Match2")
            asHimBet[2] = Fmatch.getString("Match3")
            asHimBet[3] = Fmatch.getString("Match4")
            asHimBet[4] = Fmatch.getString("Match5")
            asHimBet[5] = Fmatch.getString("Match6")
            asHimBet[6] = Fmatch.getString("Match7")
            asHimBet[7] = Fmatch.getString("Match8")
            asHimBet[8] = Fmatch.getString("Match9")
            asHimBet[9] = Fmatch.getString("Match10")
            sGiornataGiocataHim = Fmatch.getString("Giornata")
        }

    }
}

/**
 * Applies the same parsing as ElabHimBetJS to sMyBetJS, filling asMyBet and sGiornataGiocataMy.
 * With no entries every slot stays "0", a code that lights no button in MatchCardMe.
 */
private fun ElabMyBetJS() {
    var JSonMatches = sMyBetJS?.let { JSONObject(it) }
    var FmatchS = JSonMatches?.getJSONArray("Bet")
    for (i in 0..9) asMyBet[i] = "0"
    sGiornataGiocataMy = "0"
    if (FmatchS != null) {
        for (i in 0..FmatchS.length() - 1) {
            var Fmatch = FmatchS.getJSONObject(i)

            asMyBet[0] = Fmatch.getString("Match1")
            asMyBet[1] = Fmatch.getString("Match2")
            asMyBet[2] = Fmatch.getString("Match3")
            asMyBet[3] = Fmatch.getString("Match4")
            asMyBet[4] = Fmatch.getString("Match5")
            asMyBet[5] = Fmatch.getString("Match6")
            asMyBet[6] = Fmatch.getString("Match7")
            asMyBet[7] = Fmatch.getString("Match8")
            asMyBet[8] = Fmatch.getString("Match9")
            asMyBet[9] = Fmatch.getString("Match10")
            sGiornataGiocataMy = Fmatch.getString("Giornata")
        }

    }

}

/**
 * Sets sSerieAOpen from the "SerieA" field of each "Open" entry, so with several entries the last
 * one decides.
 */
private fun ElabOpenJS() {
    var JSonMatches = sOpenJS?.let { JSONObject(it) }
    var FmatchS = JSonMatches?.getJSONArray("Open")

    // With no entries, sSerieAOpen keeps whatever value it had before.
    if (FmatchS != null) {
        for (i in 0..FmatchS.length() - 1) {
            var Fmatch = FmatchS.getJSONObject(i)
            sSerieAOpen = Fmatch.getString("SerieA")

        }
    }
}

/**
 * Prepares asEsiti, then lays out the match list, the sSpyUserName label and an OK button that
 * navigates to the "spymatches" route.
 */
@Composable
fun PrintMatchesMe(innerPadding: PaddingValues, navController: NavHostController) {
    val currentContext = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val search = remember { mutableStateOf(TextFieldValue()) }
    val accessToken = UserStoreO(currentContext).getAccessToken.collectAsState(initial = "")
    var sGiocata = as2Esiti
    // Writes into the existing array, so asEsiti needs at least ten entries here. PrintBet's zero
    // path leaves 21.
    for (i in 0..9)
        asEsiti[i] = "0"
    // The split result is used when as2Esiti is non-null, non-empty and not the text "null".
    // Otherwise ten "0," appends give 11 entries, with an empty last one.
    if ((as2Esiti != "") and (as2Esiti != null) and (as2Esiti != "null")) {
        // The !! is needed because a shared mutable property cannot be smart-cast after the null
        // check. The infix `and` evaluates all three comparisons, and none of them can throw.
        asEsiti = as2Esiti?.split(",")?.toTypedArray()!!
    } else {

        var LocSBetServer = ""
        for (i in 0..9) {
            LocSBetServer += "0,"
        }
        asEsiti = LocSBetServer.split(",").toTypedArray()
    }

    var sGiocata1 = as2Esiti
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // MatchListMy, defined in My.kt, returns the shared data list itself, so the rows are
        // whatever ElabMatchesJS just built. The list is fixed at 550dp high and scrolls within
        // that space.
        AdvanceLazyColumnShowerMe(
            MatchListMy = MatchListMy(),
            modifier = Modifier
                .padding(innerPadding).height(550.dp)

        )
        sSpyUserName?.let { Text(it) }

        Button(onClick = { navController.navigate("spymatches") }) { Text("OK") }

    }
}

/**
 * Draws one MatchCardMe per entry and passes the row index as i. The card reads asHimBet[i] and
 * asMyBet[i], so the list must not be longer than those arrays.
 */
@Composable
fun AdvanceLazyColumnShowerMe(
    MatchListMy: List<ItemsViewModelSerieA>,
    modifier: Modifier,
) {
    LazyColumn(
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 1.dp),
        modifier = modifier
    ) {
        items(
            count = MatchListMy.size,

            itemContent = {

                MatchCardMe(
                    HomeTeam = MatchListMy[it].sHomeTeam,
                    AwayTeam = MatchListMy[it].sAwayTeam,
                    modifier = Modifier.padding(horizontal = 0.dp, vertical = 1.dp),
                    it
                )
            }
        )
    }
}

fun getMyfontSizeMe(): Int {
    return MyfontSizeMe

}

/**
 * Shows the two team names and three outcome buttons whose colours compare both bets for row i. A
 * button is Green when both bets include its outcome, Blue when only asHimBet does, Yellow when
 * only asMyBet does, and Gray when neither does. For example, Him "1X" against My "X2" gives 1
 * Blue, X Green and 2 Yellow.
 */
@Composable
fun MatchCardMe(
    HomeTeam: String?,
    AwayTeam: String?,
    modifier: Modifier,
    i: Int


) {
    Card(
        modifier = modifier,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(1.dp),
                horizontalArrangement = Arrangement.Absolute.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = HomeTeam.toString(),
                    modifier = modifier.weight(6f),
                    fontSize = getMyfontSizeO().sp,
                    textAlign = TextAlign.End
                )

                Text(
                    text = " - ",
                    modifier = modifier.weight(1f),
                    textAlign = TextAlign.Center
                )
                Text(
                    text = AwayTeam.toString(),
                    modifier = modifier.weight(6f),
                    fontSize = getMyfontSizeO().sp,
                    textAlign = TextAlign.Start

                )

                // Mutable state to track current button states
                var sEsiteHim = remember { mutableStateOf(" ") }
                var sEsiteMy = remember { mutableStateOf(" ") }
                // A bet is copied into the card's state only when its round marker equals the
                // current round. Otherwise, and for codes outside the seven listed, the state
                // keeps its previous value, which starts as a blank that matches no button.
                if (sGiornata == sGiornataGiocataHim) {
                    if (asHimBet[i] == "1") sEsiteHim.value = "1"
                    else
                        if (asHimBet[i] == "X") sEsiteHim.value = "X"
                        else if (asHimBet[i] == "2") sEsiteHim.value = "2"
                        else if (asHimBet[i] == "1X") sEsiteHim.value = "1X"
                        else if (asHimBet[i] == "X2") sEsiteHim.value = "X2"
                        else if (asHimBet[i] == "12") sEsiteHim.value = "12"
                        else if (asHimBet[i] == "1X2") sEsiteHim.value = "1X2"
                }
                if (sGiornata == sGiornataGiocataMy) {
                    if (asMyBet[i] == "1") sEsiteMy.value = "1"
                    else
                        if (asMyBet[i] == "X") sEsiteMy.value = "X"
                        else if (asMyBet[i] == "2") sEsiteMy.value = "2"
                        else if (asMyBet[i] == "1X") sEsiteMy.value = "1X"
                        else if (asMyBet[i] == "X2") sEsiteMy.value = "X2"
                        else if (asMyBet[i] == "12") sEsiteMy.value = "12"
                        else if (asMyBet[i] == "1X2") sEsiteMy.value = "1X2"
                }

                // A bet includes outcome 1 when it is "1", "1X", "12" or "1X2". The X and 2
                // buttons below test their matching code sets the same way.
                Button(
                    onClick = {},
                    modifier = modifier.weight(4f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (sEsiteHim.value == "1" || sEsiteHim.value == "1X" || sEsiteHim.value == "12" || sEsiteHim.value == "1X2") {
                            if (sEsiteMy.value == "1" || sEsiteMy.value == "1X" || sEsiteMy.value == "12" || sEsiteMy.value == "1X2") Color.Green else Color.Blue
                        } else {
                            if (sEsiteMy.value == "1" || sEsiteMy.value == "1X" || sEsiteMy.value == "12" || sEsiteMy.value == "1X2") Color.Yellow else Color.Gray
                        }
                    )
                ) {
                    mergeOneLambda(this)
                }
                Button(
                    onClick = {},
                    modifier = modifier.weight(4f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (sEsiteHim.value == "X" || sEsiteHim.value == "1X" || sEsiteHim.value == "X2" || sEsiteHim.value == "1X2") {
                            if (sEsiteMy.value == "X" || sEsiteMy.value == "1X" || sEsiteMy.value == "X2" || sEsiteMy.value == "1X2") Color.Green else Color.Blue
                        } else {
                            if (sEsiteMy.value == "X" || sEsiteMy.value == "1X" || sEsiteMy.value == "X2" || sEsiteMy.value == "1X2") Color.Yellow else Color.Gray
                        }
                    )
                ) {
                    mergeXLambda(this)
                }
                Button(
                    onClick = {},
                    modifier = modifier.weight(4f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (sEsiteHim.value == "2" || sEsiteHim.value == "X2" || sEsiteHim.value == "12" || sEsiteHim.value == "1X2") {
                            if (sEsiteMy.value == "2" || sEsiteMy.value == "X2" || sEsiteMy.value == "12" || sEsiteMy.value == "1X2") Color.Green else Color.Blue
                        } else {
                            if (sEsiteMy.value == "2" || sEsiteMy.value == "X2" || sEsiteMy.value == "12" || sEsiteMy.value == "1X2") Color.Yellow else Color.Gray
                        }
                    )
                ) {
                    mergeTwoLambda(this)
                }
            }
        }
    }

}

/**
 * Returns the shared data list itself, not a copy. The loop copies team names into local 40-slot
 * arrays, so more than 40 entries in data would throw ArrayIndexOutOfBoundsException.
 */
fun MatchListMe(): List<ItemsViewModelSerieA> {
    var sHomeTeam = Array(40) { "" }
    var sAwayTeam = Array(40) { "" }
    for (i in 0..data.size - 1) {

        sHomeTeam[i] = data[i].sHomeTeam.toString()
        sAwayTeam[i] = data[i].sAwayTeam.toString()

        ItemsViewModelSerieA(sHomeTeam[i], sAwayTeam[i], "Hu")
    }
    return data
}

// Loads all screen data in the background, then clears the loading flag on the main thread.
internal class MergeScreenLoader constructor(
    private val sMyUserName: String,
    private val isLoading: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    /**
     * Starts the loading job in a new Dispatchers.Default scope and returns at once, so the job is
     * not cancelled with the caller. ReadBet runs first and splits sEsiti before any request. An
     * IOException is printed and leaves isLoading true.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                ReadBet()
                getGiornata()
                getMatches()
                getHimBet()
                getMyBet(sMyUserName)
                CheckOpen()
                withContext(Dispatchers.Main) {
                    isLoading.value = false
                }
            } catch (t: IOException) { t.printStackTrace() }
        }
    }
}
