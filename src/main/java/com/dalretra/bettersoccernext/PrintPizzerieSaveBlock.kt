/*
 * Saves gsPizze through the StoreManager, calls SaveMenu only when a user name is set, and then
 * navigates to home on the main thread.
 */
package com.dalretra.bettersoccernext

import android.content.Context
import androidx.navigation.NavHostController
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PrintPizzerieSaveBlock(val store: StoreManager, val context: Context, val bPieno: Ref.BooleanRef, val navController: NavHostController) : suspend (CoroutineScope) -> Unit {
	override suspend operator fun invoke(scope : CoroutineScope) {
		store.savePizze(gsPizze)
		if (GlobalData.sUserName != "") SaveMenu(context)
		// The NavHostController must be driven from the main thread, so navigation switches there.
		withContext(Dispatchers.Main)
		{
			if (bPieno.element) navController.navigate("home")
			else navController.navigate("home")
		}
	}
}
