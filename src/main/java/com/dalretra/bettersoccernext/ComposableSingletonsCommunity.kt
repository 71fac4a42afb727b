/*
 * Keeps one shared label lambda whose RowScope receiver fits the content slot of a Material3
 * Button.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Button label for the Community screen.
object ComposableSingletonsCommunity {
    internal val writeMessage: @Composable RowScope.() -> Unit = { Text("Write message") }
}
