/*
 * Holds fixed text labels as composable lambdas with a RowScope receiver, ready to pass wherever
 * row content is expected.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Top-level vals are built once, so each use shares one lambda.
 */
internal val lambdaMy: @Composable RowScope.() -> Unit = {
    Text(text = "My")
}

internal val lambdaBet: @Composable RowScope.() -> Unit = {
    Text(text = "Bet")
}

internal val lambdaOne: @Composable RowScope.() -> Unit = {
    Text(text = "1")
}

internal val lambdaX: @Composable RowScope.() -> Unit = {
    Text(text = "X")
}

internal val lambdaTwo: @Composable RowScope.() -> Unit = {
    Text(text = "2")
}
