/*
 * Runs the pizza-ordering screen and its helpers. CreateScreen fetches the menu JSON over HTTP on
 * the IO dispatcher, loads the stored selection with CheckPizze, then parses the menu into
 * GlobalData.dataMenu and shows one card per pizza with a checkbox. The selection is held in
 * gasPizze as one "0"/"1" string per menu index; the cards, the send button and SaveMenu all share
 * it, so menu order and slot order must match. The send button joins the slots into a comma string
 * and stores it, then SaveMenu reads it back and sends 40 slots to the server before home opens.
 * The file also holds smaller screens, blocking fetch helpers that fill GlobalData, and navigation
 * types.
 */
package com.dalretra.bettersoccernext

import java.io.IOException
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBar
import androidx.annotation.StringRes
import androidx.annotation.DrawableRes
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.dalretra.bettersoccernext.ui.theme.BetterSoccerNextTheme
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

var iPizzeTotTest = 0
/**
 * Comma-joined form of the selection, as stored and as rebuilt by the send button. "nullo" marks
 * the case where nothing was stored.
 */
var gsPizze: String = ""
/**
 * Holds one slot per menu row, matched by list index, each "1" (chosen) or "0". CheckPizze and
 * SaveMenu replace the whole array with the result of a split, so its length follows the stored
 * string rather than staying at 40.
 */
var gasPizze: Array<String> = Array(40) { "0" }
/**
 * These are top-level Compose states, so any composable reading them recomposes when the
 * add/sub functions change them.
 */
var iNPizzeC: MutableIntState = mutableIntStateOf(0)
var dTotPizzeC: MutableDoubleState = mutableDoubleStateOf(0.0)
var iNPizze: MutableIntState = mutableIntStateOf(0)
var dTotPizze: MutableDoubleState = mutableDoubleStateOf(0.0)

@Composable
fun CreateScreen(navController: NavHostController) {
    // The top bar's back action pops this screen off the back stack.
    Scaffold(
        topBar = {
            NavTopBar(
                null,
                "Crea",
                true, navigateUp = { navController.popBackStack() },
            )
        },
        content = { innerPadding ->
            val bLoadScreen = remember { mutableStateOf(true) }
            val loadingTextScreen = remember { mutableStateOf("") }

            val context = LocalContext.current
            LaunchedEffect(key1 = true) {
                // URL.readBytes blocks, and Android rejects network calls on the main thread.
                // MenuPizzeria runs on IO, and the spinner stays up until the menu and the stored
                // selection are both loaded; a failed read leaves the spinner.
                try {
                    withContext(Dispatchers.IO) {
                        MenuPizzeria()
                    }
                    CheckPizze(context)
                    bLoadScreen.value = false
                } catch (t: IOException) { t.printStackTrace() }
            }
            if (bLoadScreen.value) {
                // Fills the padded area with a centred spinner while the first load is running.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator()
                }
            } else {
                // This runs during composition, so every recomposition of this branch re-parses
                // sMenuJS and rebuilds dataMenu before the list reads it.
                ElabPizzerieJS()
                PrintPizzerie(innerPadding, navController)
            }
        }
    )
}
/**
 * Clears dataMenu and refills it from the "Menu" array in GlobalData.sMenuJS, keeping the JSON
 * order, so item i here matches gasPizze slot i. getString throws JSONException if Name, Price or
 * Ingredienti is missing. For example, {"Name":"Margherita","Price":"6.5",...} becomes an item
 * with price "6.5€" and a count of 0.
 */
private fun ElabPizzerieJS () {
    val jMenu = JSONObject(GlobalData.sMenuJS)
    GlobalData.dataMenu.clear()
    val jArrMenu = jMenu.getJSONArray("Menu")
    for(i in 0..jArrMenu.length()-1) {
        val iObjMenu = jArrMenu.getJSONObject(i)

        val sMPizza = iObjMenu.getString("Name")
        val sMPrice = iObjMenu.getString("Price")
        val sIngredienti = iObjMenu.getString("Ingredienti")

        // "€" is appended here, and AddCostoPizza and SubCostoPizza strip it off again with
        // dropLast(1).
        GlobalData.dataMenu.add(IVMMenu(sMPizza, sMPrice+"€", sIngredienti, 0))
    }
}
/**
 * Loads the saved selection into gsPizze and gasPizze. An empty stored string becomes "nullo". For
 * "null" or "nullo" only slot 0 is set to "0" and the other slots keep their current values. Any
 * other value is split on commas, so "1,0,1," gives ["1","0","1",""], four slots where the last is
 * empty.
 */
