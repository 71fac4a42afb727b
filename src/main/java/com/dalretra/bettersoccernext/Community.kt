/*
 * Shows a community message board: a coroutine fetches the chat body over HTTP into the top-level
 * string lsChatJS, and after the fetch the screen swaps its spinner for the message list.
 * ElabChatJS parses that string into GlobalData.dataMessage, and PrintChat reads the same list
 * through MessageList, so Chat must finish before ElabChatJS runs, and ElabChatJS before
 * PrintChat. Each message becomes a card inside a fixed-height LazyColumn, under which a button
 * opens the "write" route.
 */
package com.dalretra.bettersoccernext

import org.json.JSONException
import java.io.IOException
import android.annotation.SuppressLint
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.URL

/**
 * Shared text size in sp for both the title and the message text of every card.
 */
val myfontSize=13
@Composable
fun CommunityScreen(controller:NavHostController){
    val ctx = LocalContext.current
    Scaffold(
        topBar = {
            NavTopBar(
                null,
                "Community",
                true,
                {
                    // The top bar's back action pops this destination off the navigation stack.
                    controller.popBackStack()
                },
                null
            )
        }
    ) { innerPadding ->
        var isLoading by remember { mutableStateOf(true) }
        val context = LocalContext.current
        Column (
            Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(vertical = 16.dp)
                .padding(horizontal = 50.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A constant key makes the effect start once when this content enters composition;
            // recompositions do not restart it.
            LaunchedEffect(true) {
                // Esegui la chiamata in un thread di background
                try {
                    // The blocking network read runs on a background dispatcher, and only the
                    // state update goes back to Main. If Chat throws an IOException, the trace is
                    // printed and isLoading stays true, so the spinner keeps showing.
                    withContext(Dispatchers.Default) {
                        // Esegui la chiamata HTTP qui
                      Chat()
                        // Una volta caricati i dati, aggiorna lo stato su Main Thread
                        withContext(Dispatchers.Main) {
                            // Setting the state recomposes this Column and selects the else branch
                            // below.
                            isLoading = false
                        }
                    }
                } catch (t: IOException) { t.printStackTrace() }
            }
            if (isLoading) {
                // Mostra l'indicatore di caricamento
                Column(
                    Modifier
                        .fillMaxSize()
                        .padding(innerPadding),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator()
                }
            } else {
                // This runs during composition, so every recomposition of this branch parses
                // lsChatJS again and rebuilds the list before PrintChat reads it.
                ElabChatJS()
                PrintChat(innerPadding, controller)
            }
        }

    }
}
/**
 * Raw response body, written by Chat and read by ElabChatJS.
 */
var lsChatJS:String=""
/**
 * readText opens the URL built from GlobalData.sProjectUrl, reads the whole body as UTF-8 and
 * blocks until it is done. Any exception goes up to the caller's try.
 */
private fun Chat(){
    val sUrl= GlobalData.sProjectUrl+"leggichat.php"
            URL(sUrl).also{
                 lsChatJS = it.readText(Charsets.UTF_8)

        }
}
private fun ElabChatJS(){
    var lLista: JSONArray
    // Expects an object with a "Chat" array of objects that hold "Titolo" and "Messaggio" strings.
    // A body that is not such an object (an error page, a missing key) is caught and leaves the
    // list as it was. An empty array leaves the list empty.
    try {
        val lChatData = JSONObject(lsChatJS)
        lLista = lChatData.getJSONArray("Chat")
        // The list is cleared only after the top-level object and its array parse. A bad field
        // later on still leaves a partial list: with three entries where the third lacks
        // "Messaggio", the list keeps the first two.
        GlobalData.dataMessage.clear()
        if(lLista != null) {
            for (i in 0 until lLista.length()) {
                val lChat = lLista.getJSONObject(i)
                val Titolo = lChat.getString("Titolo")
                val Messaggio = lChat.getString("Messaggio")
                // Each JSON entry becomes one IVMMessage, with Titolo as sTitle and Messaggio as
                // sMessage.
                GlobalData.dataMessage.add(IVMMessage(
                    sTitle= Titolo,
                    sMessage = Messaggio

                ))
            }
        }
    } catch (t: JSONException) { t.printStackTrace() }
}
/*mostra i messaggi presenti nella community e un pulsante per scriverne uno nuovo
* */
@SuppressLint("UnrememberedMutableState")
@Composable
fun PrintChat(innerPadding: PaddingValues, controller: NavHostController){
    Column(horizontalAlignment = Alignment.CenterHorizontally){
        // The fixed 400.dp height gives the lazy list a bounded viewport, so long chats scroll
        // inside it.
        AdvanceLazyColumnShowerC(
            MessageList(),
              Modifier.height(400.dp)
         )
    }
    Button(onClick = {controller.navigate("write")}) {
        Text("Crea nuovo messaggio")
    }
}
@Composable
fun AdvanceLazyColumnShowerC(
    MessageList: List<IVMMessage>,
    modifier: Modifier,

    ) {
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(8.dp, 1.dp)
    ) {
        // Items are laid out in list order, and each item's position is passed along as i.
        itemsIndexed(MessageList) { i, message ->
            MatchCardCo(message.sTitle, message.sMessage, Modifier.padding(0.dp, 1.dp), i)
        }
    }
}

/**
 * Builds one card with the title row above the message row. A null title or message is turned into
 * the text "null" by toString.
 */
@Composable
fun MatchCardCo(Title: String?, Message: String?, modifier: Modifier, i: Int) {
    Card(
        modifier = modifier
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                Modifier.fillMaxWidth().padding(1.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Absolute.Center,

                ) {
                Text(
                    text = Title.toString(),
                    modifier = modifier.weight(6f),
                    fontSize = myfontSize.sp,
                    textAlign = TextAlign.Start
                )
            }
            Row(
                Modifier.fillMaxWidth().padding(1.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Absolute.Center,

                ) {
                Text(
                    text = Message.toString(),
                    modifier = modifier.weight(6f),
                    fontSize = myfontSize.sp,
                    textAlign = TextAlign.Start
                )
            }
        }

    }
}

/**
 * Returns GlobalData.dataMessage itself, so the cards show whatever ElabChatJS last stored there.
 */
fun MessageList(): List<IVMMessage> {
    return GlobalData.dataMessage


}
