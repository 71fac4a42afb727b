package com.dalretra.bettersoccernext

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Loads all screen data in the background, then clears the loading flag on the main thread.
internal class MergeScreenLoader constructor(
    private val sMyUserName: String,
    private val isLoading: MutableState<Boolean>
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // invoke returns once this is launched; loading then runs on the Default dispatcher.
        CoroutineScope(Dispatchers.Default).launch {
            ReadBet()
            getGiornata()
            getMatches()
            getHimBet()
            getMyBet(sMyUserName)
            CheckOpen()
            // Reached only after all six calls above return in order; if one throws, the flag
            // stays true.
            withContext(Dispatchers.Main) {
                isLoading.value = false
            }
        }
    }
}
