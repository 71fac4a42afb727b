package com.dalretra.bettersoccernext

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import com.dalretra.bettersoccernext.GlobalData.Companion.As2Esiti
import com.dalretra.bettersoccernext.GlobalData.Companion.AsEsiti
import com.dalretra.bettersoccernext.GlobalData.Companion.AsHimBet
import com.dalretra.bettersoccernext.GlobalData.Companion.AsMyBet
import com.dalretra.bettersoccernext.GlobalData.Companion.SAwayTeam
import com.dalretra.bettersoccernext.GlobalData.Companion.SEsiti
import com.dalretra.bettersoccernext.GlobalData.Companion.SGiornata
import com.dalretra.bettersoccernext.GlobalData.Companion.SGiornataGiocataHim
import com.dalretra.bettersoccernext.GlobalData.Companion.SGiornataGiocataMy
import com.dalretra.bettersoccernext.GlobalData.Companion.SGiornataMem
import com.dalretra.bettersoccernext.GlobalData.Companion.SHimBetJS
import com.dalretra.bettersoccernext.GlobalData.Companion.SHomeTeam
import com.dalretra.bettersoccernext.GlobalData.Companion.SLeague
import com.dalretra.bettersoccernext.GlobalData.Companion.SMatchesJS
import com.dalretra.bettersoccernext.GlobalData.Companion.SMyBetJS
import com.dalretra.bettersoccernext.GlobalData.Companion.SOpenJS
import com.dalretra.bettersoccernext.GlobalData.Companion.SProjectUrl
import com.dalretra.bettersoccernext.GlobalData.Companion.SSerieAOpen
import com.dalretra.bettersoccernext.GlobalData.Companion.SSpyUserName
import com.dalretra.bettersoccernext.GlobalData.Companion.data
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URL

private val MyfontSizeMe = 13

@Composable
fun MergeScreen(navController: NavHostController) {
    Scaffold(topBar = {
        NavTopBar(
            widgetTextMy = "Merge",
            bEnabled = true,
            onChangeView = { navController.popBackStack() }
        )
    }) { innerPadding ->
        val isLoading = remember { mutableStateOf(true) }
        val bDataFound = remember { mutableStateOf("") }
        val context1 = LocalContext.current
        var Sessione = remember { StoreManager(context1) }
        var MyUser = Sessione.getUserName
        // An empty stored user name becomes the marker "nullo", which getMyBet reads to fall back
        // to the spied user's bets.
        if (MyUser == "")
            MyUser = "nullo"

        // The key true never changes, so the downloads run once while this screen stays in
        // composition, not on each recomposition.
        LaunchedEffect(true) {
            // Download the round, matches, bets and open state, then leave the loading state
            withContext(Dispatchers.IO) {
                getGiornata()
                getMatches()
                getHimBet()
                getMyBet(MyUser)
                CheckOpen()
            }
            // isLoading turns false only after all five requests have returned.
            isLoading.value = false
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
            // PrintBet must run before ElabMatchesJS, which reads AsEsiti for each row. These Elab
            // steps run again on every recomposition of this branch.
            PrintBet()
            ElabMatchesJS()
            ElabHimBetJS()
            ElabMyBetJS()
            ElabOpenJS()
            PrintMatchesMe(innerPadding, navController)
        }
    }
}

fun ReadBet() {

    if (SEsiti == "null")
        AsEsiti = SEsiti.split(",").toTypedArray()
    else
        AsEsiti = SEsiti.split(",").toTypedArray()

}


fun getGiornata() {

    var url = SProjectUrl + "giornataA.php"
    val response = URL(url).readBytes()
    SGiornata = String(response, Charsets.UTF_8)


}

fun getMatches() {
    SLeague = "SerieA"
    // SLeague is set to "SerieA" in each request function, overwriting the shared value before it
    // goes into the query.
    var url = SProjectUrl + "matches.php?Campionato=" + SLeague

    val response = URL(url).readBytes()
    // The body is decoded as UTF-8 no matter what the response says.
    SMatchesJS = String(response, Charsets.UTF_8)


}

