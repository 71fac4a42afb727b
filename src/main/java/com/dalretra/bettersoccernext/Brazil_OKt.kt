package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Same texts as the brazil labels, but this set has no DC label.
 */
val brazilOOneLabel: @Composable RowScope.() -> Unit = {
    Text("1")
}

val brazilOXLabel: @Composable RowScope.() -> Unit = {
    Text("X")
}

val brazilOTwoLabel: @Composable RowScope.() -> Unit = {
    Text("2")
}

val brazilOBetLabel: @Composable RowScope.() -> Unit = {
    Text("Bet")
}
