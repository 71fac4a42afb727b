/*
 * Declares a one-screen activity that tells the user there is no Internet connection and offers
 * one button to close the app, together with that button's label.
 */
package com.dalretra.bettersoccernext

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dalretra.bettersoccernext.ui.theme.BetterSoccerNextTheme

/**
 * Started by MainActivity when no network is found: says so and closes the app.
 */
class NoConnectionActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content sits inside the app theme and a full-size Surface, so its background and
        // text colours come from the theme.
        setContent {
            BetterSoccerNextTheme {
                Surface(Modifier.fillMaxSize()) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        Text("No Internet connection")
                        // finishAffinity finishes this activity along with every activity below it
                        // in the same task, so the app closes instead of going back to a previous
                        // screen.
                        Button(onClick = { finishAffinity() }, content = closeAppButton)
                    }
                }
            }
        }
    }
}

val closeAppButton: @Composable() (RowScope.() -> Unit) = {
    val text = "Close the App"
    Text(text)
}
