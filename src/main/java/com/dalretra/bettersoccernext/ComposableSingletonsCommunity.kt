package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Button label for the Community screen.
@Suppress("ktlint:standard:property-naming", "ClassName", "ObjectPropertyName")
object ComposableSingletonsCommunity {
    /**
     * Captures nothing, so this single instance is reused whenever the screen recomposes.
     */
    internal val `lambda$92366086`: @Composable RowScope.() -> Unit = { Text("Write message") }
}
