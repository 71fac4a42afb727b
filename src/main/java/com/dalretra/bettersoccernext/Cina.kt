/*
 * Shows a betting screen that, on entry, reads a saved pick string and its round label from
 * StoreManager, then fetches the current round, the match list for league "China" and an
 * open/closed flag from the server on the IO dispatcher. The raw text lands in GlobalData.
 * Composition parses it only after every load has finished: PrintBet fills
 * GlobalData.asEsitiBrazil, ElabMatchesJS builds dataGoal by pairing each match with the pick at
 * the same index, and ElabOpenJS sets sSerieAOpen. Each MatchCardC toggles its 1/X/2 pick directly
 * in asEsitiBrazil, and the Bet button submits the first ten picks through BetC when sSerieAOpen
 * is "1".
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import kotlin.io.readBytes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.URL

/**
 * Font size in sp for the 1, X and 2 labels inside each match card; team names and the Bet/DC
 * buttons use MyfontSize instead.
 */
val MyfontSizeC = 13
@Composable
fun CinaScreen(navController: NavHostController,
) {
    Scaffold (
        topBar = {
            NavTopBar(title = "Brazil2", canNavigateBack = false)
        },

        ){ innerPadding->
        var isLoading by remember {mutableStateOf(true)}
        var loadingText by remember {mutableStateOf("")}
        // Read here because LocalContext is only available during composition, not inside the
        // launched coroutine.
        val context: Context = LocalContext.current
        // load the stored bet and the server data, then hide the progress indicator
        LaunchedEffect(true) {
            try {
                // Each loader reads a URL with blocking readBytes, and Android forbids network
                // access on the main thread. The calls run in this order, and getMatches sets
                // sLeague before it builds its query.
                withContext(Dispatchers.IO) {
                    ReadBet(context)
                    getGiornata()
                    getMatches()
                    CheckOpen()
                }
                // The progress indicator is hidden only after every load above has finished; a
                // failed read leaves it shown.
                isLoading = false
            } catch (t: IOException) { t.printStackTrace() }
        }
        if (isLoading) {
            Column(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator()
            }
        } else {
            // Order matters here: ElabMatchesJS reads asEsitiBrazil by match index, so PrintBet
            // must set it first. All three steps run in composition, so they repeat whenever this
            // branch recomposes.
            PrintBet()
            ElabMatchesJS()
            ElabOpenJS()
            PrintMatchesC(innerPadding, navController)
        }
    }
}

/**
 * Copies the saved picks and the saved round label into GlobalData and turns an empty value into
 * "nullo". Both branches of the final if split sEsitiBrazil on commas, so a saved "1,X,2" gives
 * three entries and "nullo" gives the one-element array ["nullo"].
 */
private fun ReadBet(baseContext: Context){
    val myCreds = StoreManager(baseContext)
    myCreds.getEsitiBrazil.let {
        if (it == "") {
            GlobalData.sEsitiBrazil = "nullo"
        }
        else {
            GlobalData.sEsitiBrazil = it
        }
    }
    myCreds.getGiornataBrazilBet.let {
        if (it == "") {
            GlobalData.sGiornataBrazilBet = "nullo"
        }
        else {
            GlobalData.sGiornataBrazilBet = it
        }
    }
    if(GlobalData.sEsitiBrazil != "null" && GlobalData.sEsitiBrazil != "nullo") {
        GlobalData.asEsitiBrazil = GlobalData.sEsitiBrazil.split(",").toTypedArray()
    }
    else{
        GlobalData.asEsitiBrazil = GlobalData.sEsitiBrazil.split(",").toTypedArray()
    }
}

