/*
 * Defines the Compose screens and helpers for a match-picks page. The screens are Scaffolds with a
 * top bar. The helpers download text from server endpoints into GlobalData, parse the JSON into
 * GlobalData.data and keep one pick string per match in GlobalData.asEsiti. screensProfileLoad
 * sets up asEsiti with ReadBet, runs three network reads one after another, then clears the
 * loading flag. ElabMatchesJS pairs match i with asEsiti[i], MatchCard2 buttons change those
 * entries, and SaveEsiti2 joins them back into a string and writes it to SharedPreferences along
 * with sGiornata. All of this state lives in GlobalData, so asEsiti has to exist before any card
 * reads it.
 */
package com.dalretra.bettersoccernext

import android.content.Context
import android.content.SharedPreferences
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
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import java.net.URL
import kotlinx.coroutines.delay
import org.json.JSONArray
import org.json.JSONObject
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/*******************************************************************
 *
 *    ProfileScreen profile di default
 *
 *
 ******************************************************************/
@Composable
fun HomeScreenProfile(
    navController: NavHostController
) {
    val context = LocalContext.current
    Scaffold(
        topBar = {
            NavTopBar(
                title = "Home",
                canNavigateBack = false
            )
        }
    ) { it
        // The Scaffold gives its content the inner padding as it, and applying it here keeps the
        // centred column below the top bar instead of under it.
        Column  (Modifier.fillMaxSize().padding(it),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = "Profile")
            Text(text = "You don't have any friend")
            // The button has no label content, and tapping it pushes the "search" route onto the
            // back stack.
            Button(
                onClick = {
                    navController.navigate("search")
                },
            ) {

            }
        }
    }
}

/*******************************************************************
 *
 *    Sosp2 profile
 *
 *
 ******************************************************************/
@Composable
fun HomeScreenSosp2(navController: NavHostController) {
    val context = LocalContext.current
    // Only the top bar is drawn here, because the content lambda is empty.
    Scaffold(
        topBar = {
            NavTopBarSosp(
                title = "Home",
                canNavigateBack = false
            )
        }
    ) { it
    }
}

@Composable
fun MatchesScreen2(navController: NavHostController) {
    Scaffold(
        topBar = {
            NavTopBar(
                title = "Matches",
                canNavigateBack = false
            )
        }
    ) {
    }
}

@Composable
fun CupsScreen2(navController: NavHostController){
    // popBackStack removes this destination, so the up arrow returns to whichever screen opened
    // Cups.
    Scaffold(
        topBar = {
            NavTopBar(
                title = "Cups",
                canNavigateBack = true,
                navigateUp = {navController.popBackStack()}
            )
        }
    ) {
    }
}

@Composable
fun FavoriteScreen2(navController: NavHostController){
    Scaffold(
        topBar = {
            NavTopBar(
                title = "Favorite",
                canNavigateBack = true,
                navigateUp = {navController.popBackStack()}
            )
        }
    ) {
    }
}

@Composable
fun RankScreen2(navController: NavHostController){
    Scaffold(
        topBar = {
            NavTopBar(
                title = "Rank",
                canNavigateBack = true,
                navigateUp = {navController.popBackStack()}
            )
        }
    ) {
    }
}

private fun ReadBet() {
    var sAppo:String = ""

    // With no saved string, this builds twenty "0," pieces. Splitting on commas keeps the empty
    // text after the last comma, so "0,0," becomes ["0","0",""] and twenty pieces give 21
    // elements.
    if (GlobalData.sEsiti == null) {
        for (iAppo in 0..<20) {
            sAppo += ("0,")
        }
        GlobalData.asEsiti = sAppo.split(",").toTypedArray()
    }  else {
        // The saved string is split as stored, and SaveEsiti2 writes a comma after every entry, so
        // the last element here is also empty.
        GlobalData.asEsiti = GlobalData.sEsiti!!.split(",").toTypedArray()
    }
}

