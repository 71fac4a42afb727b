package com.dalretra.bettersoccernext

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.navigation.compose.rememberNavController
import com.dalretra.bettersoccernext.ui.theme.BetterSoccerNextTheme

class MatchActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {

            BetterSoccerNextTheme {
                // Restore the saved selections into the shared global state

                val savedValues = getSharedPreferences("MyPref", MODE_PRIVATE)
                // Any?.toString() turns a missing key into the text "null", so these fields never
                // hold a Kotlin null; readers must check for that string.
                GlobalData.sEsiti = savedValues.getString("sEsiti",null).toString()
                GlobalData.sGiornataMem = savedValues.getString("sGiornata",null).toString()
                GlobalData.sLeague = savedValues.getString("League",null).toString()

                // remember keeps one controller across recompositions, so the back stack survives
                // redraws.
                val navController = rememberNavController()

                Surface {
                    Scaffold(
                        bottomBar = { BottomNavigationBarMatch(navController) }
                    ) { innerPadding ->
                        NavHostContainerMatch(navController = navController, padding = innerPadding)
                    }
                }

            }
        }
    }
}
