package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Button contents for the merge-once screen: the "Him" button and the 1, X and 2 choices.
 */
val mergeOnceHimLambda: @Composable RowScope.() -> Unit = { Text("Him") }
/**
 * Top-level values are built once, so every recomposition passes the same lambda instance.
 */
val mergeOnceOneLambda: @Composable RowScope.() -> Unit = { Text("1") }
val mergeOnceXLambda: @Composable RowScope.() -> Unit = { Text("X") }
val mergeOnceTwoLambda: @Composable RowScope.() -> Unit = { Text("2") }
