/*
 * Holds four fixed row-scoped composables drawing the My, 1, X and 2 labels, each built once as an
 * object val.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsSpyMatches {
    internal val my: @Composable RowScope.() -> Unit = @Composable { Text("My") }

    /**
     * The 1, X and 2 lambdas here are separate instances from the same labels in
     * ComposableSingletonsSerieA.
     */
    internal val one: @Composable RowScope.() -> Unit = @Composable { Text("1") }

    internal val x: @Composable RowScope.() -> Unit = @Composable { Text("X") }

    internal val two: @Composable RowScope.() -> Unit = @Composable { Text("2") }
}
