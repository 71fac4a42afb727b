/*
 * Holds two shared composable text lambdas; reusing the same instances spares a new lambda on each
 * recomposition.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign

// Static texts used by the Code screen.
object ComposableSingletonsCode {
    /**
     * Has no receiver, so it suits plain composable slots rather than button content, which needs
     * RowScope.
     */
    internal val code: @Composable () -> Unit = {
        Text("Code", color = Color.Gray, textAlign = TextAlign.Center)
    }

    internal val checkCode: @Composable RowScope.() -> Unit = { Text("Check code") }
}
