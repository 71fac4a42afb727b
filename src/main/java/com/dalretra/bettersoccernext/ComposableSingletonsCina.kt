package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Button labels for the Cina screen's bet buttons.
@Suppress("ktlint:standard:property-naming", "ClassName", "ObjectPropertyName")
object ComposableSingletonsCina {
    /**
     * These hold no captured state, so each label is built once and reused unchanged on every
     * recomposition.
     */
    internal val `lambda$1923358434`: @Composable RowScope.() -> Unit = { Text("Bet") }

    internal val `lambda$-10847965`: @Composable RowScope.() -> Unit = { Text("DC") }

    internal val `lambda$-1868894639`: @Composable RowScope.() -> Unit = { Text("1") }

    internal val `lambda$681440634`: @Composable RowScope.() -> Unit = { Text("X") }

    internal val `lambda$510601177`: @Composable RowScope.() -> Unit = { Text("2") }
}