fun getHimBet() {
    SLeague = "SerieA"
    var url = SProjectUrl + "spybet.php?Campionato=" + SLeague + "&User=" + SSpyUserName
    val response = URL(url).readBytes()
    SHimBetJS = String(response, Charsets.UTF_8)
}

/**
 * When sMyUserName is "nullo", this asks for the spied user's bets, so both sets of bets in the
 * cards come from the same user.
 */
fun getMyBet(sMyUserName: String) {
    SLeague = "SerieA"
    var url = SProjectUrl
    if (sMyUserName == "nullo")
        url = url + "spybet.php?Campionato=" + SLeague + "&User=" + SSpyUserName
    else url = url + "spybet.php?Campionato=" + SLeague + "&User=" + sMyUserName
    val response = URL(url).readBytes()
    SMyBetJS = String(response, Charsets.UTF_8)
}

fun CheckOpen() {


    var url = SProjectUrl + "open.php"
    val response = URL(url).readBytes()
    SOpenJS = String(response, Charsets.UTF_8)
}

private fun PrintBet() {
    var arr = 0
    var LocSBetServer = ""
    // This is an exact string comparison, so the round read in getGiornata must match the stored
    // one character for character, with no trimming.
    if (SGiornataMem == SGiornata) {
        AsEsiti = SEsiti.split(",").toTypedArray();
    } else {

        LocSBetServer = ""
        // Twenty appends of "0," give 21 entries after the split, and the last entry is empty.
        while (arr < 20) {
            LocSBetServer += "0,"
            arr += 1

        }
        AsEsiti = LocSBetServer.split(",").toTypedArray()
    }
}

private fun ElabMatchesJS() {

    // The ?. only covers a null string. JSONObject and getJSONArray throw on text that is not JSON
    // or has no "Matches" key.
    var JSonMatches = SMatchesJS?.let { JSONObject(it) }
    var FmatchS = JSonMatches?.getJSONArray("Matches")
    // data is cleared first so that each pass rebuilds the list rather than adding to it.
    data.clear()
    if (FmatchS != null) {
        for (i in 0..FmatchS.length() - 1) {
            var Fmatch = FmatchS.getJSONObject(i)
            SHomeTeam = Fmatch.getString("SC")
            SAwayTeam = Fmatch.getString("SF")
            // The elvis covers only a null AsEsiti. An index past its end still throws.
            data.add(ItemsViewModelSerieA(SHomeTeam, SAwayTeam, AsEsiti?.get(i) ?: "0"))
        }
    }
}

private fun ElabHimBetJS() {

    var JSonMatches = SHimBetJS?.let { JSONObject(it) }
    var FmatchS = JSonMatches?.getJSONArray("Bet")
    // Resetting to "0" means an empty "Bet" array leaves no picks and round "0", so the cards show
    // nothing for this user.
    for (i in 0..9) AsHimBet[i] = "0"
    SGiornataGiocataHim = "0"
    if (FmatchS != null) {
        // When several entries come back, the last one overwrites the earlier ones.
        for (i in 0..FmatchS.length() - 1) {
            var Fmatch = FmatchS.getJSONObject(i)
            AsHimBet[0] = Fmatch.getString("Match1")
            AsHimBet[1] = Fmatch.getString("Match2")
            AsHimBet[2] = Fmatch.getString("Match3")
            AsHimBet[3] = Fmatch.getString("Match4")
            AsHimBet[4] = Fmatch.getString("Match5")
            AsHimBet[5] = Fmatch.getString("Match6")
            AsHimBet[6] = Fmatch.getString("Match7")
            AsHimBet[7] = Fmatch.getString("Match8")
            AsHimBet[8] = Fmatch.getString("Match9")
            AsHimBet[9] = Fmatch.getString("Match10")
            SGiornataGiocataHim = Fmatch.getString("Giornata")
        }

    }
}

