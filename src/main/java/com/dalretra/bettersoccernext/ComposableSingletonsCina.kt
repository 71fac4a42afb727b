/*
 * Holds five shared label lambdas, each rendering one fixed Text; their RowScope receiver matches
 * Material3 Button content, and reusing one instance avoids allocating a lambda per call.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Button labels for the Cina screen's bet buttons.
object ComposableSingletonsCina {
    internal val bet: @Composable RowScope.() -> Unit = { Text("Bet") }

    internal val dc: @Composable RowScope.() -> Unit = { Text("DC") }

    internal val one: @Composable RowScope.() -> Unit = { Text("1") }

    internal val x: @Composable RowScope.() -> Unit = { Text("X") }

    internal val two: @Composable RowScope.() -> Unit = { Text("2") }
}
