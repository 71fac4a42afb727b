/*
 * Keeps each label as one shared composable lambda whose RowScope receiver fits the content slot
 * of Material3 buttons, so no new lambda is made per recomposition.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Button labels for the Champions screen's bet buttons.
object ComposableSingletonsChampions {
    internal val bet: @Composable RowScope.() -> Unit = { Text("Bet") }

    internal val one: @Composable RowScope.() -> Unit = { Text("1") }

    internal val x: @Composable RowScope.() -> Unit = { Text("X") }

    internal val two: @Composable RowScope.() -> Unit = { Text("2") }
}
