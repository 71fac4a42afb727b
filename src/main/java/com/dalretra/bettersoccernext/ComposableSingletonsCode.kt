package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign

// Static texts used by the Code screen.
@Suppress("ktlint:standard:property-naming", "ClassName", "ObjectPropertyName")
object ComposableSingletonsCode {
    /**
     * Unlike the button label below, this takes no RowScope receiver, so it fits a slot that is
     * not row content.
     */
    internal val `lambda$1729220796`: @Composable () -> Unit = {
        Text("Code", color = Color.Gray, textAlign = TextAlign.Center)
    }

    internal val `lambda$572496766`: @Composable RowScope.() -> Unit = { Text("Check code") }
}