/**
 * Stores the raw body of giornata.php as text. PrintBet later compares it with sGiornataMem to
 * decide whether saved picks still apply.
 */
private fun getGiornata() {
    var sAppo = ""
    sAppo = GlobalData.sProjectUrl + "giornata.php"
    val ourl = URL(sAppo)

    // readBytes opens the connection and reads the whole body, blocking the calling thread. A
    // network failure throws and ends the caller's sequence.
    val byteArray = ourl.readBytes()
    GlobalData.sGiornata =String(byteArray,Charsets.UTF_8)

}

private fun getMatches() {
    var sAppo = ""
    // The league is forced to "SerieA" before the query is built, which overwrites any earlier
    // GlobalData.sLeague value.
    GlobalData.sLeague = "SerieA"
    sAppo = GlobalData.sProjectUrl + "matches.php?Campionato="+GlobalData.sLeague
    val ourl = URL(sAppo)

    val byteArray = ourl.readBytes()

    GlobalData.sMatchesJS = String(byteArray,Charsets.UTF_8)
}

private fun CheckOpen() {
    var sAppo = ""
    // Stores the body of open.php unparsed in sOpenJS, and ElabOpenJS reads it from there.
    sAppo = GlobalData.sProjectUrl + "open.php"
    val urlO = URL(sAppo)

    val byteArray = urlO.readBytes()

    GlobalData.sOpenJS = String(byteArray,Charsets.UTF_8)
}

private fun PrintBet() {
    var sAppo:String = ""

    // If the stored giornata equals the fetched one, the saved picks are reused. Otherwise every
    // entry starts at "0". The reuse branch requires sEsiti to be non-null, because of the !!.
    if (GlobalData.sGiornataMem == GlobalData.sGiornata) {
        GlobalData.asEsiti = GlobalData.sEsiti!!.split(",").toTypedArray()
    } else {
        // Nuova giornata - inizializzo esiti
        for (iAppo in 0..<20) {
            sAppo += ("0,")
        }
        GlobalData.asEsiti = sAppo.split(",").toTypedArray()
    }
}

private fun ElabMatchesJS() {

    // A null sMatchesJS skips parsing entirely. Malformed JSON, or a missing "Matches" key, throws
    // JSONException from the constructor or getJSONArray.
    var jsonObj:JSONObject? = GlobalData.sMatchesJS?.let { JSONObject(it) }
    var aJsonArr:JSONArray? = jsonObj?.getJSONArray("Matches")
    // Clearing first means that calling this again replaces the list instead of appending a second
    // copy of every match.
    GlobalData.data.clear()

    if (aJsonArr != null){
        for (i in 0..<aJsonArr.length()){
            val jsonInner = aJsonArr.getJSONObject(i)
            GlobalData.sHomeTeam = jsonInner.getString("SC")
            GlobalData.sAwayTeam = jsonInner.getString("SF")
            // The i-th match takes the i-th pick, so asEsiti needs at least as many entries as
            // there are matches, because Array.get past the end throws. Only a null array falls
            // back to "0". sHomeTeam and sAwayTeam end up holding the last match's teams.
            GlobalData.data.add(ItemsViewModelSerieA(GlobalData.sHomeTeam, GlobalData.sAwayTeam, GlobalData.asEsiti?.get(i) ?: "0"))
        }
    }
}

private fun ElabOpenJS() {

    var jsonObj:JSONObject? = GlobalData.sOpenJS?.let { JSONObject(it) }
    var aJsonArr:JSONArray? = jsonObj?.getJSONArray("Open")

    if (aJsonArr != null){
        // Each element overwrites sSerieAOpen, so the last element's "SerieA" value wins. An empty
        // array leaves the previous value untouched.
        for (i in 0..<aJsonArr.length()){
            val jsonInner = aJsonArr.getJSONObject(i)
            GlobalData.sSerieAOpen = jsonInner.getString("SerieA")
        }
    }
}

