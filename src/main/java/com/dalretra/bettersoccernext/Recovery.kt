/*
 * First step of password recovery. The user types the account's mail into an AccountField, which
 * copies each change into GlobalData.sMail. The button then navigates to the "code" route. The
 * back arrow pops the back stack, and no value travels in the route itself.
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

// Password recovery: the account's mail, then Code and New password.
@Composable
fun RecoveryScreen(navController: NavHostController) {
    Scaffold(
        topBar = { NavTopBar(title = "Recovery", canNavigateBack = true, navigateUp = { navController.popBackStack() }) }
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 50.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // onChange fires only when the text changes, so an untouched field leaves
            // GlobalData.sMail as it was before this screen.
            AccountField("E-Mail") { GlobalData.sMail = it }
            // The tap navigates whatever sMail holds, including an empty string.
            Button(onClick = { navController.navigate("code") }) { PasswordRecoveryLabel() }
        }
    }
}
