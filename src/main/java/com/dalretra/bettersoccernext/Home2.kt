/*
 * Shows a list of Serie A matches where the user picks 1, X or 2 for each match and submits the
 * picks as a bet. Home2Screen starts a background coroutine that fetches the current round, the
 * matches JSON and an open flag from endpoints under GlobalData.sProjectUrl, reads the stored bet,
 * and then clears the spinner. On the recomposition that follows, the picks array is built, the
 * JSON is parsed into GlobalData.data and the cards and buttons are drawn. All state passes
 * through GlobalData fields, so the fetch must finish before the parsers read sMatchesJS and
 * sOpenJS. Home2ScreenLoader repeats the same loading steps on its own scope.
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
import androidx.compose.runtime.MutableState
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
import java.net.MalformedURLException
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import kotlinx.coroutines.withContext

/**
 * Font size in sp for the team names, read only through getMyfontSize.
 */
private val MyfontSize2 = 12
@Composable
fun Home2Screen(navController: NavHostController) {
    Scaffold(

        topBar = { NavTopBar(title = "Matches", canNavigateBack = false) }

    ) { innerPadding ->
        val showSpinner = remember { mutableStateOf(true) }
        val screenText = remember { mutableStateOf("") }
        val context = LocalContext.current
        // The constant key makes the effect run once per entry into composition. The work runs on
        // a fresh IO scope rather than the effect's scope, so leaving the screen does not cancel
        // it.
        LaunchedEffect(true ) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    setHome2Loading(showSpinner, true)

                    getGiornata()
                    getMatches()
                    CheckOpen()
                    ReadBet(context)


                    // Reached only if all four steps succeed; an IOException from any of them
                    // leaves the spinner showing.
                    setHome2Loading(showSpinner, false)
                } catch (t: IOException) { t.printStackTrace() }
            }
        }
        // Reading the value through the helper still subscribes this composition, so the write
        // from the IO coroutine triggers a recomposition into the else branch.
        if (home2LoadingState(showSpinner)) {
            Column(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center

            ) {
                CircularProgressIndicator()
            }
        } else {
            // Order matters: PrintBet fills asEsiti before ElabMatchesJS reads asEsiti[i] for each
            // match, and ElabOpenJS sets sSerieAOpen before the bet button checks it.
            PrintBet()          // load bet from local store
            ElabMatchesJS()     // Matches list
            ElabOpenJS()        // Check open bet
            PrintMatches2(innerPadding,navController) // print list of matches
        }

    }
}

fun setHome2Loading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun home2LoadingState(state: MutableState<Boolean>): Boolean = state.value


private fun home2ScreenText(state: MutableState<String>): String = state.value

private fun setHome2ScreenText(state: MutableState<String>, value: String) {
    state.value = value
}
/**
 * Empty stored strings become "nullo", which splits into the one-element array ["nullo"]; a stored
 * "1,X,0" becomes ["1","X","0"].
 */
private fun ReadBet(context:Context){
    val storeManager = StoreManager(context)
    GlobalData.sEsiti = storeManager.getEsiti.let { if (it=="") "nullo" else it }
    GlobalData.sGiornataBet = storeManager.getGiornataBet.let { if (it=="") "nullo" else it }
    if (GlobalData.sEsiti=="null" || GlobalData.sEsiti=="nullo")
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    else
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
}
/**
 * readText blocks on the network, so callers run this off the main thread; the raw response body
 * becomes the round id that is compared with the stored bet's round.
 */
private fun getGiornata() {
    val url_select = "${GlobalData.sProjectUrl}giornataA.php"
    GlobalData.sGiornata= URL(url_select).readText()
}
private fun getMatches(){
    // The league is fixed here and is also sent as the Campionato query parameter.
    GlobalData.sLeague="SerieA"
    val url_select = "${GlobalData.sProjectUrl}matches.php?Campionato=${GlobalData.sLeague}"
    GlobalData.sMatchesJS=URL(url_select).readText()
}
/**
 * Stores the raw JSON; ElabOpenJS parses it later during composition.
 */
private fun CheckOpen(){
    val url_select = "${GlobalData.sProjectUrl}open.php"
    GlobalData.sOpenJS=URL(url_select).readText()
}

