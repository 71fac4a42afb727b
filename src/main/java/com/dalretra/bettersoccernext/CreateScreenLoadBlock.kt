/*
 * Starts the data load for a screen in the background and clears the loading flag on the main
 * thread when the load ends.
 */
package com.dalretra.bettersoccernext

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreateScreenLoadBlock(val context: Context, val isLoading: MutableState<Boolean>) : suspend (CoroutineScope) -> Unit
{ 
	override suspend operator fun invoke(scope : kotlinx.coroutines.CoroutineScope) {
        // Launches in a new Default-dispatcher scope, so invoke returns before loading ends and
        // the work is not cancelled with the passed scope.
        CoroutineScope(Dispatchers.Default).launch {
            CheckPizze(context)
            MenuPizzeria()
            // Aggiorna la UI nel thread principale
            withContext(Dispatchers.Main) {
                // Set only after both CheckPizze and MenuPizzeria have returned.
                isLoading.value = false
            }
        }
	}
}
