/*
 * Holds the five bottom navigation entries, each pairing a label, a filled Material icon and a
 * route string, in the order listed.
 */
package com.dalretra.bettersoccernext

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Leaderboard
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.WorkspacePremium

object ConstantsSosp {
    /**
     * Built once, when ConstantsSosp is first accessed, and shared afterwards.
     */
    val BottomNavItemsSosp = listOf(
            BottomNavItem("Home", Icons.Filled.Home,  "homesosp"),
            BottomNavItem("Cups", Icons.Filled.WorkspacePremium,  "cups"),
            BottomNavItem("Favorite", Icons.Filled.Star,  "favorite"),
            BottomNavItem("Rank", Icons.Filled.Leaderboard,  "rank"),
        		BottomNavItem("Profile", Icons.Filled.Person,  "profilesosp"),
        )
}