internal fun CheckPizze(context: Context) {
    val storeManager = StoreManager(context)
    val sPizza = storeManager.getPizze
    if(sPizza == "") {
        gsPizze = "nullo"
    } else {
        gsPizze = sPizza
    }
    if(gsPizze == "null" || gsPizze == "nullo") {
        gasPizze[0] = "0"
    } else {
        gasPizze = gsPizze.split(",").toTypedArray()
    }
}
/**
 * Fixes the pizzeria name in GlobalData and then blocks on an HTTP GET to the project URL's
 * pizzeria endpoint, storing the raw body in sMenuJS. A failed request throws IOException, which
 * CreateScreen catches.
 */
internal fun MenuPizzeria() {
    GlobalData.sPizzeria = "PizzaSprint"
    var urlStrPizzeria = GlobalData.sProjectUrl+"pizzeria.php?Pizzeria="+GlobalData.sPizzeria
    val urlPizzeria = URL(urlStrPizzeria)
    val byteArray = urlPizzeria.readBytes()
    GlobalData.sMenuJS = String(byteArray)
}
/**
 * Shows one MatchCardCr per menu item and passes the item's list index, which the card uses as its
 * gasPizze slot. The label is the name and price joined by a space, for example "Margherita 6.5€".
 */
@Composable
fun AdvanceLazyColumnShowerC(MenuListC: List<IVMMenu>, modifier: Modifier) {
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(8.dp, 8.dp),
    ) {
        itemsIndexed(MenuListC) { index, item ->
            MatchCardCr(item.Name + " " + item.Price, item.Ingredienti, Modifier, index)
        }
    }
}
/**
 * Shows the menu list above a send button. The button turns the current checkbox slots into the
 * stored selection and uploads it.
 */
@Composable
private fun PrintPizzerie(innerPadding: PaddingValues, navController: NavHostController) {
    val context = LocalContext.current
    val storeManager = StoreManager(context)

    val bLogin = remember { mutableStateOf(GlobalData.iPizze ?: 0) }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AdvanceLazyColumnShowerC(
            MenuListC = MenuListC(),
            modifier = Modifier
                .padding(innerPadding)
                .height(58.dp * 8 + 3.dp * 8 + 5.dp)
        )
        var bLoading = false
        // Each slot is written followed by a comma, so ["1","0"] becomes "1,0,". A stored string
        // built this way has a trailing empty field when it is split again. bLoading becomes true
        // if any slot is "1", and that flag picks the delayed navigation.
        Button(
            onClick = {
                var sPizze = ""
                for (i in gasPizze.indices) {
                    sPizze = sPizze + (gasPizze[i] ?: "0") + ","
                    if(gasPizze[i] == "1") {
                        bLoading = true
                    }
                }
                gsPizze = sPizze
                CoroutineScope(Dispatchers.IO).launch {
                    // The selection is saved first because SaveMenu reads it back from
                    // StoreManager rather than from gsPizze. Both run on the IO dispatcher, since
                    // SaveMenu blocks on the network.
                    storeManager.savePizze(gsPizze)
                    SaveMenu(context)

                    // Navigation has to happen on the main thread. With at least one pizza marked
                    // "1" it waits 2 seconds before opening home; otherwise it opens home at
                    // once.
                    withContext(Dispatchers.Main) {
                        if(bLoading) {
                            delay(2000)
                            navController.navigate(route = com.dalretra.bettersoccernext.Routes.home)
                        } else {
                            navController.navigate(route = com.dalretra.bettersoccernext.Routes.home)
                        }
                    }
                }
            },
            content = { Text("Invia") }
        )
    }
}
private fun PrintPizzerieOri() {
}
/**
 * Builds a card with a "+" button, a label and a checkbox. The "+" button toggles a second row
 * that shows the ingredients. The checkbox is tied to gasPizze[i], so i must be a valid slot index
 * for the current array.
 */
