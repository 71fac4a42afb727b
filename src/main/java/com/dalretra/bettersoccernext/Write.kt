/*
 * Builds a Compose screen where the user types a title and a message and posts them to a server
 * over HTTP. Each text field keeps its own Compose state and copies every edit into the top-level
 * lsTitle and lsMessage. The Post button reads only those globals and refuses an empty message.
 * Otherwise it runs SendMessage on the IO dispatcher, which puts both values into a GET query
 * string. Only after that request returns without an IOException does it switch to the main thread
 * and navigate to the community route.
 */
package com.dalretra.bettersoccernext

import java.io.IOException
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL
import java.net.URLEncoder

/**
 * Top-level, so these keep the last typed text for the whole process. The remembered fields start
 * empty on each visit, and WriteScreen empties these too. SendMessage reads
 * only these, not the field state.
 */
var lsTitle = ""
/**
 * Only this value gates posting, since ChangeTextW rejects an empty lsMessage while an empty
 * lsTitle is sent as is.
 */
var lsMessage = ""

@Composable
fun WriteScreen(navController: NavHostController) {
    val context = LocalContext.current
    // A keyless remember runs its block once, when this WriteScreen instance first enters
    // composition. Later recompositions therefore do not wipe globals that the fields still
    // display.
    remember { lsTitle = ""; lsMessage = "" }
    Scaffold(
        topBar = { NavTopBar(title = "Write", canNavigateBack = true, navigateUp = { navController.popBackStack() }) }
    ){ innerPadding ->
        Column (
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            // A weight with fill set to false lets the scrolling fields grow only up to the space
            // left over, so the Post column below them stays on screen.
            Column (
                Modifier
                    .verticalScroll(rememberScrollState())
                    .weight(1f, false),horizontalAlignment = Alignment.CenterHorizontally)
            {
                val tvSub = remember { mutableStateOf(TextFieldValue()) }
                val bSub = remember { mutableStateOf(false) }
                Row (verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceEvenly)
                {
                    // This holds what the field displays. Each edit is stored here first and then
                    // mirrored into lsTitle, so both always hold the same text.
                    var textTitle by remember { mutableStateOf("") }
                    val focusManager = LocalFocusManager.current
                    // The label and the field each carry weight 1f, so the Row splits its width
                    // evenly between them.
                    Text("Title",Modifier.weight(1f))
                    TextField(
                        value = textTitle,
                        onValueChange = { newTextT -> textTitle = newTextT
                            lsTitle = textTitle

                        },
                        modifier = Modifier.wrapContentSize().width(100.dp).weight(1f),
                        textStyle = LocalTextStyle.current.copy(textAlign = TextAlign.Center),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(
                            onDone = { focusManager.clearFocus() }
                        )
                    )

                }

                Row (verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceEvenly)
                {
                    // This works like textTitle, mirroring every edit into lsMessage.
                    var textMessage by remember { mutableStateOf("") }
                    val focusManager = LocalFocusManager.current
                    Text("Message",Modifier.weight(1f))
                    TextField(
                        value = textMessage,
                        onValueChange = { newTextM -> textMessage = newTextM
                            lsMessage = textMessage
                        },
                        modifier = Modifier.wrapContentSize().width(400.dp).weight(1f),
                        textStyle = LocalTextStyle.current.copy(textAlign = TextAlign.Center),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(
                            onDone = { focusManager.clearFocus()}
                        )
                    )
                }
                Spacer(Modifier.height(50.dp))
            }
            // This sits outside the scrolling column, so the button stays fixed below the fields
            // however long the message gets.
            ChangeTextW(Modifier.padding(innerPadding), navController)
        }
    }
}

@Composable
fun ChangeTextW(modifier: Modifier = Modifier, navController: NavHostController) {
    // This stays blank until a click finds an empty message.
    var errorMessage by remember { mutableStateOf("") }
    Column(
        modifier = Modifier.wrapContentSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The check compares against the empty string only. A message of just spaces, such as " ",
        // passes and is posted.
        Button(onClick = {
            if( lsMessage == "")
            {
                errorMessage= "Empty Message"
            }
            else {
                // URL.readText blocks, so it runs on IO. Navigation must go back to Main to touch
                // the NavController. If the request fails, the navigate call is never reached.
                CoroutineScope(Dispatchers.IO).launch {
                    // An IOException from the request is only printed, and the screen stays as it
                    // was, so pressing Post again resends the same globals.
                    try {
                        SendMessage()
                        withContext(Dispatchers.Main)
                        {
                            navController.navigate("community")
                        }
                    } catch (t: IOException) { t.printStackTrace() }
                }
            }
        }) {
            Text("Post")
        }
        Text(errorMessage)
    }
}

/**
 * Builds a GET URL by appending writemessage.php directly to sProjectUrl, so that base must
 * already end with a path separator. Title and message are form-encoded as UTF-8, so "Hi there"
 * becomes Hi+there, while sID goes in unencoded. This blocks on the network and throws IOException
 * on failure, leaving retry handling to the caller.
 */
fun SendMessage() {
    val strURL =
        "${GlobalData.sProjectUrl}writemessage.php?id_user=${GlobalData.sID}&Title=${URLEncoder.encode(lsTitle, "UTF-8")}&Message=${URLEncoder.encode(lsMessage, "UTF-8")}"
    // The response body is read in full and thrown away. An error status from the server surfaces
    // here as an IOException.
    URL(strURL).readText()

}
