/*
 * Loads saved results, round and league from the "MyPref" preferences into GlobalData, then shows
 * the bottom-bar navigation UI. GlobalData.asEsiti comes from the saved results or, if none are
 * saved, from a default of zeros. One NavHostController is created and passed to both
 * BottomNavigationBar2 and NavHostContainer2. NavHostContainer2 then sets sLeague to "SerieA",
 * replacing the league read here.
 */
package com.dalretra.bettersoccernext

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.navigation.compose.rememberNavController
import com.dalretra.bettersoccernext.ui.theme.BetterSoccerNextTheme

class ProfileActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            BetterSoccerNextTheme {
                // This block rereads preferences whenever this content recomposes.
                val sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE)
                // toString on a null result gives the text "null", so these globals are never
                // null.
                GlobalData.sEsiti = sharedPreferences.getString("sEsiti", null).toString()
                GlobalData.sGiornataMem = sharedPreferences.getString("sGiornata", null).toString()
                GlobalData.sLeague = sharedPreferences.getString("League", null).toString()
                var esitiStr = StringBuilder()
                // No saved results yet: start with ten zero entries
                if (sharedPreferences.getString("sEsiti", null) == null) {
                    for (nC in 0..9) {
                        esitiStr.append("0,")
                    }
                    // Ten passes give "0,0,0,0,0,0,0,0,0,0,", and the trailing comma makes split
                    // return eleven items: ten "0" and a final empty string.
                    GlobalData.asEsiti = esitiStr.split(",").toTypedArray()
                } else {
                    GlobalData.asEsiti = GlobalData.sEsiti.split(",").toTypedArray()
                }

                // The controller is remembered across recompositions, so the bar and the host keep
                // acting on the same back stack.
                val navController = rememberNavController()
                Surface {

                    Scaffold(
                        bottomBar = { BottomNavigationBar2(navController = navController) },
                    ) { padding ->
                        NavHostContainer2(navController = navController, padding)
                    }
                }
            }
        }
    }
}
