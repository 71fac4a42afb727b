/*
 * Holds three fixed row-scoped composables drawing the Favorite, Rules and Version labels; the
 * RowScope receiver matches the Material3 Button content slot type.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsSettings {
    internal val favorite: @Composable RowScope.() -> Unit = @Composable { Text("Favorite") }

    internal val rules: @Composable RowScope.() -> Unit = @Composable { Text("Rules") }

    internal val version: @Composable RowScope.() -> Unit = @Composable { Text("Version") }
}
