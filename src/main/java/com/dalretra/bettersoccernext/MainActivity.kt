package com.dalretra.bettersoccernext

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import androidx.navigation.compose.rememberNavController
import com.dalretra.bettersoccernext.ui.theme.BetterSoccerNextTheme

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // When no connection is found, only NoConnectionActivity is started; this activity sets no
        // content and stays open underneath it.
        if (!checkForInternet(this)) {
            startActivity(Intent(this@MainActivity, NoConnectionActivity::class.java))
        } else {
            setContent {
                BetterSoccerNextTheme {

                    val myPrefs = getSharedPreferences("MyPref", MODE_PRIVATE)
                    // Concatenating with "" turns a missing key (null) into the literal text
                    // "null", so these globals hold a string rather than null.
                    GlobalData.sEsiti = "" + myPrefs.getString("sEsiti", null)
                    GlobalData.sGiornataMem = "" + myPrefs.getString("sGiornata", null)
                    GlobalData.sLeague = "" + myPrefs.getString("League", null)
                    val request = LocalContext.current
                    val keyboardController = LocalSoftwareKeyboardController.current
                    val text = remember { mutableStateOf(TextFieldValue()) }

                    // This sits in the composable body, so it increments on every recomposition of
                    // this block, not once per launch.
                    GlobalData.counter++

                    val userStore = remember { StoreManager(request) }
                    val uN = userStore.getUserName
                    // An empty user name leaves GlobalData.sUserName as it was and only sets
                    // lsUserName to the placeholder "nullo".
                    if (uN == "") {
                        lsUserName = "nullo"
                    } else {
                        GlobalData.sUserName = uN
                        lsUserName = uN
                    }
                    val id = userStore.getID
                    if (id == "") {
                        GlobalData.sID = "nullo"
                    } else {
                        GlobalData.sID = id
                    }
                    // This always replaces the sEsiti value read from preferences above; an empty
                    // stored value becomes "nullo".
                    val esiti = userStore.getEsiti
                    if (esiti == "") {
                        GlobalData.sEsiti = "nullo"
                    } else {
                        GlobalData.sEsiti = esiti
                    }
                    val giornata = userStore.getGiornataBet
                    if (giornata == "") {
                        GlobalData.sGiornataBet = "nullo"
                    } else {
                        GlobalData.sGiornataBet = giornata
                    }

                    val navController = rememberNavController()
                    Surface {
                        Scaffold(
                            bottomBar = {
                                BottomNavigationBar(navController = navController)
                            },
                            content = { padding ->
                                NavHostContainer(
                                    navController = navController,
                                    padding = padding
                                )
                            }
                        )
                    }
                }
            }

        }
    }

}
