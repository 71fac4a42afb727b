package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The label is a fixed literal rather than a string resource, so it is not translated.
 */
val setNewPasswordButton: @Composable() (RowScope.() -> Unit) = {
    val text = "Set new password"
    Text(text)
}
