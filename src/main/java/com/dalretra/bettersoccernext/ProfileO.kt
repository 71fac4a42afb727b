/*
 * Top-level composable lambdas for slot content: an empty slot, back and settings icons, and
 * button labels. Each value is created once at load, so passing one leaves the argument the same
 * across recompositions. Label lambdas take RowScope as receiver, matching the content slot of
 * Material3 buttons.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dalretra.bettersoccernext.R

/** Composable content lambdas used by ProfileO. */
val emptyContentO: @Composable () -> Unit = {}

/**
 * The back icon's content description comes from a string resource, so it is resolved at
 * composition and can follow the device locale.
 */
val backIconO: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowBack, stringResource(R.string.back))
}

/**
 * Unlike the back icon, this description is a fixed literal and is not localized.
 */
val settingsIconO: @Composable () -> Unit = {
    Icon(Icons.Default.Settings, "Settings")
}

/**
 * The RowScope receiver lets this lambda be passed directly as a Button's content.
 */
val logInButtonText: @Composable RowScope.() -> Unit = { Text("LogIn") }

val registerButtonText: @Composable RowScope.() -> Unit = { Text("Register") }

val passwordRecoveryButtonText: @Composable RowScope.() -> Unit = {
    Text("Password recovery")
}

val calculateButtonText: @Composable RowScope.() -> Unit = { Text("Calcola") }