@Composable
private fun PrintBet(){
        // Net result: if the stored bet round equals the fetched round, asEsiti is sEsiti split on
        // commas; otherwise it is all zeros. When the rounds differ, both zero loops run, so 40
        // "0," pieces are appended and the split gives 40 "0" entries plus a trailing empty one,
        // 41 in total.
        val esiti = StringBuilder()

        val ok= checkGiornata()
        val context = LocalContext.current
        val storeManager = remember { StoreManager(context) }
        GlobalData.sGiornataBet = storeManager.getGiornataBet.let { if (it=="") "nullo" else it }

        if (GlobalData.sGiornataBet!=GlobalData.sGiornata) {
            for (i in 0..19)
                esiti.append("0,")
            GlobalData.asEsiti = esiti.split(",").toTypedArray()
        }
        else
            GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()

        if (ok==true)
            GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
        else{
            for (i in 0..19)
                esiti.append("0,")
            GlobalData.asEsiti = esiti.split(",").toTypedArray()
        }
}
@Composable
private fun checkGiornata():Boolean{
    var ok=false
    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current

    val storeManager = remember { StoreManager(context) }
    GlobalData.sGiornataBet = storeManager.getGiornataBet.let { if (it=="") "nullo" else it }
    if (GlobalData.sGiornataBet==GlobalData.sGiornata) ok=true
    return ok
}
/**
 * Expects {"Matches":[{"SC":home,"SF":away},...]}; a missing key makes getJSONArray throw
 * JSONException. The list is cleared first, so repeated recompositions do not duplicate entries.
 * asEsiti must have at least as many entries as there are matches, and sHomeTeam and sAwayTeam are
 * left holding the last match's teams.
 */
private fun ElabMatchesJS() {
    val jMatches = GlobalData.sMatchesJS
    val j: JSONObject? = jMatches?.let { JSONObject(it) }
    val m: JSONArray? = j?.getJSONArray("Matches")
    GlobalData.data.clear()
    if (m != null) {
        for (i in 0 until m.length()) {
            val mo: JSONObject = m.getJSONObject(i)
            GlobalData.sHomeTeam=mo.getString("SC")
            GlobalData.sAwayTeam=mo.getString("SF")
            GlobalData.data.add(ItemsViewModelSerieA(GlobalData.sHomeTeam, GlobalData.sAwayTeam,GlobalData.asEsiti?.get(i) ?: "0"))
        }
    }
}
/**
 * Every element overwrites sSerieAOpen, so the last element's "SerieA" value wins; the bet button
 * treats "1" as open.
 */
private fun ElabOpenJS() {
    val openJS=GlobalData.sOpenJS
    val j: JSONObject? = openJS?.let { JSONObject(it) }
    val m: JSONArray? = j?.getJSONArray("Open")
    if (m != null) {
        for (i in 0 until m.length()) {
            val mo: JSONObject = m.getJSONObject(i)
            GlobalData.sSerieAOpen=mo.getString("SerieA")
        }
    }
}

/**
 * Ten is the number of picks that Bet2 sends, so the first ten slots of asEsiti are the ones
 * normalised here.
 */
@Composable
fun PrintMatches2(innerPadding: PaddingValues,navController: NavHostController){
    val ok= checkGiornata()
    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val textEsito = remember { mutableStateOf(TextFieldValue()) }
    val esiti = StringBuilder()

    for (i in 0..9)
        GlobalData.asEsiti[i]="0"


    if (GlobalData.asEsiti.equals("") || GlobalData.asEsiti.equals(null) || GlobalData.asEsiti.equals("null") )
    {
        for (i in 0..9)
            esiti.append("0,")
        GlobalData.asEsiti = esiti.split(",").toTypedArray()
    }
    else if (ok==true)
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    else{
        for (i in 0..19)
            esiti.append("0,")
        GlobalData.asEsiti = esiti.split(",").toTypedArray()
    }

    // Blank slots, such as the trailing piece left by a final comma, become "0". asEsiti must hold
    // at least ten entries here or indexing throws.
    for (i in 0..9)
        if (GlobalData.asEsiti[i]=="") GlobalData.asEsiti[i]="0"

    GlobalData.as2Esiti
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top

    ) {

        // The fixed 300dp height makes the list scroll within that area, leaving room for the
        // button row below.
        AdvanceLazyColumnShower22(MatchList(), modifier = Modifier
            .padding(innerPadding)
            .height(300.dp))
        ChangeText2(modifier = Modifier.padding(innerPadding),navController)

    }
}