@Composable
fun MatchCardCr(Pizza: String?, Ingredienti: String?, modifier: Modifier, i: Int) {
    Card(modifier = modifier) {
        var expanded by remember { mutableStateOf(false) }
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.Absolute.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Button(
                    onClick = { expanded = !expanded },
                    modifier = modifier.weight(2f),
                    content = { Text("+") }
                )
                Spacer(Modifier.width(10.dp))
                Text(text = Pizza.toString(), modifier = modifier.weight(5f), textAlign = TextAlign.Start)
                val context = LocalContext.current
                var checkedState by remember { mutableStateOf(false) }
                // the checkbox mirrors the stored selection for this pizza
                if(gasPizze[i] == "1") {
                    checkedState = true
                } else {
                    checkedState = false
                }
                Checkbox(
                    checked = checkedState,
                    onCheckedChange = {
                        checkedState = it
                        if(checkedState) {
                            gasPizze[i] = "1"
                        } else {
                            gasPizze[i] = "0"
                        }
                    }
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(4.dp),
                horizontalArrangement = Arrangement.Absolute.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (expanded) {
                    Text(text = Ingredienti.toString())
                }
            }
        }
    }
}
@Composable
private fun CheckboxInRowWithText() {
    val context = LocalContext.current
    var checkedState by remember { mutableStateOf(false) }
    Box {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    Toast.makeText(context, "Row clicked", Toast.LENGTH_SHORT).show()
                    checkedState = !checkedState
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(
                checked = checkedState,
                onCheckedChange = {
                    Toast.makeText(context, "Checkbox check", Toast.LENGTH_SHORT).show()
                    checkedState = it
                }
            )
        }
    }
}
/**
 * The loop runs over dataMenu and fills two 40-slot arrays, so dataMenu must not exceed 40
 * entries. An empty menu skips the loop, since 0..-1 is empty.
 */
fun MenuListC(): List<IVMMenu> {
    val sMatches = Array(40, { "" })
    val sQuote = Array(40, { "" })
    val iTRow = GlobalData.dataMenu.size - 1

    for (i in 0..iTRow) {
        sMatches[i] = GlobalData.dataMenu[i].Name.toString()
        sQuote[i] = GlobalData.dataMenu[i].Price.toString()
        val item = ItemsViewModelSerieA(sMatches[i], sQuote[i], "Hu")
    }
    // The index-filled arrays are local only, so the caller gets GlobalData.dataMenu itself, the
    // same list object that ElabPizzerieJS rebuilds.
    return GlobalData.dataMenu
}
/**
 * Changes the count state by one. Any composable that reads iNPizze recomposes.
 */
fun AddPizza() {
    iNPizze.intValue = iNPizze.intValue + 1
}
fun SubPizza() {
    iNPizze.intValue = iNPizze.intValue - 1
}
/**
 * Strips the last character and parses the rest as a Double, so "6.5€" adds 6.5 to dTotPizze.
 * Input with no suffix character loses a real digit ("10" is read as 1.0), and text that is not a
 * number throws NumberFormatException.
 */
fun AddCostoPizza(PrezzoPizza: String) {
    val tempPri = PrezzoPizza.dropLast(1)
    var dCost = tempPri.toDouble()
    dTotPizze.doubleValue = dTotPizze.doubleValue + dCost
}
/**
 * Mirrors AddCostoPizza but subtracts, so "6.5€" takes 6.5 off dTotPizze.
 */
fun SubCostoPizza(PrezzoPizza: String) {
    val tempPri = PrezzoPizza.dropLast(1)
    var dCost = tempPri.toDouble()
    dTotPizze.doubleValue = dTotPizze.doubleValue - dCost
}

/**
 * Shows a centred search icon with a label.
 */
@Composable
fun SearchScreenC () {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(imageVector = Icons.Default.Search, contentDescription = "search")
        Text(text = "Search")
    }
}

/**
 * Preview of the themed scaffold with a two-item bottom bar, whose routes are empty strings, a top
 * bar without back navigation, and empty content.
 */
@Preview
@Composable
fun GreetingPreviewC() {
    BetterSoccerNextTheme {
        Scaffold(
            bottomBar = {
                NavBar(
                    listOf(Screen.Route("", "Home",{Icon(imageVector = Icons.Default.Home, contentDescription = "pizze")}),
                        Screen.Route("", "Search",{Icon(imageVector = Icons.Default.Search, contentDescription = "partite")}),),
                    navHostController = rememberNavController(),
                )
            },
            topBar = {
                NavTopBar(null,"Preview",false)
            },
            content = { innerPadding ->
                Box(modifier = Modifier.padding(innerPadding)) {

                }
            }
        )
    }
}
/**
 * Shows the drawable cropped to a 100dp circle next to the name. The same string resource serves
 * as the image's content description and as the visible text.
 */
@Composable
fun DogCard(dog: Dog,modifier: Modifier) {
    Card(modifier = modifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(32.dp),
            verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(id = dog.imageResourceId),
                contentDescription = stringResource(id = dog.nameResourceId),
                modifier = Modifier
                    .size(100.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop)

            Text(
                text = stringResource(id = dog.nameResourceId),
                fontSize = 32.sp,
            )
        }
    }
}
/**
 * Lays out home, separator and away text in 5:1:1... no — in a 5:1:5 weight split, with home
 * right-aligned and away left-aligned so the names sit around the dash. A null team shows as
 * "null" because of toString on a nullable.
 */
