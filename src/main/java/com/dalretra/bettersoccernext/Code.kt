/*
 * Shows the recovery step that follows the mail step. It has a top bar whose back arrow pops the
 * back stack. Below it, a centred column holds the content of ComposableSingletonsCode.code and a
 * button that navigates to the "newpassword" route.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

// The step of the password recovery between the mail and the new password.
@Composable
fun CodeScreen(navController: NavHostController) {
    // The Scaffold's innerPadding is applied to the Column, so the content starts below the top
    // bar.
    Scaffold(
        topBar = { NavTopBar(title = "Recovery", canNavigateBack = true, navigateUp = { navController.popBackStack() }) }
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ComposableSingletonsCode.code()
            // The tap only navigates to "newpassword"; the button's label is the
            // ComposableSingletonsCode.checkCode lambda.
            Button(onClick = { navController.navigate("newpassword") }, content = ComposableSingletonsCode.checkCode)
        }
    }
}
