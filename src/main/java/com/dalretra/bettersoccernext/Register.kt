/*
 * Collects the details of a new account and creates it. AccountField keeps its own text and
 * reports every change through onChange. RegisterScreen clears the user name, mail and password in
 * GlobalData, and its three fields fill them again. RegisterLoadingScreen runs its checks once,
 * using the shared lbCheckUpdate flag and the gsError text to pass the outcome between calls. It
 * then either opens "home" or stops the spinner and shows gsError in red.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

// A field with its label beside it, as on the Login screen.
@Composable
fun AccountField(label: String, password: Boolean = false, onChange: (String) -> Unit) {
    // The typed text is remembered across recompositions but starts empty whenever the field
    // enters composition, whatever GlobalData holds.
    var text by remember { mutableStateOf("") }
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The weights 1 and 2 split the width left after the 20 dp spacer: the label gets a third
        // and the field two thirds.
        Text(text = label, modifier = Modifier.weight(1f))
        Spacer(Modifier.width(20.dp))
        // A password field masks its characters and asks for a password keyboard; every other
        // field, the user name too, gets the email keyboard.
        TextField(
            value = text,
            onValueChange = { text = it; onChange(it) },
            modifier = Modifier.weight(2f),
            visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions(keyboardType = if (password) KeyboardType.Password else KeyboardType.Email),
        )
    }
}

// A new account: user name, mail and password, created on RegisterLoading.
@Composable
fun RegisterScreen(navController: NavHostController) {
    // These lines run on each composition of RegisterScreen; the fields below then write back what
    // the user types.
    GlobalData.sUserName = ""
    GlobalData.sMail = ""
    GlobalData.sPassword = ""
    Scaffold(
        topBar = { NavTopBar(title = "Register", canNavigateBack = true, navigateUp = { navController.popBackStack() }) }
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 50.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AccountField("User Name") { GlobalData.sUserName = it }
            AccountField("E-Mail") { GlobalData.sMail = it }
            AccountField("Password", password = true) { GlobalData.sPassword = it }
            // RegisterLoadingScreen reads the GlobalData values set above, so the route carries no
            // arguments.
            Button(onClick = { navController.navigate("registerloading") }) { RegisterLabel() }
            // This pushes "login" onto the back stack rather than popping back to it.
            Button(onClick = { navController.navigate("login") }) { LogInLabel() }
        }
    }
}

// Creates the account (CheckUpdate) and opens Home logged in, or says why it could not.
@Composable
fun RegisterLoadingScreen(navController: NavHostController) {
    val context = LocalContext.current
    // While true, the spinner shows; it turns false only when registration did not end on Home,
    // which swaps the spinner for the error text.
    var isLoading by remember { mutableStateOf(true) }
    Scaffold(
        topBar = { NavTopBar(title = "Register", canNavigateBack = true, navigateUp = { navController.popBackStack() }) }
    ) { innerPadding ->
        LaunchedEffect(true) {
            // The flag is reset first, so it can be true below only if CheckPassword or
            // CheckUpdate set it during this attempt.
            lbCheckUpdate = false
            CheckPassword()
            // The name is checked only when gsError is still empty, so a reason already set by
            // CheckPassword is kept.
            if (GlobalData.sUserName.isNullOrEmpty() && gsError == "") gsError = "Empty User Name"
            // CheckUpdate runs only when no reason has been found so far.
            if (gsError == "") CheckUpdate(context)
            // On success, "home" is pushed on top of this screen; on failure, isLoading = false
            // recomposes the column.
            if (lbCheckUpdate) navController.navigate("home") else isLoading = false
        }
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (isLoading) CircularProgressIndicator() else Text(gsError, color = Color.Red)
        }
    }
}
