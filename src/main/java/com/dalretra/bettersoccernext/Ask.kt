/*
 * Holds two composable text labels as lambda values, so callers can pass them straight into
 * composable slot parameters instead of calling them.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign

/**
 * Gray, centered placeholder text that takes no receiver, so it fits any plain composable slot.
 */
val newNotifyLabel: @Composable () -> Unit = {
    Text(
        "New Notify...",
        color = Color.Gray,
        textAlign = TextAlign.Center
    )
}

/**
 * The RowScope receiver means it can only fill slots that take row content; the text keeps default
 * styling.
 */
val askAlarmLabel: @Composable RowScope.() -> Unit = {
    Text(
        "Ask a personalized alarm"
    )
}
