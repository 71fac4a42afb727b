package com.dalretra.bettersoccernext

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Home2ScreenLoader(
    private val context: Context,
    private val isLoading: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A new scope on Default is launched, so invoke returns before loading ends and the passed
        // scope cannot cancel it.
        CoroutineScope(Dispatchers.Default).launch {
            ReadBet(context)
            getGiornata()
            getMatches()
            CheckOpen()
            // Cleared on Main only after all four steps have run in order.
            withContext(Dispatchers.Main) {
                isLoading.value = false
            }
        }
    }
}
