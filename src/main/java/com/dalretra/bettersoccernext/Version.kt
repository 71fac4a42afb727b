package com.dalretra.bettersoccernext

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import java.net.URL
import kotlin.io.readBytes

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

        }
    )
}
/**
 * Blocking network read; call it off the main thread. lsVersion stays empty until the full UTF-8
 * body arrives.
 */
fun GetVersion() {
    val uri = GlobalData.sProjectUrl + "version.php"
    val url = URL(uri)
    lsVersion = url.readBytes().toString(Charsets.UTF_8)

}
