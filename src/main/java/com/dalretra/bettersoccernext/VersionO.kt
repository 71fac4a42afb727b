/*
 * Version screen with an empty body: NavTopBar gets false and a null callback where VersionScreen
 * passes true and popBackStack.
 */
package com.dalretra.bettersoccernext

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

@Composable
fun VersionScreenO(navController: NavHostController) {
    Scaffold (
        topBar = {
            NavTopBar(
                null,
                "Version",
                false,
                null,
                null
            )
        },
        content = {

        }
    )
}
