/*
 * Supplies fixed row-content labels reading Bet, 1, X and 2, each a composable lambda with a
 * RowScope receiver that renders one Text.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val lambdaBetO: @Composable RowScope.() -> Unit = {
    Text(text = "Bet")
}

internal val lambdaOneO: @Composable RowScope.() -> Unit = {
    Text(text = "1")
}

internal val lambdaXO: @Composable RowScope.() -> Unit = {
    Text(text = "X")
}

internal val lambdaTwoO: @Composable RowScope.() -> Unit = {
    Text(text = "2")
}
