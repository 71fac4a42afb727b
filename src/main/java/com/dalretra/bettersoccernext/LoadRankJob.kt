/*
 * Fetches ranks on a background dispatcher, then clears the loading flag on the main thread once
 * getRank returns.
 */
package com.dalretra.bettersoccernext

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoadRankJob(private val isLoading: MutableState<Boolean>) {
    suspend fun run(){
        // launch returns at once, so run completes before the ranks arrive and callers cannot
        // await the result through it.
        CoroutineScope(Dispatchers.Default).launch {
            getRank() //get ranks in background
            withContext(Dispatchers.Main) { isLoading.value = false }
        }
    }
}
