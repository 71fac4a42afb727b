/*
 * Draws the screen where a user types a new password; each change goes into GlobalData.sPassword,
 * and the button moves on to the newpasswordloading route.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

/**
 * Label for the confirm button.
 */
val setNewPasswordButton: @Composable() (RowScope.() -> Unit) = {
    val text = "Set new password"
    Text(text)
}

// The new password for the mail given on Recovery; NewPasswordLoading sends it.
@Composable
fun NewPasswordScreen(navController: NavHostController) {
    Scaffold(
        topBar = { NavTopBar(title = "New Password", canNavigateBack = true, navigateUp = { navController.popBackStack() }) }
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 50.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // No local state holds the text: each keystroke overwrites GlobalData.sPassword, so
            // the next route reads the last text typed.
            AccountField("Password", password = true) { GlobalData.sPassword = it }
            // Shows gsError in red under the field; this screen only reads the message.
            Text(gsError, color = Color.Red)
            Button(onClick = { navController.navigate("newpasswordloading") }, content = setNewPasswordButton)
        }
    }
}
