/*
 * Pairs a label and icon with the navigation route an entry opens.
 */
package com.dalretra.bettersoccernext

import androidx.compose.ui.graphics.vector.ImageVector

data class BottomNavItem(val label: String, val icon: ImageVector, val route: String)