@Composable
private fun PrintMatches(innerPadding: PaddingValues) {
    Column (
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The fixed 550 dp height bounds the lazy list inside the Column and leaves room for the
        // button below it.
        AdvanceLazyColumnShower(
            MatchList = MatchList(),
            modifier = Modifier
                .padding(innerPadding)
                .height(550.dp))

        Button(
            onClick = {
            },
        ) {

        }
    }
}

/*******************************************************************
 *
 *    Show a list of items
 *
 *
 ******************************************************************/
@Composable
fun AdvanceLazyColumnShower2(MatchList: List<ItemsViewModelSerieA>, modifier: Modifier){
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 1.dp)
    ) {

        // itemsIndexed passes each item's position along with it. The index is forwarded so a card
        // can address its own slot.
        itemsIndexed(MatchList) { index, itemViewModel ->
            MatchCard(itemViewModel.sHomeTeam,itemViewModel.sAwayTeam,Modifier
                .fillParentMaxWidth(),index)
        }
    }
}

/*******************************************************************
 *
 *    Show a match with the 1 / X / 2 buttons
 *
 *
 ******************************************************************/
@Composable
fun MatchCard2(HomeTeam:String?, AwayTeam:String?, modifier: Modifier,i:Int){
    // The row weights are 6, 1 and 6 for the texts and 4 for each of the three buttons, 25 in
    // total. Each team name therefore gets 6/25 of the width and each button 4/25. A null team
    // name renders as the text "null" through toString.
    Card(
        modifier = modifier
    )
    {
        Column (
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(1.dp),
                horizontalArrangement = Arrangement.Absolute.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = HomeTeam.toString(),
                    modifier = Modifier.weight(6f,true),
                    textAlign = TextAlign.End)
                Text(
                    text = " - ",
                    modifier = Modifier.weight(1f,true),
                    textAlign = TextAlign.Center)
                Text(
                    text = AwayTeam.toString(),
                    modifier = Modifier.weight(6f,true),
                    textAlign = TextAlign.Start)

                // Colorazione pulsanti
                val sButton = remember { mutableStateOf(" ")}
                // On every recomposition the remembered state is synced from asEsiti[i], and only
                // "1", "X" or "2" are copied over. A "0" leaves whatever value the state already
                // held. asEsiti is a plain array, not Compose state, so a change made elsewhere
                // shows only when this card recomposes.
                if (GlobalData.asEsiti?.get(i) == "1") {
                    sButton.value = "1"
                } else if (GlobalData.asEsiti?.get(i) == "X") {
                    sButton.value = "X"
                } else if (GlobalData.asEsiti?.get(i) == "2") {
                    sButton.value = "2"
                }

                // Tapping the selected button clears the pick to "0", and tapping any other button
                // selects it. Writing sButton triggers recomposition, which recolours all three
                // buttons. Example: with "1" picked, tapping X sets both sButton and asEsiti[i] to
                // "X", so 1 turns gray and X turns yellow.
                Button(
                    onClick = {
                        if (sButton.value == "1") {
                            sButton.value = "0"
                            // The !! requires asEsiti to be non-null whenever a button is pressed.
                            GlobalData.asEsiti!![i] = "0"
                        } else {
                            sButton.value = "1"
                            GlobalData.asEsiti!![i] = "1"
                        }
                    },
                    modifier = Modifier.weight(4f,true),
                    colors = ButtonDefaults.buttonColors(
                        containerColor =
                        if (sButton.value == "1") {Color.Yellow} else {Color.Gray}
                    )
                ) {
                }
                Button(
                    onClick = {
                        if (sButton.value == "X") {
                            sButton.value = "0"
                            GlobalData.asEsiti!![i] = "0"
                        } else {
                            sButton.value = "X"
                            GlobalData.asEsiti!![i] = "X"
                        }
                    },
                    modifier = Modifier.weight(4f,true),
                    colors = ButtonDefaults.buttonColors(
                        containerColor =
                        if (sButton.value == "X") {Color.Yellow} else {Color.Gray}
                    )
                ) {
                }
                Button(
                    onClick = {
                        if (sButton.value == "2") {
                            sButton.value = "0"
                            GlobalData.asEsiti!![i] = "0"
                        } else {
                            sButton.value = "2"
                            GlobalData.asEsiti!![i] = "2"
                        }
                    },
                    modifier = Modifier.weight(4f,true),
                    colors = ButtonDefaults.buttonColors(
                        containerColor =
                        if (sButton.value == "2") {Color.Yellow} else {Color.Gray}
                    )
                ) {
                }
            }
        }
    }
}

