/*
 * Shows a community screen that first downloads text from the project server, then builds a match
 * list from stored JSON and shows it. While the download runs, isLoading keeps a spinner on
 * screen. A background coroutine stores the download in GlobalData, then clears the flag on the
 * main thread, which recomposes the column into the list and chat. Data moves through shared
 * GlobalData fields rather than parameters, so getGiornata finishes before the list is built.
 */
package com.dalretra.bettersoccernext

import java.io.IOException
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import java.net.URL
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@Composable
fun CommunityScreenO(controller : NavHostController)
{
    val context = LocalContext.current
    Scaffold (topBar = { NavTopBar(title = "Community", canNavigateBack = true, navigateUp = {controller.popBackStack()}) }
    ){
            innerPadding ->
        val context = LocalContext.current
        // Starts true so the first frame shows the spinner; remember keeps the value across
        // recompositions.
        var isLoading by remember { mutableStateOf(true) }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(vertical = 16.dp)
                .padding(horizontal = 50.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // The constant key makes the effect run once when it enters composition, not on every
            // recomposition.
            LaunchedEffect(true) {
                // Runs the blocking download on Dispatchers.Default; only IOException is caught,
                // and in that case isLoading stays true so the spinner remains.
                val job = CoroutineScope(Dispatchers.Default).launch {
                    try {
                        getGiornata()
                        // The Compose state is changed on the main dispatcher, after the download
                        // has stored its result.
                        withContext(Dispatchers.Main) {
                            isLoading = false  // Fermare l'indicatore quando la lista è pronta
                        }
                    } catch (t: IOException) { t.printStackTrace() }
                }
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
                // Runs on every recomposition of this branch, rebuilding GlobalData.data from
                // scratch each time.
                ElabMatchesJS()
                PrintChat(innerPadding, controller)
            }

        }
    }
}

/**
 * Blocks the calling thread while it reads the whole response of giornataA.php, then stores it as
 * UTF-8 text in GlobalData.sGiornata.
 */
private fun getGiornata()
{

    val sUrl = GlobalData.sProjectUrl + "giornataA.php"
    val url = URL(sUrl)
    val encoding = Charsets.UTF_8
    val bytes = url.readBytes()
    GlobalData.sGiornata = String(bytes, encoding)

}

private fun ElabMatchesJS()
{
    // A null sMatchesJS makes json and matches null, so the list is only cleared and stays empty.
    val json = GlobalData.sMatchesJS?.let { JSONObject(it) }
    val matches = json?.getJSONArray("Matches")

    GlobalData.data.clear()

    if (matches != null) {
        for (i in 0 until matches.length()) {
            val match = matches.getJSONObject(i)

            // Team names pass through GlobalData fields, so after the loop they hold the last
            // match's names, for example those at index 2 when there are three matches.
            GlobalData.sHomeTeam = match.getString("SC")

            GlobalData.sAwayTeam = match.getString("SF")
            // The result for match i comes from asEsiti at the same index, or "0" when asEsiti is
            // null.
            GlobalData.data.add(ItemsViewModelSerieA(GlobalData.sHomeTeam, GlobalData.sAwayTeam, GlobalData.asEsiti?.get(i) ?: "0" ))
        }
    }

}

@Composable
fun PrintChatO(innerPadding: PaddingValues, navController : NavHostController) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The fixed 550 dp height bounds the lazy list inside the column.
        AdvanceLazyColumnShower(MatchList(), Modifier.padding(innerPadding).height(550.dp))
    }
}