@Composable
fun MatchCardCO(HomeTeam: String?, AwayTeam: String?, modifier: Modifier) {
    Card(modifier = modifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(4.dp),
            horizontalArrangement = Arrangement.Absolute.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = HomeTeam.toString(), modifier = modifier.weight(5f), textAlign = TextAlign.End)
            Text(text = " - ", modifier = modifier.weight(1f), textAlign = TextAlign.Center)
            Text(text = AwayTeam.toString(), modifier = modifier.weight(5f), textAlign = TextAlign.Start)
        }
    }
}
/**
 * Edits GlobalData.sProjectUrl directly. Every keystroke is written through, and the fetch helpers
 * prepend that value to their endpoint names, so later requests go to whatever the field holds.
 * The field starts from the URL as it was when the screen first composed.
 */
@Composable
fun ProfileScreenCO () {
    Scaffold(
        topBar = {
            NavTopBar(
                null,
                "Profile",
                false,
            )
        },
        content = { innerPadding ->
            val bSearch = remember { mutableStateOf(GlobalData.sProjectUrl) }

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = "Profilo")
                Spacer(Modifier.width(10.dp))
                BasicTextField(
                    modifier = Modifier.fillMaxWidth().padding(start = 5.dp,),
                    value = bSearch.value,
                    onValueChange = {
                        bSearch.value = it
                        GlobalData.sProjectUrl = it
                    }
                )
            }
        }
    )

}
/**
 * Shows login and password fields whose placeholder text appears only while the field is empty.
 * The password is masked and opens a password keyboard. Both values live in state remembered by
 * this screen.
 */
@Composable
fun LoginScreenMC(navController: NavHostController) {
    val context = LocalContext.current
    Scaffold(
        topBar = {
            NavTopBar(
                null,
                "Home",
                true, navigateUp = { navController.popBackStack() },
            )
        },
        content = { innerPadding ->
            val bLogin = remember { mutableStateOf("") }
            val bPassword = remember { mutableStateOf("") }

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(0.7f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    BasicTextField(
                        modifier = Modifier.padding(start = 5.dp).fillMaxWidth(),
                        value = bLogin.value,
                        onValueChange = {
                            bLogin.value = it
                        },
                        decorationBox = { innerTextField ->
                            Row(
                                modifier = Modifier
                                    .padding(2.dp, 2.dp, 2.dp, 2.dp)
                                    .border(1.dp, Color.Black, RoundedCornerShape(4.dp))
                                    .padding(14.dp, 8.dp, 14.dp, 8.dp)
                            ) {
                                if (bLogin.value.isEmpty()) {
                                    Text(text = "Login")
                                }
                                innerTextField()
                            }
                        }
                    )
                    Spacer(Modifier.width(5.dp))
                    BasicTextField(
                        modifier = Modifier.padding(start = 5.dp).fillMaxWidth(),
                        value = bPassword.value,
                        onValueChange = { bPassword.value = it },
                        decorationBox = { innerTextField ->
                            Row(
                                modifier = Modifier
                                    .padding(2.dp, 2.dp, 2.dp, 2.dp)
                                    .border(1.dp, Color.Black, RoundedCornerShape(4.dp))
                                    .padding(14.dp, 8.dp, 14.dp, 8.dp)
                            ) {
                                if (bPassword.value.isEmpty()) {
                                    Text(text = "Password")
                                }
                                innerTextField()
                            }
                        },
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    )

                    Text(text = "Login")
                }
            }
        }
    )
}
/**
 * Reads the saved selection back, normalizes it as CheckPizze does, then sets every "null",
 * "nullo" or empty slot to "0". It blocks on a GET that sends the URL-encoded user name plus
 * Pizza1 to Pizza40. The loops index slots 0..39, so the array must hold at least 40 entries. A
 * 40-slot string from the send button splits into 41, and slot index 0 becomes "&Pizza1=1" when
 * chosen.
 */