/*******************************************************************
 *
 *    Salva le preferenze
 *
 *
 ******************************************************************/
fun SaveEsiti2(context: Context) {
    // MODE_PRIVATE limits the "MyPref" file to this app. The same keys are written on every save.
    val sharedPref: SharedPreferences = context.getSharedPreferences("MyPref",Context.MODE_PRIVATE)
    var editor: SharedPreferences.Editor = sharedPref.edit()

    var sAppo: String = ""
    var str: String = ""

    // A null array counts as zero entries, so the saved string becomes empty.
    val totalCount= GlobalData.asEsiti?.size ?: 0
        for (i in 0 until totalCount){
            str = GlobalData.asEsiti?.get(i) ?: "0"
            // Every entry is followed by a comma, for example ["1","X"] becomes "1,X,".
            sAppo += str + ","

        }
    GlobalData.sEsiti = sAppo
    editor.putString("sEsiti",GlobalData.sEsiti)
    // Saving sGiornata next to the picks lets PrintBet decide later whether the picks belong to
    // the current round.
    editor.putString("sGiornata",GlobalData.sGiornata)

    // apply commits in memory right away, writes to disk in the background and reports no result.
    editor.apply()
}

/*******************************************************************
 *
 *    Pulsante che alterna due colori sulla variaible mutableStateOf
 *
 *
 ******************************************************************/
@Composable
fun ButtonColor2(){
    // remember keeps the flag across recompositions, and each tap flips it between blue and gray.
    val sButton = remember { mutableStateOf(false)}
    Button(
        onClick = {
            sButton.value = !sButton.value
        },
        colors = ButtonDefaults.buttonColors(
            containerColor =
                if (sButton.value) {Color.Blue} else {Color.Gray}
        )
    ) {

    }
}

fun MatchList2(): List<ItemsViewModelSerieA> {
    // The 40-slot arrays limit this to 40 entries, and a 41st item makes the index assignment
    // throw.
    var sHome:Array<String> = Array(40) {""}
    var sAway:Array<String> = Array(40) {""}

    val totalCount= GlobalData.data.size-1
    if (totalCount >= 0){
        for (i in 0..totalCount){
            sHome[i] = GlobalData.data[i].sHomeTeam.toString()
            sAway[i] = GlobalData.data[i].sAwayTeam.toString()

            ItemsViewModelSerieA(sHome[i],sAway[i], "Hu")
        }
    }

    // Returns the GlobalData.data list itself rather than the arrays, so a later clear or add on
    // it shows up here.
    return GlobalData.data
}

fun MatchListTest2(): List<ItemsViewModelSerieA> {
    var sHome:Array<String> = Array(40) {""}
    var sAway:Array<String> = Array(40) {""}

    val totalCount= GlobalData.data.size-1
    if (totalCount >= 0){
        for (i in 0..totalCount){
            sHome[i] = GlobalData.data[i].sHomeTeam.toString()
            sAway[i] = GlobalData.data[i].sAwayTeam.toString()

            ItemsViewModelSerieA(sHome[i],sAway[i], "Hu")
        }
    }
// Always returns these two fixed items, whatever GlobalData.data holds. The loop above only
// applies the 40-entry limit.
return listOf(ItemsViewModelSerieA("Aaaaa","Bbbbbbbb", "Hu"),
    ItemsViewModelSerieA("Cccccccc","Dddd", "Hu"))
}

