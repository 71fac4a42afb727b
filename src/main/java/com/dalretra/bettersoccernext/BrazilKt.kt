package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver restricts these labels to row-content slots, such as a Button's content.
 */
val brazilOneLabel: @Composable RowScope.() -> Unit = {
    Text("1")
}

val brazilXLabel: @Composable RowScope.() -> Unit = {
    Text("X")
}

val brazilTwoLabel: @Composable RowScope.() -> Unit = {
    Text("2")
}

val brazilDcLabel: @Composable RowScope.() -> Unit = {
    Text("DC")
}

val brazilBetLabel: @Composable RowScope.() -> Unit = {
    Text("Bet")
}