private fun getGiornata() {
    // The whole response body becomes the round label. PrintBet and checkGiornata compare it as a
    // string with the saved label.
    val url = URL(GlobalData.sProjectUrl + "giornata.php")
    GlobalData.sGiornataBrazil = String( url.readBytes())
}
private fun getMatches() {
    // The league name is stored in GlobalData and also sent as the Campionato query parameter.
    GlobalData.sLeague = "China"
    val url = URL(GlobalData.sProjectUrl + "matches.php?Campionato="+GlobalData.sLeague)

    // Stored as raw text; ElabMatchesJS parses it later, during composition.
    GlobalData.sMatchesJS =String( url.readBytes())
}
private fun CheckOpen() {
    val url = URL(GlobalData.sProjectUrl + "open.php")

    // Raw JSON that ElabOpenJS reads for its "Open" array.
    GlobalData.sOpenJS =String( url.readBytes())
}

    /**
     * Decides whether the saved picks still apply: they are used only when the saved round label
     * equals the server's current round, and otherwise every pick becomes "0". The second if
     * repeats the comparison that checkGiornata made, so it settles the final array.
     */
    @Composable
    private fun PrintBet() {
        val giornataOk = checkGiornata()
        // One builder serves both zero-fill blocks, so when both run, the second appends to the
        // first: 40 "0," pieces split into 40 "0" entries plus a trailing "".
        var stringBuilder = StringBuilder()
        val context: Context = LocalContext.current
        val myCreds = remember { StoreManager(context)}
        myCreds.getGiornataBrazilBet.let {
            if (it == "") {
                GlobalData.sGiornataBrazilBet = "nullo"
            }
            else{
                GlobalData.sGiornataBrazilBet = it
            }
        }
        if (GlobalData.sGiornataBrazilBet == GlobalData.sGiornataBrazil) {
            GlobalData.asEsitiBrazil = GlobalData.sEsitiBrazil.split(",").toTypedArray()
        }
        else {
            // Twenty "0," pieces end in a comma, so splitting them gives 21 entries: twenty "0"
            // and one final "".
            for (i in 0 ..19)
                stringBuilder.append("0,")
            GlobalData.asEsitiBrazil = stringBuilder.split(",").toTypedArray()
        }

        if (giornataOk) {
            GlobalData.asEsitiBrazil = GlobalData.sEsitiBrazil.split(",").toTypedArray()
        }
        else {
            for (i in 0 ..19)
                stringBuilder.append("0,")
            GlobalData.asEsitiBrazil = stringBuilder.split(",").toTypedArray()
        }

}

/**
 * Composable only because it reads LocalContext. It refreshes sGiornataBrazilBet from the store
 * ("nullo" when empty) and returns true only when that label equals the server round exactly.
 */
@Composable
    private fun checkGiornata(): Boolean {
        val context: Context = LocalContext.current
        val controller = LocalSoftwareKeyboardController.current
        val myCreds = remember { StoreManager(context)}
        myCreds.getGiornataBrazilBet.let {
            if (it == "") {
                GlobalData.sGiornataBrazilBet = "nullo"
            }
            else{
                GlobalData.sGiornataBrazilBet = it
            }
        }
        if(GlobalData.sGiornataBrazilBet == GlobalData.sGiornataBrazil){
            return (true)
        }
        else {return(false)}
}
/**
 * Rebuilds dataGoal from a body shaped like {"Matches":[{"SC","SF","GC","GF"}...]}. Clearing first
 * keeps repeated compositions from duplicating rows.
 */
private fun ElabMatchesJS() {
    val jsonObject: JSONObject? = GlobalData.sMatchesJS?.let { JSONObject(it) }
    val jsonArray: JSONArray? = jsonObject?.getJSONArray("Matches")
    GlobalData.dataGoal.clear()
    jsonArray?.let { matchesArray ->
        val nsize =matchesArray.length()
        // The elvis default covers only a null array; index i must exist in asEsitiBrazil, so the
        // pick array needs at least as many entries as there are matches.
        for (i in 0..<nsize) {
            val matchObj = matchesArray.getJSONObject(i)
            // getString throws JSONException if a key is missing. sHomeTeam and sAwayTeam are
            // overwritten on each pass and end up holding the last match.
            GlobalData.sHomeTeam = matchObj.getString("SC")
            GlobalData.sAwayTeam = matchObj.getString("SF")
            val homeGoals: String = matchObj.getString("GC")
            val awayGoals: String = matchObj.getString("GF")
            GlobalData.dataGoal.add(
                IVMGoal(
                    GlobalData.sHomeTeam, GlobalData.sAwayTeam,
                    GlobalData.asEsitiBrazil?.get(i) ?: "0", homeGoals, awayGoals)
            )
        }
    }
}
/**
 * Reads the SerieA field from each element of the "Open" array. With several elements the last one
 * wins, and an empty array leaves the previous sSerieAOpen unchanged.
 */
private fun ElabOpenJS() {
    val jsonObject: JSONObject? = GlobalData.sOpenJS?.let { JSONObject(it) }
    val jsonArray: JSONArray? = jsonObject?.getJSONArray("Open")
    jsonArray?.let { openArray ->
        val nsize =openArray.length()
        for (i in 0..<nsize){
            val openObj = openArray.getJSONObject(i)
            // aprire/chiudere le scommesse
            GlobalData.sSerieAOpen = openObj.getString("SerieA")
        }
    }
}

/**
 * Normalises asEsitiBrazil again before drawing, then lays out the match list above the button
 * row. It runs on each recomposition, so it rebuilds the picks from sEsitiBrazil or from zeros
 * every time.
 */
