/*
 * Shows a league picker with two large buttons for the Argentine leagues. Each tap writes a league
 * key into the shared GlobalData.sLeague and then navigates to the "matches" route, so that field
 * carries the choice across screens.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

/**
 * Stateless composable that uses the passed NavHostController only from button callbacks.
 */
@Composable
fun ArgentinaScreen(navController: NavHostController)
{
    val context = LocalContext.current
    // The Scaffold's innerPadding is applied to the Column so the centred buttons start below the
    // "Leagues" top bar.
    Scaffold (
        topBar = { NavTopBar(title="Leagues") },
        content = { innerPadding -> Column (modifier = Modifier.fillMaxSize().padding(innerPadding), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            // The key is assigned before navigate(), so it is already set when the "matches"
            // destination is created.
            Button(onClick = { GlobalData.sLeague = "ArgentinaA" ; navController.navigate("matches") }, modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp).fillMaxWidth().height(200.dp)) { Text("Argentina A", fontSize = 30.sp) }
            Button(onClick = { GlobalData.sLeague = "ArgentinaB" ; navController.navigate("matches") }, modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp).fillMaxWidth().height(200.dp)) { Text("Argentina B", fontSize = 30.sp) }
            }}
        )
}
