package com.dalretra.bettersoccernext

import java.io.IOException
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChangeText2Save(
    private val store: StoreManager,
    private val navController: NavHostController,
    private val send: () -> Unit = ::Bet
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the exact value "1" allows saving; otherwise nothing is stored and there is no
        // navigation.
        if (GlobalData.sSerieAOpen != "1") {
            return
        }

        // Every outcome is followed by a comma, the last included: a, b, c gives "a,b,c,". Null
        // entries become "0", and a null list gives "".
        val esiti = buildString {
            val size = GlobalData.asEsiti?.size ?: 0
            for (index in 0 until size) {
                append(GlobalData.asEsiti?.get(index) ?: "0")
                append(",")
            }
        }
        GlobalData.sEsiti = esiti
        GlobalData.sGiornataBet = GlobalData.sGiornata
        val giornata = GlobalData.sGiornataBet ?: "0"

        store.saveEsiti(GlobalData.sEsiti)
        store.saveGiornataBet(giornata)

        // The bet is sent only with a non-empty user name; both saves happen either way. When the
        // server cannot be reached the screen stays as it is.
        try {
            if (!GlobalData.sUserName.isNullOrEmpty()) {
                send()
            }

            // Navigation is switched to the main thread.
            withContext(Dispatchers.Main) {
                navController.navigate("home")
            }
        } catch (t: IOException) { t.printStackTrace() }
    }
}

// Stores the Brazil/China picks and their round under the Brazil keys, sends them and opens Home.
suspend fun saveBrazilBet(store: StoreManager, navController: NavHostController, send: () -> Unit) {
    GlobalData.sEsitiBrazil = GlobalData.asEsitiBrazil.joinToString(",")
    GlobalData.sGiornataBrazilBet = GlobalData.sGiornataBrazil
    store.saveEsitiBrazil(GlobalData.sEsitiBrazil)
    store.saveGiornataBrazilBet(GlobalData.sGiornataBrazilBet)
    try {
        send()
        withContext(Dispatchers.Main) { navController.navigate("home") }
    } catch (t: IOException) { t.printStackTrace() }
}
