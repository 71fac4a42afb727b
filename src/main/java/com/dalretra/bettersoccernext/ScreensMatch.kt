/*
 * Defines the app's Compose screens, chiefly a matches screen that downloads the current round,
 * the match list and an open flag from the project server, parses them into GlobalData, and shows
 * home and away teams as a scrolling list of cards. Control starts in MatchesScreenMatch: a
 * one-time effect calls ReadBet, getGiornata, getMatches and CheckOpen on the IO dispatcher, then
 * clears a loading flag so the screen swaps its spinner for PrintBet, ElabMatchesJS, ElabOpenJS
 * and PrintMatches. These steps pass no parameters and share state only through GlobalData fields,
 * so their order matters. Most other screens are empty scaffolds with a titled top bar.
 */
package com.dalretra.bettersoccernext

import java.io.IOException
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.dalretra.bettersoccernext.ui.theme.BetterSoccerNextTheme
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shows only a top bar titled Home with no back arrow; the content lambda draws nothing.
 */
@Composable
fun HomeScreenMatch(navController: NavHostController) {
    val context = LocalContext.current
    Scaffold(
        topBar = {
            NavTopBar (    // Navbar top
                title = "Home", canNavigateBack = false
            )
        }
    ) { it ->
    }
}

/**
 * Loads the match data once, showing a spinner centred in the padded area until loading succeeds,
 * then lists the matches.
 */
@Composable
fun MatchesScreenMatch(navController: NavHostController){
    Scaffold (

    topBar =    {
        NavTopBar (    // Navbar top
        title = "Matches", canNavigateBack = false
    )
    }

    ){ innerPadding ->
        var cargando = remember { mutableStateOf(true) }
        var sSystemMsg = remember { mutableStateOf("") }

        // The key is the constant true, so the effect starts once when this enters composition and
        // is not restarted on recomposition; leaving the composition cancels it.
        LaunchedEffect(true) {
            // load remote data off the main thread, then hide the loading indicator
            try {
                // Each call below blocks on network I/O, so all four run on the IO dispatcher
                // rather than the main thread.
                withContext(Dispatchers.IO) {
                    ReadBet()
                    // The sGiornata fetched here is what PrintBet later compares against
                    // sGiornataMem.
                    getGiornata()
                    getMatches()
                    CheckOpen()
                }
                // If any call throws an IOException, the catch skips this line, so cargando stays
                // true and the spinner remains on screen.
                cargando.value = false
            } catch (t: IOException) { t.printStackTrace() }
        }

        // Reading cargando.value subscribes this composable, so the write in the effect recomposes
        // it into the else branch.
        if (cargando.value) {          // if cargando is true show simbol of loading
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),    // important innerPadding
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator()
            }
        } else {

            // These run during composition, so they repeat on every recomposition of this branch.
            // PrintBet must come before ElabMatchesJS, which reads the asEsiti that PrintBet sets.
            PrintBet()

            ElabMatchesJS()

            ElabOpenJS()

            PrintMatches(innerPadding)

        }
    }

}

/**
 * Fills asEsiti from the comma-separated sEsiti; for example, "1,0,2" becomes ["1","0","2"]. When
 * sEsiti is null, asEsiti is filled with zero strings instead.
 */
private fun ReadBet() {

    val myVarEsiti = GlobalData.sEsiti
    if ( myVarEsiti == null) {
        val builder = StringBuilder()

        for (index in 0 until 20) {      // 20 zero entries
            builder.append("0,")
        }

        // The trailing comma leaves an empty last element, so the array has 21 entries: twenty "0"
        // values and one "".
        GlobalData.asEsiti = builder.split(",").toTypedArray()  //  put 0 in array

        return
    } else {

    GlobalData.asEsiti = GlobalData.sEsiti!!.split(",").toTypedArray()  // give value in asEsiti when existing

    }

}


private fun getGiornata() {
    // The file name is appended directly, so sProjectUrl must end with a path separator.
    val stringUrl = GlobalData.sProjectUrl + "giornata.php"
    val myUrl = URL(stringUrl)
    // readBytes reads the whole response body on the calling thread and throws IOException on
    // failure; the bytes are decoded with the platform default charset.
    GlobalData.sGiornata = String(myUrl.readBytes())



}

private fun getMatches() {

    // The league is fixed here, so the request always ends in matches.php?Campionato=SerieA.
    GlobalData.sLeague = "SerieA"
    val stringUrl = GlobalData.sProjectUrl + "matches.php?Campionato="+ GlobalData.sLeague
    val myUrl = URL(stringUrl)
    GlobalData.sMatchesJS = String(myUrl.readBytes())


}

