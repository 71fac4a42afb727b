/*
 * Navigation destination content that ignores its back stack entry and always shows
 * ProfileScreenSosp.
 */
package com.dalretra.bettersoccernext

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

@Composable
public fun AnimatedContentScope.SospProfileEntry(it: NavBackStackEntry) {
  ProfileScreenSosp()
}
