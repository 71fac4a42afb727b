/*
 * Shows the text returned by the project server's version.php on a screen with a back action that
 * pops the navigation stack. GetVersion blocks on the network and writes the result into the
 * top-level lsVersion. The screen runs it on the IO dispatcher and then copies lsVersion into
 * Compose state. Because lsVersion outlives the screen, a later visit first shows the last fetched
 * text until the new fetch finishes.
 */
package com.dalretra.bettersoccernext

import java.io.IOException
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import java.net.URL
import kotlin.io.readBytes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * This starts empty and is only set by a successful GetVersion.
 */
var lsVersion = ""
@Composable
fun VersionScreen(navController: NavHostController) {
    Scaffold (
        topBar = {
            NavTopBar(
                null,
                "Version",
                true,
                {navController.popBackStack()},
                null
            )
        },
        content = {
            // version.php is read off the main thread; its text shows once it has arrived.
            var version by remember { mutableStateOf(lsVersion) }
            LaunchedEffect(true) {
                // A MalformedURLException is also an IOException, so a bad URL is caught here as
                // well.
                try {
                    // readBytes blocks, and Android rejects network calls on the main thread, so
                    // the call must stay inside this IO context.
                    withContext(Dispatchers.IO) { GetVersion() }
                    version = lsVersion
                } catch (t: IOException) { t.printStackTrace() }
            }
            Text(version, Modifier.padding(it))
        }
    )
}
fun GetVersion() {
    val uri = GlobalData.sProjectUrl + "version.php"
    val url = URL(uri)
    // The whole response body is decoded as UTF-8 and kept untrimmed, so whitespace from the
    // server shows as-is.
    lsVersion = url.readBytes().toString(Charsets.UTF_8)

}