private fun CheckOpen() {
    val stringUrl = GlobalData.sProjectUrl + "open.php"
    val myUrl = URL(stringUrl)
    // The raw JSON is kept as a string; ElabOpenJS parses it later.
    GlobalData.sOpenJS = String(myUrl.readBytes())




}

/**
 * When the stored round sGiornataMem equals the fetched sGiornata, the saved results in sEsiti are
 * split into asEsiti; otherwise asEsiti is reset to the same 21-entry zero array that ReadBet
 * builds.
 */
private fun PrintBet() {

    if (GlobalData.sGiornataMem == GlobalData.sGiornata) {     // for compare


        GlobalData.asEsiti = GlobalData.sEsiti!!.split(",").toTypedArray()

    } else {
        val builder = StringBuilder()
        for (index in 0 until 20) {      // 20 zero entries
            builder.append("0,")
        }
        GlobalData.asEsiti = builder.split(",").toTypedArray()  //  put 0 in array

    }
}

/**
 * Parses sMatchesJS as an object whose Matches array holds items with SC (home) and SF (away),
 * adding one entry per item and pairing match i with asEsiti[i], or "0" when asEsiti is null. A
 * missing key makes getString throw JSONException.
 */
private fun ElabMatchesJS() {

    var jsonMatches : JSONArray? = null
    var jsonRootObject : JSONObject? = null
    if ( GlobalData.sMatchesJS != null) {
        jsonRootObject = JSONObject(GlobalData.sMatchesJS?: "")
        jsonMatches = jsonRootObject?.getJSONArray("Matches")
    }

    // The list is cleared before refilling, so repeated recompositions do not duplicate matches;
    // when sMatchesJS is null, the list stays empty.
    GlobalData.data.clear()

    if (jsonMatches != null) {

        for (i in 0 until jsonMatches.length()) {
            val partita = jsonMatches.getJSONObject(i)

            // After the loop, the GlobalData team fields hold the last match's teams.
            GlobalData.sHomeTeam = partita.getString("SC")
            GlobalData.sAwayTeam = partita.getString("SF")

            GlobalData.data.add(ItemsViewModelSerieA(GlobalData.sHomeTeam, GlobalData.sAwayTeam, GlobalData.asEsiti?.get(i) ?: "0"))

        }
    }


}

/**
 * Stores the SerieA string of each item in the Open array into sSerieAOpen. Each pass overwrites
 * the previous one, so [{SerieA:"1"},{SerieA:"0"}] leaves "0"; an empty array keeps the earlier
 * value.
 */
private fun ElabOpenJS() {

    var jsonOpen : JSONArray? = null

    val jsonRootObject : JSONObject?

    if (GlobalData.sOpenJS != null)   {

        jsonRootObject =  JSONObject(GlobalData.sOpenJS?: "")
        jsonOpen = jsonRootObject?.getJSONArray("Open")
    }



    if (jsonOpen != null) {
        for (i in 0 until jsonOpen.length()) {
            val open = jsonOpen.getJSONObject(i)


            GlobalData.sSerieAOpen = open.getString("SerieA")

        }


    }
}

/**
 * Places the match list, padded by the scaffold's inner padding and capped at 500 dp tall, above a
 * button labelled Button.
 */
@Composable
private fun PrintMatches(values: PaddingValues) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    )
    {
        AdvanceLazyColumnShowerMatch(
            MatchList(),
            Modifier.padding(values).height(500.dp)
        )  //  Important: MatchList()
        Button(onClick = {
        }) {
            Text("Button")
        }
    }

}

/**
 * Composes cards lazily, one per list entry, showing only the two team names, with 8 dp of padding
 * around the content.
 */
@Composable
fun AdvanceLazyColumnShowerMatch(
    MatchList: List<ItemsViewModelSerieA>,
    modifier: Modifier
) {
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp)
    ) {
        itemsIndexed(MatchList) { index, item ->

            //  members list
            MatchCardMatch(
                item.sHomeTeam.toString(),
                item.sAwayTeam.toString(),
                Modifier
            )
        }
    }
}


/**
 * The home name is right-aligned and the away name left-aligned in equal weight-5 slots around a
 * weight-1 dash, so the dash stays centred whatever the name lengths. A null name prints as the
 * text null through toString.
 */
