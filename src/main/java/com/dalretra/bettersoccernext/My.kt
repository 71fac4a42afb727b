package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Labels are literals, not string resources, so they show unchanged in every locale.
 */
val resultsLambda: @Composable RowScope.() -> Unit = { Text("results") }
val betLambda: @Composable RowScope.() -> Unit = { Text("Bet") }
val oneLambda: @Composable RowScope.() -> Unit ={ Text("1") }
val xLambda: @Composable RowScope.() -> Unit = { Text("X") }
val twoLambda: @Composable RowScope.() -> Unit = {Text("2")}
