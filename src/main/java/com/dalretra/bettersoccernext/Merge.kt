package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Button contents for the merge screen: the 1, X and 2 choices and the "Him" button.
 */

val mergeOneLambda: @Composable RowScope.() -> Unit = { Text("1") }
/**
 * Typed as RowScope extensions so each can be passed directly as a Button's content slot.
 */
val mergeXLambda: @Composable RowScope.() -> Unit = { Text("X") }
val mergeTwoLambda: @Composable RowScope.() -> Unit = { Text("2") }
val mergeHimLambda: @Composable RowScope.() -> Unit = { Text("Him") }