@Composable
fun MatchCardMatch(HomeTeam: String?, AwayTeam: String?, modifier: Modifier) {
    Card(
        modifier
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(4.dp),
            horizontalArrangement = Arrangement
                .Absolute.Center,
            verticalAlignment = Alignment.CenterVertically,
        )
        {
            Text(
                text = HomeTeam.toString(),
                modifier = modifier
                    .weight(5f),
                textAlign = TextAlign.End,
            )
            Text(
                text = " - ",
                modifier = modifier
                    .weight(1f),
                textAlign = TextAlign.Center,
            )
            Text(
                text = AwayTeam.toString(),
                modifier = modifier
                    .weight(5f),
                textAlign = TextAlign.Start,
            )
        }
    }
}

/**
 * Previews the theme with no content inside it.
 */
@Preview(showBackground = true)
@Composable
fun GreetingPreview3Match() {

    BetterSoccerNextTheme {
    }
}


/**
 * Returns GlobalData.data itself, the same mutable list ElabMatchesJS rebuilds. On an empty list
 * the range 0..-1 is empty, so the loop does not run.
 */
fun MatchListMatch() : List<ItemsViewModelSerieA> {
    var sHomeTeam = Array<String>(40) { "" }
    var sAwayTeam = Array<String>(40) { "" }


    for  (i in 0..(GlobalData.data.size-1) ) {
        sHomeTeam[i] = GlobalData.data[i].sHomeTeam.toString()
        sAwayTeam[i] = GlobalData.data[i].sAwayTeam.toString()

        ItemsViewModelSerieA(sHomeTeam[i], sAwayTeam[i], "Hu")

    }   // end for

    return GlobalData.data
}


/**
 * Always returns the fixed two-match sample; the loop only fills local arrays and does not affect
 * the result.
 */
fun MatchListTestMatch() : List<ItemsViewModelSerieA> {
    var sHomeTeam = Array<String>(40) { "" }
    var sAwayTeam = Array<String>(40) { "" }

    for  (i in 0..(GlobalData.data.size-1) ) {
        sHomeTeam[i] = GlobalData.data[i].sHomeTeam.toString()
        sAwayTeam[i] = GlobalData.data[i].sAwayTeam.toString()

        ItemsViewModelSerieA(sHomeTeam[i], sAwayTeam[i], "Hu")

    }


    return listOf(
        ItemsViewModelSerieA("Aaaaa", "Bbbbbbbb", "Hu"),
        ItemsViewModelSerieA("Cccccccc", "Dddd", "Hu"),
    )

}

/**
 * Waits for a fixed time to simulate a network call.
 */
suspend fun fetchDataFromNetworkMatch(){
    delay(2000)   // Simulate network delay
}



/**
 * Top bar titled Menù whose back arrow pops the navigation back stack.
 */
@Composable
fun MenuScreenMatch(navController: NavHostController) {
    Scaffold(
        topBar = {
            NavTopBar (    // Navbar top
                title = "Menù", canNavigateBack = true, navigateUp = {navController.popBackStack()}
            )
        }
    ) { it ->

    }

}



@Composable
fun CartScreenMatch() {
    Scaffold(
        topBar = {
            NavTopBarMatch(
                title = "Cart", canNavigateBack = false
            )
        }
    ) { it ->

    }
}

/**
 * Centred search icon above the word Search, with no scaffold or top bar.
 */
@Composable
fun SearchScreenMatch() {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = "search"
        )
        Text("Search")
    }
}

@Composable
fun ProfileScreenMatch() {
    Scaffold(
        topBar = {
            NavTopBarMatch(
                title = "Profile", canNavigateBack = false
            )
        }
    ) { it ->

    }
}

/**
 * Uses NavTopBarMatch with a Home title and a back arrow that pops the back stack.
 */
@Composable
fun LoginScreenMatch (navController: NavHostController) {
    val context = LocalContext.current
    Scaffold(
        topBar = {
            NavTopBarMatch(
                title = "Home", canNavigateBack = true, navigateUp = {navController.popBackStack()}
            )
        }
    ) { it ->


    }
}



/**
 * TopAppBar is experimental in Material 3, which is why the OptIn is needed. canNavigateBack
 * chooses between two bars, and only the first has a back arrow wired to navigateUp; both show
 * actions on the trailing side.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NavTopBarMatch(
    modifier: Modifier = Modifier,
    title: String,
    canNavigateBack: Boolean,
    navigateUp: () -> Unit = {},
    actions: @Composable () -> Unit = {}
) {
    if (canNavigateBack) {
        TopAppBar(
            title = { Text(title) },
            modifier = modifier,
            navigationIcon = {
                IconButton(onClick = navigateUp) {
                    Icon(
                        imageVector = Icons.Filled.ArrowBack,
                        contentDescription = "arrowback",
                    )
                }
            },
            actions = { actions() }
        )
    } else {

        TopAppBar(
            title = { Text(title) },
            modifier = modifier,
            actions = { actions() }
        )
    }
}