suspend fun fetchDataFromNetwork2(): Unit {
    // delay suspends for 2000 ms without blocking the thread, then returns nothing.
    delay(2000)
}

/*******************************************************************
 *
 *   Menu
 *
 ******************************************************************/
@Composable
fun MenuScreen2(navController: NavHostController){
    Scaffold(
        topBar = {
            NavTopBar(
                title = "Menù",
                canNavigateBack = true,
                navigateUp = {navController.popBackStack()}

            )
        }
    ) {
    }
}

@Composable
fun CartScreen2(){
    Scaffold(
        topBar = {
            NavTopBar(
                title = "Cart",
                canNavigateBack = false,
            )
        }
    ) {
    }
}

@Composable
fun SearchScreen2(navController: NavHostController){
    Scaffold(
        topBar = {
            NavTopBar(
                title = "Search",
                canNavigateBack = true,
                navigateUp = { navController.popBackStack() }
            )
        }
    ) {
    }
}
@Composable
fun FriendsScreen2(navController: NavHostController){
    Scaffold(
        topBar = {
            NavTopBar(
                title = "Friends",
                canNavigateBack = false
            )
        }
    ) {
        Column  (Modifier.fillMaxSize().padding(it),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = "You don't have any friend")
            Button(
                onClick = {
                    navController.navigate("search")
                },
            ) {

            }
        }
    }
}

@Composable
fun ProfileScreen2(){
    Scaffold(
        topBar = {
            NavTopBar(
                title = "Profile",
                canNavigateBack = false,
            )
        }
    ) {
    }
}

@Composable
fun LoginScreenO(navController: NavHostController){
    val context = LocalContext.current
    Scaffold(
        topBar = {
            NavTopBar(
                title = "Login",
                canNavigateBack = true,
                navigateUp = { navController.popBackStack() }
            )
        }
    ) {
    }
}

@Composable
fun RegisterScreenO(navController: NavHostController) {
    val context = LocalContext.current
    Scaffold(
        topBar = {
            NavTopBar(
                title = "Register",
                canNavigateBack = true,
                navigateUp = {navController.popBackStack()}
            )
        }
    ) {
    }
}

@Composable
fun RecoveryScreenO(navController: NavHostController){
    val context = LocalContext.current
    Scaffold(
        topBar = {
            NavTopBar(
                title = "Recovery",
                canNavigateBack = true,
                navigateUp = {navController.popBackStack()}
            )
        }
    ) {
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NavTopBar2(
    modifier: Modifier = Modifier,
    title: String,
    canNavigateBack: Boolean,
    navigateUp: () -> Unit = {},
    actions: @Composable () -> Unit = {}
) {
    // Two calls are needed because the navigationIcon slot is supplied only when going back is
    // allowed. The IconButton draws no icon, but it still runs navigateUp when tapped.
    if (canNavigateBack) {
        TopAppBar(
            title = {
                   Text(title)
            },
            modifier = modifier,
            navigationIcon = {
                IconButton(onClick = navigateUp) {

                }
            },
            actions = { actions() }
        )
    }  else {
        TopAppBar(
            title = {
                Text(title)
            },
            modifier = modifier,
            actions = { actions() }
        )
    }
}

suspend fun screensProfileLoad(isLoading: MutableState<Boolean>) {
    // ReadBet runs first so that asEsiti exists before any match card reads it.
    ReadBet()
    // These three reads block one after another, so the caller should run this on a background
    // dispatcher. If any read throws, isLoading stays true.
    getGiornata()
    getMatches()
    CheckOpen()

    // The flag is changed on the main dispatcher, which the UI that observes isLoading also uses,
    // and clearing it ends the loading state.
    withContext(Dispatchers.Main) {
        isLoading.value = false
    }
}
