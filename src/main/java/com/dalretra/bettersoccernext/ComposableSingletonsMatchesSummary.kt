/*
 * Supplies four fixed row-content labels, each a composable lambda with a RowScope receiver that
 * renders a single Text and reads no state.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val lambdaSerieA: @Composable RowScope.() -> Unit = {
    Text(text = "Serie A")
}

internal val lambdaBrazil: @Composable RowScope.() -> Unit = {
    Text(text = "Brazil")
}

internal val lambdaChina: @Composable RowScope.() -> Unit = {
    Text(text = "China")
}

internal val lambdaPremier: @Composable RowScope.() -> Unit = {
    Text(text = "Premier")
}
