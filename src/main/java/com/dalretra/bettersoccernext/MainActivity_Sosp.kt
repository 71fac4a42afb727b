package com.dalretra.bettersoccernext

import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.navigation.compose.rememberNavController
import com.dalretra.bettersoccernext.ui.theme.BetterSoccerNextTheme

class MainActivity_Sosp : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        setContent {
            BetterSoccerNextTheme(
                darkTheme = false,
                dynamicColor = false
            ) {

                // This runs again whenever this content recomposes, so the preferences are re-read
                // each time.
                val sharedPreferences: SharedPreferences = this.getSharedPreferences("MyPref", MODE_PRIVATE)

                // A missing key returns null, and toString() turns it into the text "null", so
                // these fields never hold a Kotlin null.
                GlobalData.sEsiti = sharedPreferences.getString("sEsiti", null).toString()
                GlobalData.sGiornataMem = sharedPreferences.getString("sGiornata", null).toString()
                GlobalData.sLeague = sharedPreferences.getString("League", null).toString()



                // The bar and the host share one remembered controller, so the selected item
                // follows navigation.
                val navController = rememberNavController()
                Surface {
                    Scaffold(
                        bottomBar = { BottomNavigationBarSosp(navController) }
                    )
                    { padding ->
                        NavHostContainerSosp(navController = navController, padding = padding)
                    }
                }
            }
        }
    }
}
