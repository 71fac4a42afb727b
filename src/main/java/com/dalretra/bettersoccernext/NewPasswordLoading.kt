/*
 * Validates the mail and password held in GlobalData, sends them to the server's modifyPW.php and,
 * on a reply beginning "OK", stores the returned ID and user name. NewPasswordLoadingScreen runs
 * CheckPassword, then ModifyPW off the main thread, and shows a spinner until it knows the
 * outcome. It then navigates to home or back to newpassword. The outcome travels through two
 * top-level variables, lbCheckUpdate for success and gsError for the message, so both must be set
 * before isLoading turns false. CheckUpdate is a suspend variant that also sends the user name and
 * turns duplicate-account replies into messages.
 */
package com.dalretra.bettersoccernext

import java.io.IOException
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * True only after a reply beginning "OK" has been parsed; the navigation effect reads it to choose
 * home over newpassword.
 */
var lbCheckUpdate: Boolean = false
/**
 * Empty means no error; CheckPassword and CheckUpdate each reset it before deciding.
 */
var gsError: String = ""

@Composable
fun NewPasswordLoadingScreen(navController: NavHostController) {
    val context = LocalContext.current
    // The request below sends no user name, so the name later comes from the server's reply.
    GlobalData.sUserName = ""
    Scaffold(
        topBar = {
            NavTopBar(null, "New Password", true, { navController.popBackStack() })
        }
    ) { pv ->
        val isLoading = remember { mutableStateOf(true) }
        val manager = StoreManager(context)
        // Runs on each composition of the content and rewrites gsError, so the branch below
        // follows the current mail and password.
        CheckPassword()
        if (gsError == "") {
            // A constant key starts the request once while the screen stays composed, not again on
            // each recomposition.
            LaunchedEffect(true) {
                lbCheckUpdate = false
                withContext(Dispatchers.Default) {
                    // An unreachable server counts as a refusal: back to New password.
                    val response = ModifyPW(GlobalData.sMail, GlobalData.sPassword)
                    withContext(Dispatchers.Main) {
                        if (response.startsWith("OK")) {
                            // The reply is read as comma-separated fields, so "OK,12,bob" gives
                            // sID "12" and sUserName "bob".
                            var parts = response.split(",").toTypedArray()
                            lbCheckUpdate = true
                            GlobalData.sID = parts[1]
                            GlobalData.sUserName = parts[2]
                            // isLoading turns false only after all three saves finish, so
                            // navigation to home waits until the ID, name and password are stored.
                            CoroutineScope(Dispatchers.IO).launch {
                                manager.saveID(GlobalData.sID!!)
                                manager.saveUserName(GlobalData.sUserName!!)
                                manager.savePassword(GlobalData.sPassword!!)
                                withContext(Dispatchers.Main) {
                                    isLoading.value = false
                                }
                            }
                        } else isLoading.value = false
                    }
                }
            }
        }
        // A password or mail CheckPassword refuses goes back to New password, which shows gsError.
        else { lbCheckUpdate = false; isLoading.value = false }
        if (isLoading.value) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(pv),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                CircularProgressIndicator()
            }
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(pv)
                    .padding(vertical = 16.dp)
                    .padding(horizontal = 50.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Runs once when the spinner is replaced; lbCheckUpdate was set before isLoading
                // changed, so it already holds the final outcome.
                LaunchedEffect(true) {
                    if (lbCheckUpdate) {
                        navController.navigate("home")
                    } else {
                        navController.navigate("newpassword")
                    }
                }
            }
        }
    }
}

fun CheckPassword() {
    gsError = ""
    // Checks run in order and the first failure wins; null and "" both count as empty, so an empty
    // mail with password "ab" gives "Empty E-Mail".
    if ((GlobalData.sMail == null || GlobalData.sMail == "") && (GlobalData.sPassword == null || GlobalData.sPassword == "")) { gsError = "Empty E-Mail and Password"; return }
    if (GlobalData.sMail == null || GlobalData.sMail == "") { gsError = "Empty E-Mail"; return }
    if (GlobalData.sPassword == null || GlobalData.sPassword == "") { gsError = "Empty Password"; return }
    // Three characters is the minimum: "ab" is refused and "abc" passes.
    if (GlobalData.sPassword!!.length < 3) { gsError = "Password too short"; return }
    // Only the presence of "@" and "." is checked, not their order, so "a.b@c" passes.
    if (!GlobalData.sMail!!.contains("@")) { gsError = "Invalid E-Mail"; return }
    if (!GlobalData.sMail!!.contains(".")) { gsError = "Invalid E-Mail"; return }
}

suspend fun CheckUpdate(context: Context) {
    var isLoading = true
    var lsError = ""
    val manager = StoreManager(context)
    withContext(Dispatchers.IO) {
        // Unlike the screen, this call also sends the user name, so the server can report a mail
        // or name already in use.
        val response = ModifyPW(GlobalData.sMail, GlobalData.sPassword, GlobalData.sUserName)
        withContext(Dispatchers.Main) {
            if (response.startsWith("OK")) {
                withContext(Dispatchers.IO) {
                    var parts = response.split(",").toTypedArray()
                    lbCheckUpdate = true
                    GlobalData.sID = parts[1]
                    GlobalData.sUserName = parts[2]
                    manager.saveID(GlobalData.sID!!)
                    manager.saveUserName(GlobalData.sUserName!!)
                    manager.savePassword(GlobalData.sPassword!!)

                    withContext(Dispatchers.Main) {
                        isLoading = false
                    }
                }
            } else if (response == "Mail Existent") {
                lsError = "E-Mail already used"
            } else if (response == "User Existent") {
                lsError = "User Name already used"
            }
        }
        withContext(Dispatchers.Main) {
            gsError = lsError
        }

    }
    // gsError ends equal to lsError, which stays empty after an OK reply and after any reply other
    // than the two known refusals, including "" from an unreachable server.
    gsError = lsError
}

// Sends the new password to the server and returns its raw response; an unreachable server
// answers "", which every caller treats as a refusal
fun ModifyPW(inMail: String?, inPassword: String?, inUserName: String? = null): String = try {
    val url = URL(
        GlobalData.sProjectUrl.toString() +
                "modifyPW.php?Mail=" + URLEncoder.encode(inMail.toString(), "UTF-8") +
                "&Password=" + URLEncoder.encode(inPassword.toString(), "UTF-8") +
                (inUserName?.let { "&UserName=" + URLEncoder.encode(it, "UTF-8") } ?: "")
    )
    // readBytes reads the whole body, which is decoded as UTF-8. A malformed URL throws
    // MalformedURLException, which is an IOException, so it also yields "".
    String(url.readBytes())
} catch (t: IOException) { t.printStackTrace(); "" }
