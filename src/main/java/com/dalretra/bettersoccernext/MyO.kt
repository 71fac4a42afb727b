package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * These row-scoped lambdas fit Compose slots such as Button content. Labels are literals, so they
 * never follow the device locale.
 */
val himButton: @Composable() (RowScope.() -> Unit) = {
    val text = "Him"
    Text(text)
}

val oneButton: @Composable() (RowScope.() -> Unit) = {
    val text = "1"
    Text(text)
}

val xButton: @Composable() (RowScope.() -> Unit) = {
    val text = "X"
    Text(text)
}

val twoButton: @Composable() (RowScope.() -> Unit) = {
    val text = "2"
    Text(text)
}
