package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The label is hard-coded, unlike the resource-backed description used by backIcon.
 */
val closeAppButton: @Composable() (RowScope.() -> Unit) = {
    val text = "Close the App"
    Text(text)
}