private fun ElabMyBetJS() {
    var JSonMatches = SMyBetJS?.let { JSONObject(it) }
    var FmatchS = JSonMatches?.getJSONArray("Bet")
    // Same reset as in ElabHimBetJS, so a user with no bets ends up with all "0" and round "0".
    for (i in 0..9) AsMyBet[i] = "0"
    SGiornataGiocataMy = "0"
    if (FmatchS != null) {
        for (i in 0..FmatchS.length() - 1) {
            var Fmatch = FmatchS.getJSONObject(i)

            AsMyBet[0] = Fmatch.getString("Match1")
            AsMyBet[1] = Fmatch.getString("Match2")
            AsMyBet[2] = Fmatch.getString("Match3")
            AsMyBet[3] = Fmatch.getString("Match4")
            AsMyBet[4] = Fmatch.getString("Match5")
            AsMyBet[5] = Fmatch.getString("Match6")
            AsMyBet[6] = Fmatch.getString("Match7")
            AsMyBet[7] = Fmatch.getString("Match8")
            AsMyBet[8] = Fmatch.getString("Match9")
            AsMyBet[9] = Fmatch.getString("Match10")
            SGiornataGiocataMy = Fmatch.getString("Giornata")
        }

    }

}

private fun ElabOpenJS() {
    var JSonMatches = SOpenJS?.let { JSONObject(it) }
    var FmatchS = JSonMatches?.getJSONArray("Open")

    // With no entries, SSerieAOpen keeps whatever value it had before.
    if (FmatchS != null) {
        for (i in 0..FmatchS.length() - 1) {
            var Fmatch = FmatchS.getJSONObject(i)
            SSerieAOpen = Fmatch.getString("SerieA")

        }
    }
}

@Composable
fun PrintMatchesMe(innerPadding: PaddingValues, navController: NavHostController) {
    val currentContext = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val search = remember { mutableStateOf(TextFieldValue()) }
    val accessToken = UserStoreO(currentContext).getAccessToken.collectAsState(initial = "")
    var sGiocata = As2Esiti
    for (i in 0..9)
        AsEsiti[i] = "0"
    // The split result is used when As2Esiti is non-null, non-empty and not the text "null".
    // Otherwise ten "0," appends give 11 entries, with an empty last one.
    if ((As2Esiti != "") and (As2Esiti != null) and (As2Esiti != "null")) {
        AsEsiti = As2Esiti?.split(",")?.toTypedArray()!!
    } else {

        var LocSBetServer = ""
        for (i in 0..9) {
            LocSBetServer += "0,"
        }
        AsEsiti = LocSBetServer.split(",").toTypedArray()
    }

    var sGiocata1 = As2Esiti
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        AdvanceLazyColumnShowerMe(
            MatchListMy = MatchListMy(),
            modifier = Modifier
                .padding(innerPadding).height(550.dp)

        )
        SSpyUserName?.let { Text(it) }

        Button(onClick = { navController.navigate("spymatches") }) { Text("OK") }

    }
}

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
                    HomeTeam = MatchListMy[it].SHomeTeam,
                    AwayTeam = MatchListMy[it].SAwayTeam,
                    modifier = modifier,
                    it
                )
            }
        )
    }
}

