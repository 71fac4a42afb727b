package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

val communityButton: @Composable() (RowScope.() -> Unit) = {
    val text = "Community"
    Text(text)
}

val friendsButton: @Composable() (RowScope.() -> Unit) = {
    val text = "Friends"
    Text(text)
}

val logoutButton: @Composable() (RowScope.() -> Unit) = {
    val text = "Logout"
    Text(text)
}

/**
 * Draws nothing. Use it where a composable slot must be filled but no content is wanted.
 */
val emptyContent: @Composable() (() -> Unit) = {
}

/**
 * stringResource reads the description during composition, so it follows the current locale and
 * configuration.
 */
val backIcon: @Composable() (() -> Unit) = {
    val contentDescription = stringResource(R.string.back)
    Icon(Icons.Default.ArrowBack, contentDescription)
}

/**
 * Unlike backIcon, this description is a fixed literal and reads the same in every locale.
 */
val settingsIcon: @Composable() (() -> Unit) = {
    val imageVector = Icons.Default.Settings
    val contentDescription = "Settings"
    Icon(imageVector, contentDescription)
}