@Composable
fun PrintMatchesC (innerPadding: PaddingValues, navController: NavHostController) {
    val giornataOk = checkGiornata()
    val context: Context = LocalContext.current
    val controller = LocalSoftwareKeyboardController.current
    val value = remember { mutableStateOf(TextFieldValue()) }
    val stringBuilder = StringBuilder()
    // Writes to indices 0 to 9, so the array must already hold at least ten entries.
    for(i in 0..9){
        GlobalData.asEsitiBrazil[i] = "0"
    }
    // An array never equals a string or null, so this branch is the one taken, and giornataOk
    // chooses between the saved picks and the 21-entry zero array.
    if (!GlobalData.asEsitiBrazil.equals("") && !GlobalData.asEsitiBrazil.equals(null) && !GlobalData.asEsitiBrazil.equals("null")) {
        if (giornataOk) {
            GlobalData.asEsitiBrazil = GlobalData.sEsitiBrazil.split(",").toTypedArray()
        } else {
            for (i in 0..19)
                stringBuilder.append("0,")
            GlobalData.asEsitiBrazil = stringBuilder.split(",").toTypedArray()
        }
    }
    else {
        for (i in 0..9)
            stringBuilder.append("0,")
        GlobalData.asEsitiBrazil = stringBuilder.split(",").toTypedArray()
    }
    // Turns blank picks among the first ten into "0". For example, a saved "1,,X,..." gets "0" at
    // index 1, which keeps the value sent as Bet2 from being empty.
    for(i in 0..9) {
        if(GlobalData.asEsitiBrazil.get(i) == ""){
            GlobalData.asEsitiBrazil.set(i,"0")
        }
    }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The list has a fixed height of 550dp, so the button row below it stays on screen
            // however many matches there are.
            AdvanceLazyColumnShowerC(
                MatchListC(), Modifier.padding(innerPadding).height(550.dp)
            )
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                ChangeTextC(Modifier.padding(innerPadding),navController)
            }
        }
}


/**
 * Lays out three equal-width slots: a blank spacer, the Bet button and the DC button. A warning
 * line sits underneath.
 */
@Composable
fun ChangeTextC(modifier: Modifier = Modifier,navController: NavHostController) {
    var textWarning by remember { mutableStateOf("") }
    val context: Context = LocalContext.current
    // Created again on each recomposition and passed to BetStore when Bet is pressed.
    val myCreds = StoreManager(context)
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 1.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Box( modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            Text(" ")
        }
        Box( modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
            Button(
                onClick = {
                    if (GlobalData.sSerieAOpen == "1") {
                        // BetC reads a URL, so the submission runs on IO. This scope is not tied
                        // to the composition, so the coroutine keeps running if the screen leaves.
                        CoroutineScope(Dispatchers.IO).launch {
                            BetStore(myCreds, navController)
                        }
                    } else {
                        // Once set, the warning stays until the composable leaves composition,
                        // because nothing resets textWarning.
                        textWarning = "Bet closed"
                    }
                },
            ) {
                Text(
                    "Bet",
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(0.dp),
                    fontSize = MyfontSize.sp,
                    maxLines = 1
                )
            }
        }
        Box( modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) {
            Button(
                onClick = {
                    navController.navigate("dc")
                },
            ) {
                Text(
                    "DC",
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(0.dp),
                    fontSize = MyfontSize.sp,
                    maxLines = 1
                )
            }
        }
    }
    // textWarning is a non-null String, so this Text is always present; it shows nothing until the
    // warning is set.
    textWarning?.let {
        Text(
            text = it,
            color = Color.Red,
            textAlign = TextAlign.Center
        )
    }


}

/**
 * Passes each item's list index to its card. ElabMatchesJS added matches in response order, so
 * index i matches asEsitiBrazil[i].
 */
@Composable
fun AdvanceLazyColumnShowerC(MatchListC: List<IVMGoal>, modifier: Modifier) {

    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 1.dp),
    ) {

        itemsIndexed(MatchListC) { index, item ->
            MatchCardC(item.sHomeTeam, item.sAwayTeam, Modifier, index)
        }
    }
}

/**
 * Shows one match as home, separator and away names with weights 5:1:5, followed by three toggle
 * buttons of weight 4 each. Only one of 1, X or 2 can be selected at a time, and the choice is
 * written straight into GlobalData.asEsitiBrazil at this card's index.
 */
