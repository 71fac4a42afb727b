/*
 * Shows a league picker for South America: a top bar titled "Leagues" with no back arrow, above
 * two large buttons centred in the screen. The Brazil button writes its choice into the shared
 * GlobalData.sLeague field before going to the "matches" route. The Argentina button only switches
 * to the "argentina" route.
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

@Composable
fun SouthAmericaScreen(navController: NavHostController) {

    val mContext = LocalContext.current

    // The Scaffold's inner padding goes to the Column so the buttons are not drawn under the top
    // bar.
    Scaffold(
        topBar = {
            NavTopBar(
                title = "Leagues",
                canNavigateBack = false,
            )
        }

    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center

        ) {

            // The league is stored before navigate is called, so the value is already in place
            // when the matches screen is opened.
            Button(
                onClick = {
                    GlobalData.sLeague = "Brazil"
                    navController.navigate("matches")
                },
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 10.dp)
                    .fillMaxWidth()
                    .height(200.dp)
            ) {
                Text(text = "Brazil", fontSize = 30.sp)
            }

            // This button leaves GlobalData.sLeague as it was and goes to its own route.
            Button(
                onClick = {
                    navController.navigate("argentina")
                },
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 10.dp)
                    .fillMaxWidth()
                    .height(200.dp)
            ) {
                Text(text = "Argentina", fontSize = 30.sp)
            }


        }
    }

}
