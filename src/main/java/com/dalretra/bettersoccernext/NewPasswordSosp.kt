/*
 * Defines two Button label lambdas, both reading LogIn, for the content slot of a Material Button
 * in a row scope.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val logInButtonFirst: @Composable() (RowScope.() -> Unit) = {
    val text = "LogIn"
    Text(text)
}

val logInButtonSecond: @Composable() (RowScope.() -> Unit) = {
    val text = "LogIn"
    Text(text)
}