/**
 * A row of three equal-weight boxes: a blank spacer, the bet button and a button that navigates to
 * "dc", with a red status line underneath.
 */
@Composable
fun ChangeText2(modifier: Modifier,navController: NavHostController) {
    val result = remember { mutableStateOf("") }
    val context = LocalContext.current
    val storeManager = StoreManager(context)
    Row (
        modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 1.dp)
        ,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = modifier.weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = " ",
            )
        }
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.Center
        ) {
            // When the bet is open, the IO coroutine sends the picks, saves them locally with the
            // current round, then copies them into sEsiti so checkGiornata and the split logic
            // match on return. Navigation runs on Main because NavController must be used on the
            // main thread. An IOException from Bet2 skips the save and the navigation.
            Button(
                onClick = {
                    if (GlobalData.sSerieAOpen == "1")
                        CoroutineScope(Dispatchers.IO).launch { try { Bet2();storeManager.saveBet(GlobalData.asEsiti.joinToString(","),GlobalData.sGiornata);GlobalData.sEsiti=GlobalData.asEsiti.joinToString(",");withContext(Dispatchers.Main) { navController.navigate("home") } } catch (t: IOException) { t.printStackTrace() }}
                    else
                        setChangeText2Text(result, "Bet closed")

                }
            ) {
                ComposableSingletonsSerieA.bet(this)
            }
        }
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.CenterEnd
        ) {
            Button(
                onClick = {
                    navController.navigate("dc")
                }
            ) {
                Text("DC")
            }
        }
    }

    // result starts as an empty string, so an empty Text holds this spot until "Bet closed" is
    // set.
    result.value?.let {
        Text(
            text = it,
            color = Color.Red,
            textAlign = TextAlign.Center
        )
    }
}
private fun changeText2Text(state: MutableState<String>): String? {
    return state.value
}

