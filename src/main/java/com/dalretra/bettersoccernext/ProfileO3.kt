/*
 * Top-level composable lambdas for slot content: an empty slot, back and settings icons, and a
 * log-out label. Each is created once, so callers get the same object across recompositions.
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

/** Composable content lambdas used by ProfileO3. */
val profileO3EmptyContent: @Composable () -> Unit = {}

/**
 * Content description is read from a string resource when composed.
 */
val profileO3BackIcon: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowBack, stringResource(R.string.back))
}

/**
 * The settings description is a hardcoded literal.
 */
val profileO3SettingsIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Settings, "Settings")
}

/**
 * RowScope receiver matches a Material3 Button content slot.
 */
val profileO3LogOutButtonText: @Composable RowScope.() -> Unit = { Text("LogOut") }
