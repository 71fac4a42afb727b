/*
 * Fixed composable pieces for login screens: three text labels, an empty content block, and back
 * and settings icons, drawing the same output on every call.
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

/**
 * The RowScope receiver means these labels can only be called from inside a row-scoped lambda,
 * such as a button's content.
 */
@Composable
public fun RowScope.PasswordRecoveryLabel() {
  Text(text = "Password recovery")
}

@Composable
public fun RowScope.RegisterLabel() {
  Text(text = "Register")
}

@Composable
public fun RowScope.LogInLabel() {
  Text(text = "LogIn")
}

@Composable
public fun EmptyLoginContent() {
}

@Composable
public fun BackIcon() {
  // The description comes from a string resource, so it follows the device locale, while the
  // settings icon uses a fixed English string.
  Icon(imageVector = Icons.Default.ArrowBack, contentDescription = stringResource(id = R.string.back))
}

@Composable
public fun SettingsIcon() {
  Icon(imageVector = Icons.Default.Settings, contentDescription = "Settings")
}
