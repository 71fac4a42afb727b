/*
 * Keeps its own DataStore file, "userStoreO", apart from StoreManager's, so its ESITI key does not
 * share data with StoreManager.ESITI. Values are read as flows that emit the current value and
 * then one per later edit. Each save is its own suspend edit of one key.
 */
package com.dalretra.bettersoccernext

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The older store of the access token and of the picks with their round, read as flows.
 */
class UserStoreO(private val context: Context) {
    companion object {
        private val Context.tokenStore: DataStore<Preferences> by preferencesDataStore(name = "userStoreO")
        val TOKEN = stringPreferencesKey("access_token")
        val ESITI = stringPreferencesKey("esiti")
        val GIORNATA = stringPreferencesKey("giornata")
    }

    /**
     * Both flows map a missing key to "" and are built once per instance over the shared store.
     */
    val getAccessToken: Flow<String> = context.tokenStore.data.map { it[TOKEN] ?: "" }
    val getAccessEsiti: Flow<String> = context.tokenStore.data.map { it[ESITI] ?: "" }

    suspend fun saveToken(token: String) {
        context.tokenStore.edit { it[TOKEN] = token }
    }

    suspend fun saveEsiti(esiti: String) {
        context.tokenStore.edit { it[ESITI] = esiti }
    }

    suspend fun saveGiornata(giornata: String) {
        context.tokenStore.edit { it[GIORNATA] = giornata }
    }
}
