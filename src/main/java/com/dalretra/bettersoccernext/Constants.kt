package com.dalretra.bettersoccernext

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.SportsSoccer

/**
 * The bottom bar of the main graphs: their home, matches and profile routes.
 */
object Constants {
    val bottomNavItems = listOf(
        BottomNavItem("Home", Icons.Filled.Home, "home"),
        BottomNavItem("Matches", Icons.Filled.SportsSoccer, "matches"),
        BottomNavItem("Profile", Icons.Filled.Person, "profile"),
    )
}
