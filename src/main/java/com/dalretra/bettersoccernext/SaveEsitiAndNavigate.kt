/*
 * Saves a token and the GlobalData results list to the user store, then opens the home
 * destination. The results are stored as one comma-joined string, which is also kept in
 * GlobalData.sEsiti.
 */
package com.dalretra.bettersoccernext

import androidx.navigation.NavHostController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveEsitiAndNavigate(private val dataStore: UserStoreO, private val navController: NavHostController) {
    suspend fun run(){
        dataStore.saveToken("X")

        val sb = StringBuilder() //saveEsiti
        GlobalData.asEsiti?.let{ list ->
            for (i in 0 until list.size){
                val esito = GlobalData.asEsiti?.get(i) ?: "0"
                // Every entry is followed by a comma, so entries 1 and 2 give "1,2," and an empty
                // or null list gives an empty string.
                sb.append(esito).append(",")
            }
        }
        GlobalData.sEsiti = sb.toString()

        dataStore.saveEsiti(GlobalData.sEsiti)

        // Navigation runs on the main dispatcher and only after both saves have returned.
        withContext(Dispatchers.Main) { navController.navigate("home") }
    }
}