private fun setChangeText2Text(state: MutableState<String>, value: String) {
    state.value = value
}
@Composable
fun AdvanceLazyColumnShower22(MatchList: List<ItemsViewModelSerieA>, modifier: Modifier) {
    LazyColumn(modifier = modifier,
        contentPadding=PaddingValues(horizontal = 8.dp, vertical = 1.dp), ) {
        itemsIndexed(MatchList) { index, items ->
            MatchCard22(items.sHomeTeam.toString(), items.sAwayTeam.toString(), Modifier,index)

        }
    }
}
fun getMyfontSize():Int{
    return MyfontSize2
}
@Composable
fun MatchCard22(HomeTeam: String?, AwayTeam: String?, modifier: Modifier,i:Int) {

    Card(
        modifier =  modifier

    ) {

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
                    text = HomeTeam.toString(),
                    modifier = modifier.weight(6f),
                    fontSize = getMyfontSize().sp,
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
                    fontSize = getMyfontSize().sp,
                    textAlign = TextAlign.Start
                )
                // Remembered per card position, so the selection survives recompositions of this
                // card.
                val ret = remember { mutableStateOf(" ")}
                // Re-syncs ret from the shared array on every recomposition, but only for "1", "X"
                // or "2"; a "0" leaves ret as it was.
                if (GlobalData.asEsiti?.get(i) == "1") {
                    setMatchResult(ret,"1")
                }
                else if (GlobalData.asEsiti?.get(i) == "X") {
                    setMatchResult(ret,"X")
                }
                else if (GlobalData.asEsiti?.get(i) == "2") {
                    setMatchResult(ret,"2")
                }
                // Each button toggles: pressing the current choice clears it to "0", and any other
                // press selects it. Because ret holds one value, at most one of the three buttons
                // is yellow at a time.
                Button(
                    onClick = {
                        if (matchResult(ret)=="1"){
                            setMatchResult(ret,"0")
                            GlobalData.asEsiti!!.set(i,"0")
                        }
                        else {
                            setMatchResult(ret,"1")
                            GlobalData.asEsiti!!.set(i, "1" )
                        }

                    },
                    colors = ButtonDefaults.buttonColors( containerColor = if (matchResult(ret)=="1") Color.Yellow else Color.Gray ),
                    modifier = modifier.weight(4f),
                ) {
                    ComposableSingletonsSerieA.one(this)
                }
                Button(
                    onClick = {
                        if (matchResult(ret) == "X"){
                            setMatchResult(ret,"0")
                            GlobalData.asEsiti!!.set(i,"0")
                        }
                        else {
                            setMatchResult(ret,"X")
                            GlobalData.asEsiti!!.set(i, "X" )
                        }
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (matchResult(
                                ret
                            ) == "X"
                        ) Color.Yellow else Color.Gray
                    ),
                    modifier = modifier.weight(4f),
                ) {
                    ComposableSingletonsSerieA.x(this)
                }
                Button(
                    onClick = {
                        if (matchResult(ret) == "2"){
                            setMatchResult(ret,"0")
                            GlobalData.asEsiti!!.set(i,"0")
                        }
                        else {
                            setMatchResult(ret,"2")
                            GlobalData.asEsiti!!.set(i, "2" )
                        }
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (matchResult(
                                ret
                            ) == "2"
                        ) Color.Yellow else Color.Gray
                    ),
                    modifier = modifier.weight(4f),
                ) {
                    ComposableSingletonsSerieA.two(this)
                }
            }
        }
    }

}
private fun matchResult(state: MutableState<String>): String = state.value
private fun setMatchResult(state: MutableState<String>, value: String) { state.value = value}
/**
 * Copies names into 40-slot arrays, so more than 40 matches would throw. It returns the
 * GlobalData.data list itself, not a copy, so callers see later changes to it.
 */
fun MatchList22(): List<ItemsViewModelSerieA> {
    var sHomeTeam = Array(40) { "" }
    var sAwayTeam = Array(40) { "" }

    for (i in 0 until GlobalData.data.size) {
        sHomeTeam[i] = GlobalData.data[i].sHomeTeam.toString()
        sAwayTeam[i] = GlobalData.data[i].sAwayTeam.toString()
        val matchesdata = ItemsViewModelSerieA(
            sHomeTeam[i],
            sAwayTeam[i], "Hu")


    }


    return GlobalData.data
}
@Throws(MalformedURLException::class)
fun Bet2(){
    val url_select = "${GlobalData.sProjectUrl}bet.php?id_user=${GlobalData.sID}&Bet1=${GlobalData.asEsiti[0]}&Bet2=${GlobalData.asEsiti[1]}&Bet3=${GlobalData.asEsiti[2]}&Bet4=${GlobalData.asEsiti[3]}&Bet5=${GlobalData.asEsiti[4]}&Bet6=${GlobalData.asEsiti[5]}&Bet7=${GlobalData.asEsiti[6]}&Bet8=${GlobalData.asEsiti[7]}&Bet9=${GlobalData.asEsiti[8]}&Bet10=${GlobalData.asEsiti[9]}&Giornata=${GlobalData.sGiornata}"
    val bet = URL(url_select).readText()
}

/**
 * Implements the suspend function type taking a CoroutineScope, so an instance can be invoked like
 * a suspending lambda. It loads the same data as Home2Screen, but reads the stored bet first; that
 * step touches only local storage and does not depend on the fetched values.
 */
class Home2ScreenLoader(
    private val context: Context,
    private val isLoading: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A new scope on Default is launched, so invoke returns before loading ends and the passed
        // scope cannot cancel it.
        CoroutineScope(Dispatchers.Default).launch {
            // On an IOException the remaining steps are skipped and isLoading stays true.
            try {
                ReadBet(context)
                getGiornata()
                getMatches()
                CheckOpen()
                // Cleared on Main only after all four steps have run in order.
                withContext(Dispatchers.Main) {
                    isLoading.value = false
                }
            } catch (t: IOException) { t.printStackTrace() }
        }
    }
}
