package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Button labels for the Champions screen's bet buttons.
@Suppress("ktlint:standard:property-naming", "ClassName", "ObjectPropertyName")
object ComposableSingletonsChampions {
    /**
     * Each label captures nothing, so one shared instance serves every composition; the RowScope
     * receiver lets it fill a row-shaped content slot.
     */
    internal val `lambda$-1696059612`: @Composable RowScope.() -> Unit = { Text("Bet") }

    internal val `lambda$1352614158`: @Composable RowScope.() -> Unit = { Text("1") }

    internal val `lambda$1591772535`: @Composable RowScope.() -> Unit = { Text("X") }

    internal val `lambda$-1930152810`: @Composable RowScope.() -> Unit = { Text("2") }
}
