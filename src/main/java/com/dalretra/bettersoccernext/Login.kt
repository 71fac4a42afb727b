/*
 * Builds a Compose login screen whose two text fields copy what the user types into the top-level
 * variables lsUserName and lsPassword, which ChangeTextL reads when its Login button is pressed.
 * ChangeTextL checks that both values are filled, calls Login on an IO coroutine and handles the
 * server's text reply back on the main thread. On a reply starting with "OK" it stores the ID that
 * follows, saves the credentials through StoreManager, copies them into GlobalData, calls Bet and
 * then navigates to "home". Other known replies are shown in red under the button, and
 * NavTopBarSettingsL draws a top bar with either a back arrow or a settings action.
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
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


/**
 * Shared between LoginScreen's fields and ChangeTextL's click handler; living at file level lets
 * the handler read the latest typed values without them being passed down.
 */
var lsUserName = ""
var lsPassword = ""
@Composable
fun LoginScreen(
    navController: NavHostController,
) {
    val context = LocalContext.current
    // The fields start empty, and so do the names they fill (Profile puts "nullo" in lsUserName).
    remember { lsUserName = ""; lsPassword = "" }
    Scaffold(
        topBar = { NavTopBarSettings(title = "Profile", canNavigateBack=false, navController = navController) },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(vertical = 16.dp)
                .padding(horizontal = 50.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each row keeps its own field state for display, while the copy written to
                // lsUserName is what the login request uses.
                var text by remember { mutableStateOf("") }
                val focusManager = LocalFocusManager.current
                Text(
                    text = "User Name",
                    modifier = Modifier.weight(1f)
                )
                Spacer(Modifier.width(20.dp))
                // The Done key only drops focus from the field; it does not start a login.
                TextField(
                    value = text,
                    onValueChange = {
                        text = it
                        lsUserName = text
                    },
                    modifier = Modifier.wrapContentSize().weight(2f),
                    keyboardOptions = KeyboardOptions(
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                    textStyle = LocalTextStyle.current.copy(textAlign = TextAlign.Center),
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            Row(
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                var text by remember { mutableStateOf("") }
                val focusManager = LocalFocusManager.current
                Text(
                    text = "Password",
                    modifier = Modifier.weight(1f)
                )
                Spacer(Modifier.width(20.dp))
                // Same pattern as the user name row, with the keyboard type set for password
                // entry.
                TextField(
                    value = text,
                    onValueChange = {
                        text = it
                        lsPassword = text
                    },
                    modifier = Modifier.wrapContentSize().weight(2f),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                    textStyle = LocalTextStyle.current.copy(textAlign = TextAlign.Center),
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            ChangeTextL(
                modifier = Modifier.padding(innerPadding),
                navController = navController,
            )
            Spacer(modifier = Modifier.height(100.dp))
            Text("Did you forget your password?")
            Spacer(modifier = Modifier.height(10.dp))
            Button(onClick = { navController.navigate("recovery")}) {Text("Password Recovery")}
            Spacer(modifier = Modifier.height(100.dp))
            Text("New User?")
            Spacer(modifier = Modifier.height(10.dp))
            Button(onClick = { navController.navigate("register") }) { Text("Create new Account") }
        }
    }
}

@Composable
fun ChangeTextL(
    modifier: Modifier = Modifier,
    navController: NavHostController,
) {
    // Holds the message drawn in red below the button; it starts as "", so an empty Text is drawn
    // until a message is set.
    var info = remember { mutableStateOf<String?>("") }
    val context= LocalContext.current
    val userData = UserStore(context)
    // remember keeps one StoreManager across recompositions instead of building a new one each
    // time.
    val storeManager = remember { StoreManager(context)}
    Column(
        modifier = Modifier.wrapContentSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Button(
            onClick = {
                if (lsUserName=="" && lsPassword==""){
                    info.value="Insert User Name and Password"
                } else if (lsUserName==""){
                    info.value="Insert User Name"
                } else if (lsPassword==""){
                    info.value="Insert Password"
                } else {
                    // The request runs on Dispatchers.IO because Android does not allow network
                    // calls on the main thread, and the reply is handled back on Main, where the
                    // Compose state in info is changed.
                    CoroutineScope(Dispatchers.IO).launch{
                        // An unreachable server counts as an unknown reply
                        val logResp=try { Login(lsUserName,lsPassword) } catch (t: IOException) { t.printStackTrace(); "" }
                        withContext(Dispatchers.Main) {
                            // A successful reply is "OK" followed by the user's ID
                            if(logResp.startsWith("OK")) {
                                CoroutineScope(Dispatchers.IO).launch {
                                    // substring(2) drops the leading "OK", so a reply of "OK42"
                                    // gives an sID of "42".
                                    GlobalData.sID = logResp.substring(2)
                                    withContext(Dispatchers.Main) {
                                        // The saves and the GlobalData updates run in order on IO,
                                        // and Bet() finishes in the same coroutine before the
                                        // switch to Main that navigates to "home".
                                        CoroutineScope(Dispatchers.IO).launch() {
                                            storeManager.saveUserName(lsUserName)
                                            storeManager.savePassword(lsPassword)
                                            storeManager.saveID(GlobalData.sID.toString())
                                            GlobalData.sUserName = lsUserName
                                            GlobalData.sPassword=lsPassword
                                            Bet()
                                            withContext(Dispatchers.Main) {
                                                navController.navigate("home")
                                            }
                                        }
                                    }
                                }
                            } else if(logResp == "Password error") {
                                // Replies must match exactly; any other text, including the empty
                                // string returned when the connection fails, leaves info
                                // unchanged.
                                info.value="Password error"
                            } else if(logResp == "This User Name is not registered") {
                                info.value="This User Name is not registered"
                            }
                        }
                    }
                    // This runs as soon as launch returns, before the reply arrives, so info first
                    // shows GlobalData.sUserName and is replaced later only by a matching error
                    // reply.
                    info.value= GlobalData.sUserName
                }
            },
        )
        { Text("Login") }
        // let skips the Text when info holds null.
        info.value?.let { Text(text = it, color = Color.Red) }
    }
}

// Sends the credentials to the server and returns its raw reply
fun Login(userName:String, password: String): String {
    // URLEncoder escapes characters such as & and = so they cannot split the query, so a name
    // "a&b" is sent as "a%26b", and a space is sent as "+".
    val cUrl = GlobalData.sProjectUrl+"login.php?UserName="+  URLEncoder.encode(userName, "UTF-8")+"&Password="+ URLEncoder.encode(password, "UTF-8")
    val url = URL(cUrl)
    // readBytes opens the connection and reads the whole body, blocking until it finishes and
    // throwing IOException on failure, which ChangeTextL catches.
    return String(url.readBytes(), Charsets.UTF_8)
}
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NavTopBarSettingsL(
    modifier: Modifier = Modifier,
    title: String,
    canNavigateBack: Boolean,
    navigateUp: () -> Unit= {},
    actions: @Composable () -> (Unit) = {},
    navController: NavHostController,
) {
    // When canNavigateBack is true, the bar shows a back arrow that calls navigateUp, plus the
    // caller's actions; otherwise it shows only a settings icon that navigates to "settings", and
    // actions and navigateUp are ignored.
    if (canNavigateBack) {
        TopAppBar(
            title = {
                Text(title)
            },
            modifier = modifier,
            navigationIcon = {
                IconButton(onClick = navigateUp) {
                    Icon(
                        imageVector = Icons.Filled.ArrowBack,
                        contentDescription = "Back Button"
                    )
                }
            },
            actions = { actions() })
    }
    else {
        TopAppBar(
            title = {
                Text(title)
            },
            modifier = modifier,
            actions = { IconButton(onClick = { navController.navigate("settings") }) {
                // With a null contentDescription, accessibility services get no label for this
                // icon.
                Icon(
                    imageVector = Icons.Filled.Settings,
                    contentDescription = null
                )
            }
        },
        )
    }
}