fun SaveMenu(context: Context) {
    val storeManager = StoreManager(context)
    val result = storeManager.getPizze
    if(result == "") {
        gsPizze = "nullo"
    } else {
        gsPizze = result
    }
    if(gsPizze == "null" || gsPizze == "nullo") {
        gasPizze[0] = "0"
    } else {
        gasPizze = gsPizze.split(",").toTypedArray()
    }
    // placeholder or missing entries are sent as "0"
    for (i in 0..39) {
        if(gasPizze[i] == "null" || gasPizze[i] == "nullo" || gasPizze[i] == "" || gasPizze[i] == null) {
            gasPizze[i] = "0"
        }
    }
    var urlStrSave = GlobalData.sProjectUrl+"savemenu.php?UserName="+URLEncoder.encode(GlobalData.sUserName.toString(), "UTF-8")
    for (i in 0..39) {
        urlStrSave = urlStrSave + "&Pizza" + (i + 1) + "=" + gasPizze[i]
    }
    val urlSave = URL(urlStrSave)
    val byteArray = urlSave.readBytes()
    String(byteArray)
}
/**
 * Blocks on a GET for the SerieA matches and stores the raw body in GlobalData.sMatchesJS.
 */
private fun getMatches () {
    GlobalData.sLeague = "SerieA"

    var urlStrMatches = GlobalData.sProjectUrl+"matches.php?Campionato="+GlobalData.sLeague
    val urlMatches = URL(urlStrMatches)
    val byteArray = urlMatches.readBytes()
    GlobalData.sMatchesJS = String(byteArray)
}
/**
 * Blocks on a GET to the open endpoint and stores the raw body in GlobalData.sOpenJS, which
 * ElabOpenJS parses.
 */
private fun CheckOpen () {

    var urlStrOpen = GlobalData.sProjectUrl+"open.php"
    val urlOpen = URL(urlStrOpen)
    val byteArray = urlOpen.readBytes()
    GlobalData.sOpenJS = String(byteArray)
}
/**
 * Splits the stored results into asEsiti. With no stored results it builds "0," twenty times,
 * which splits into 21 entries: 20 "0" and a trailing "".
 */
private fun ReadBet() {
    val sEsitoTemp = StringBuilder()
    if(GlobalData.sEsiti == null) {
        for (i in 0..19) {
            sEsitoTemp.append("0").append(",")
        }
        GlobalData.asEsiti = sEsitoTemp.split(",").toTypedArray()
    } else {
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    }
}
/**
 * Keeps the stored results only when the remembered matchday equals the current one. Otherwise it
 * resets to the same 21-entry zero array.
 */
private fun PrintBet() {
    val sEsitoTemp = StringBuilder()
    if(GlobalData.sGiornataMem == GlobalData.sGiornata) {
        GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
    } else {
        for (i in 0..19) {
            sEsitoTemp.append("0").append(",")
        }
        GlobalData.asEsiti = sEsitoTemp.split(",").toTypedArray()
    }
}
/**
 * Blocks on a GET and stores the raw body, unparsed, as the current matchday in
 * GlobalData.sGiornata.
 */
private fun getGiornata () {
    var urlStrGiornata = GlobalData.sProjectUrl+"giornata.php"
    val urlGiornata = URL(urlStrGiornata)
    val byteArray = urlGiornata.readBytes()
    GlobalData.sGiornata = String(byteArray)
}
/**
 * Does nothing when sOpenJS is null. Otherwise it reads each object in the "Open" array, and each
 * one overwrites sSerieAOpen, so the last entry's "SerieA" value is the one kept.
 */
private fun ElabOpenJS () {
    val jOpen = GlobalData.sOpenJS?.let { JSONObject(it) }
    val jArrOpen = jOpen?.getJSONArray("Open")
    if (jArrOpen != null) {
        for(i in 0..jArrOpen!!.length()-1) {
            val iObjData = jArrOpen!!.getJSONObject(i)

            GlobalData.sSerieAOpen = iObjData.getString("SerieA")
        }
    }
}

/**
 * Holds the route name that CreateScreen navigates to after sending.
 */
object Routes {
    const val home = "home"
}

sealed class Screen {
    /**
     * A bottom-bar entry: the navigation route, the label text and a composable that draws the
     * icon.
     */
    data class Route(val route: String, val label: String, val icon: @Composable () -> Unit) : Screen()
}

/**
 * Draws one item per entry. Every item is drawn unselected, and a tap navigates to that entry's
 * route.
 */
@Composable
fun NavBar(items: List<Screen.Route>, navHostController: NavHostController) {
    NavigationBar {
        items.forEach { item ->
            NavigationBarItem(
                selected = false,
                onClick = { navHostController.navigate(item.route) },
                icon = item.icon,
                label = { Text(item.label) }
            )
        }
    }
}

/**
 * Pairs a drawable and a string resource id, which DogCard uses for the picture and the name.
 */
data class Dog(@DrawableRes val imageResourceId: Int, @StringRes val nameResourceId: Int)