@Composable
fun MatchCardC( HomeTeam: String?, AwayTeam: String?, modifier: Modifier, i: Int) {
    Card(
        modifier = modifier,

        ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,

            ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(1.dp),
                horizontalArrangement = Arrangement.Absolute.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                    Text(
                        text = HomeTeam.toString(),
                        modifier = modifier.weight(5f),
                        fontSize = MyfontSize.sp,
                        textAlign = TextAlign.End
                    )
                Text(
                    text = " - ",
                    modifier = modifier.weight(1f),
                    textAlign = TextAlign.Center
                )

                Text(
                    text = AwayTeam.toString(),
                    modifier = modifier.weight(5f),
                   fontSize = MyfontSize.sp,
                    textAlign = TextAlign.Start,
                )
                // The state starts as " " and is then synced from asEsitiBrazil[i] on each
                // composition. A cleared pick ("0") matches none of the branches, so gridText
                // keeps "0" and no button is highlighted.
                var gridText by remember { mutableStateOf(" ") }
                //copiare le scommesse
                if(GlobalData.asEsitiBrazil?.get(i) == "1"){
                    gridText = "1"
                }
                else if(GlobalData.asEsitiBrazil?.get(i) == "X"){
                    gridText = "X"
                }
                else if(GlobalData.asEsitiBrazil?.get(i) == "2"){
                    gridText = "2"
                }
                  // Pressing the selected button clears the pick to "0", and pressing another
                  // selects it. The button turns yellow when its value is the current pick and
                  // gray otherwise.
                  Button(
                      colors = ButtonDefaults.buttonColors(
                          containerColor = if (gridText == "1") Color.Yellow else Color.Gray),
                      modifier = modifier.weight(4f),

                      onClick = {
                      if (gridText == "1") {
                          gridText = "0"
                          GlobalData.asEsitiBrazil!!.set(i, "0")
                      } else {
                          gridText = "1"
                          GlobalData.asEsitiBrazil!!.set(i, "1")
                      }
                  }) {

                  Text("1", fontWeight = FontWeight.Bold,fontSize = MyfontSizeC.sp )
              }
                Button(
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (gridText == "X") Color.Yellow else Color.Gray),
                    modifier = modifier.weight(4f), onClick = {
                    if (gridText == "X") {
                        gridText = "0"
                        GlobalData.asEsitiBrazil!!.set(i, "0")
                    } else {
                        gridText = "X"
                        GlobalData.asEsitiBrazil!!.set(i, "X")
                    }
                }) {

                  Text("X", fontWeight = FontWeight.Bold,   fontSize = MyfontSizeC.sp)
              }
                Button(
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (gridText == "2") Color.Yellow else Color.Gray),
                    modifier = modifier.weight(4f), onClick = {
                    if (gridText == "2") {
                        gridText = "0"
                        GlobalData.asEsitiBrazil!!.set(i, "0")
                    } else {
                        gridText = "2"
                        GlobalData.asEsitiBrazil!!.set(i, "2")
                    }
                }) {

                  Text("2", fontWeight = FontWeight.Bold,fontSize = MyfontSizeC.sp)
              }

               }

           }
    }
}
/**
 * Returns the same dataGoal list that ElabMatchesJS fills, so it must be called after that parse.
 */
fun MatchListC(): List<IVMGoal> {
        return GlobalData.dataGoal
}
/**
 * Sends only indices 0 to 9 as Bet1 to Bet10, whatever the array's length, together with the
 * server round. Picks ["1","X","0",...] give "...&Bet1=1&Bet2=X&Bet3=0...". The array must hold at
 * least ten entries.
 */
fun BetC() {
    val php_comm = GlobalData.sProjectUrl + "betbrazil.php?id_user="+GlobalData.sID+"&Bet1="+GlobalData.asEsitiBrazil[0]+
        "&Bet2="+GlobalData.asEsitiBrazil[1]+
        "&Bet3="+GlobalData.asEsitiBrazil[2]+
        "&Bet4="+GlobalData.asEsitiBrazil[3]+
        "&Bet5="+GlobalData.asEsitiBrazil[4]+
        "&Bet6="+GlobalData.asEsitiBrazil[5]+
        "&Bet7="+GlobalData.asEsitiBrazil[6]+
        "&Bet8="+GlobalData.asEsitiBrazil[7]+
        "&Bet9="+GlobalData.asEsitiBrazil[8]+
        "&Bet10="+GlobalData.asEsitiBrazil[9]+

        "&Giornata="+GlobalData.sGiornataBrazil
    val url = URL(php_comm)
    // The response is read only so that the request is sent, and its text is discarded. A failed
    // read throws IOException here, because this function does not catch it.
    String(url.readBytes())
}

/**
 * Passes BetC as a function reference instead of calling it, so whether and when the request runs
 * is up to saveBrazilBet.
 */
private suspend fun BetStore(store: StoreManager, navController: NavHostController) =
    saveBrazilBet(store, navController, ::BetC)