fun getMyfontSizeMe(): Int {
    return MyfontSizeMe

}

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
            // Weights 6+1+6+4+4+4 = 25, so each team name takes 6/25 of the row and each outcome
            // button 4/25.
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
                var STPInitialButton1 = remember { mutableStateOf(" ") }
                var STPInitialButton2 = remember { mutableStateOf(" ") }
                // Any bet string outside the seven listed picks leaves the slot at " ", which
                // lights no button.
                if (SGiornata == SGiornataGiocataHim) {
                    if (AsHimBet[i] == "1") STPInitialButton1.value = "1"
                    else
                        if (AsHimBet[i] == "X") STPInitialButton1.value = "X"
                        else if (AsHimBet[i] == "2") STPInitialButton1.value = "2"
                        else if (AsHimBet[i] == "1X") STPInitialButton1.value = "1X"
                        else if (AsHimBet[i] == "X2") STPInitialButton1.value = "X2"
                        else if (AsHimBet[i] == "12") STPInitialButton1.value = "12"
                        else if (AsHimBet[i] == "1X2") STPInitialButton1.value = "1X2"
                }
                if (SGiornata == SGiornataGiocataMy) {
                    if (AsMyBet[i] == "1") STPInitialButton2.value = "1"
                    else
                        if (AsMyBet[i] == "X") STPInitialButton2.value = "X"
                        else if (AsMyBet[i] == "2") STPInitialButton2.value = "2"
                        else if (AsMyBet[i] == "1X") STPInitialButton2.value = "1X"
                        else if (AsMyBet[i] == "X2") STPInitialButton2.value = "X2"
                        else if (AsMyBet[i] == "12") STPInitialButton2.value = "12"
                        else if (AsMyBet[i] == "1X2") STPInitialButton2.value = "1X2"
                }

                // Button colour for outcome 1: Green if both picks include it, Blue if only the
                // spied user's does, Yellow if only this user's does, Gray if neither. For
                // example, with picks "1X" and "2", the 1 and X buttons are Blue and the 2 button
                // is Yellow.
                Button(
                    onClick = {},
                    modifier = modifier.weight(4f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (STPInitialButton1.value == "1" || STPInitialButton1.value == "1X" || STPInitialButton1.value == "12" || STPInitialButton1.value == "1X2") {
                            if (STPInitialButton2.value == "1" || STPInitialButton2.value == "1X" || STPInitialButton2.value == "12" || STPInitialButton2.value == "1X2") Color.Green else Color.Blue
                        } else {
                            if (STPInitialButton2.value == "1" || STPInitialButton2.value == "1X" || STPInitialButton2.value == "12" || STPInitialButton2.value == "1X2") Color.Yellow else Color.Gray
                        }
                    )
                ) {
                }
                // Same colour rule for X: it counts as picked when the pick is "X", "1X", "X2" or
                // "1X2".
                Button(
                    onClick = {},
                    modifier = modifier.weight(4f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (STPInitialButton1.value == "X" || STPInitialButton1.value == "1X" || STPInitialButton1.value == "X2" || STPInitialButton1.value == "1X2") {
                            if (STPInitialButton2.value == "X" || STPInitialButton2.value == "1X" || STPInitialButton2.value == "X2" || STPInitialButton2.value == "1X2") Color.Green else Color.Blue
                        } else {
                            if (STPInitialButton2.value == "X" || STPInitialButton2.value == "1X" || STPInitialButton2.value == "X2" || STPInitialButton2.value == "1X2") Color.Yellow else Color.Gray
                        }
                    )
                ) {
                }
                // Same colour rule for 2: it counts as picked when the pick is "2", "X2", "12" or
                // "1X2".
                Button(
                    onClick = {},
                    modifier = modifier.weight(4f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (STPInitialButton1.value == "2" || STPInitialButton1.value == "X2" || STPInitialButton1.value == "12" || STPInitialButton1.value == "1X2") {
                            if (STPInitialButton2.value == "2" || STPInitialButton2.value == "X2" || STPInitialButton2.value == "12" || STPInitialButton2.value == "1X2") Color.Green else Color.Blue
                        } else {
                            if (STPInitialButton2.value == "2" || STPInitialButton2.value == "X2" || STPInitialButton2.value == "12" || STPInitialButton2.value == "1X2") Color.Yellow else Color.Gray
                        }
                    )
                ) {
                }
            }
        }
    }

}

fun MatchListMe(): List<ItemsViewModelSerieA> {
    // The arrays are fixed at 40 slots, so data with more than 40 entries makes the loop throw.
    var SHomeTeam = Array(40) { "" }
    var SAwayTeam = Array(40) { "" }
    for (i in 0..data.size - 1) {

        SHomeTeam[i] = data[i].SHomeTeam.toString()
        SAwayTeam[i] = data[i].SAwayTeam.toString()

        ItemsViewModelSerieA(SHomeTeam[i], SAwayTeam[i], "Hu")
    }
    // The list returned is data itself. The ItemsViewModelSerieA built in the loop is not kept.
    return data
}
