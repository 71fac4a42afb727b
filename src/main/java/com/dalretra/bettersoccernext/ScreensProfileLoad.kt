package com.dalretra.bettersoccernext

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun screensProfileLoad(isLoading: MutableState<Boolean>) {
    ReadBet()
    getGiornata()
    getMatches()
    CheckOpen()

    // Cleared on the main dispatcher, and only after all four loads above have returned.
    withContext(Dispatchers.Main) {
        isLoading.value = false
    }
}
