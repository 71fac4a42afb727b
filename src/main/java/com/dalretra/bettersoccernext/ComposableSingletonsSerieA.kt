/*
 * Holds four fixed row-scoped composables, each drawing one text label: a bet caption and the 1, X
 * and 2 labels.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsSerieA {
    /**
     * As object vals, each lambda is built once, and every caller reuses that one instance.
     */
    internal val bet: @Composable RowScope.() -> Unit = @Composable { Text("Bet") }

    internal val one: @Composable RowScope.() -> Unit = @Composable { Text("1") }

    internal val x: @Composable RowScope.() -> Unit = @Composable { Text("X") }

    internal val two: @Composable RowScope.() -> Unit = @Composable { Text("2") }
}
