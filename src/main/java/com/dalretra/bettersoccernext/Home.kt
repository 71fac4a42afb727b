/*
 * Draws the app's home screen and a compact top bar that other screens can reuse. HomeScreen puts
 * NavTopBar, without a back button, above two tall buttons. Each button asks the NavHostController
 * to go to a route, "leagues" or "cups", so both routes must be registered in the host's
 * navigation graph. NavTopBar picks one of two TopAppBar layouts from canNavigateBack, and the two
 * differ only in the navigation icon.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

@Composable
fun HomeScreen(navController: NavHostController) {
    val context = LocalContext.current
    Scaffold(
        topBar = {
            NavTopBar(
                title = "Home",
                canNavigateBack = false,
            )
        },
    ) { innerPading ->
        Column(
            modifier=Modifier.fillMaxSize().padding(innerPading),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // Each button is 200dp tall and fills the width left after 20dp of side padding; the
            // padding comes before the size, so it sits outside the button.
            Button(
                onClick = { navController.navigate("leagues") },
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp).fillMaxWidth().height(200.dp),
            ) {
                Text("Leagues", fontSize = 30.sp)
            }
            Button(
                onClick = { navController.navigate("cups") },
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp).fillMaxWidth().height(200.dp),
            ) {
                Text("Cups", fontSize = 30.sp)
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NavTopBar(
    modifier: Modifier? = Modifier,
    title: String,
    canNavigateBack: Boolean = false,
    navigateUp: (() -> Unit)? = {},
    actions: (@Composable () -> Unit)? = {},
) {
    // Only this branch shows a back icon; a null navigateUp becomes a click that does nothing, so
    // the icon still appears.
    if (canNavigateBack) {
        // Zero window insets stop the bar from adding status-bar padding, so it stays exactly 48dp
        // high; the title fills that height and then centers itself vertically within it.
        TopAppBar(
            title = {
                Text(
                    title,
                    modifier = Modifier
                        .fillMaxHeight()
                        .wrapContentHeight(Alignment.CenterVertically)
                )
            },
            modifier = Modifier
                .height(48.dp),
            navigationIcon = {
                IconButton(onClick = navigateUp ?: {}, content = backIcon)
            },
            actions = {
                actions?.invoke()
            },
            windowInsets = WindowInsets(0, 0, 0, 0),
        )
    } else {
        // This is the same bar without navigationIcon, so no back button is drawn; a null actions
        // lambda leaves the action area empty through the safe call.
        TopAppBar(
            title = {
                Text(
                    title,
                    modifier = Modifier
                        .fillMaxHeight()
                        .wrapContentHeight(Alignment.CenterVertically)
                )
            },
            modifier = Modifier
                .height(48.dp),
            actions = {
                actions?.invoke()
            },
            windowInsets = WindowInsets(0, 0, 0, 0),
        )
    }
}
