/*
 * Wraps one Preferences DataStore file named "storeManager". It is declared in the companion, so
 * every StoreManager instance in the process reads and writes the same data. Each getter reads the
 * store again on every access: it blocks the calling thread until the data flow gives its current
 * snapshot. The save functions suspend until DataStore has written the change.
 */
package com.dalretra.bettersoccernext

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * The user's stored values (Preferences DataStore): login, picks and their rounds, share flag and
 * the order. The getters give the value stored now; the save functions run in coroutines.
 */
class StoreManager(private val context: Context) {
    companion object {
        /**
         * Declaring the store once in the companion is what lets code create a new StoreManager
         * for each read and still see earlier writes.
         */
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "storeManager")
        val USERNAME = stringPreferencesKey("user_name")
        val PASSWORD = stringPreferencesKey("password")
        val ID = stringPreferencesKey("id")
        val ESITI = stringPreferencesKey("esiti")
        val GIORNATA_BET = stringPreferencesKey("giornata_bet")
        val ESITI_BRAZIL = stringPreferencesKey("esiti_brazil")
        val GIORNATA_BRAZIL_BET = stringPreferencesKey("giornata_brazil_bet")
        val SHARE = booleanPreferencesKey("share")
        val PIZZE = stringPreferencesKey("pizze")
        val BOOLEAN_KEY = booleanPreferencesKey("boolean_key")
    }

    /**
     * runBlocking holds the caller's thread until first() delivers the current snapshot; on the
     * main thread, the UI waits for the disk read.
     */
    private fun <T> now(flow: Flow<T>): T = runBlocking { flow.first() }
    /**
     * A missing key reads as "", so a value never saved and one saved as empty look the same.
     */
    private fun read(key: Preferences.Key<String>): String =
        now(context.dataStore.data.map { it[key] ?: "" })

    /**
     * These four getters pass the data flow through their own wrapper types instead of read; each
     * access is a new read, and nothing is cached.
     */
    val getUserName: String get() = now(UserNameFlow(context.dataStore.data))
    val getID: String get() = now(GetIdFlow(context.dataStore.data))
    val getShare: Boolean get() = now(ShareFlow(context.dataStore.data))
    val getPizze: String get() = now(PizzeFlow(context.dataStore.data))
    val getEsiti: String get() = read(ESITI)
    val getGiornataBet: String get() = read(GIORNATA_BET)
    val getEsitiBrazil: String get() = read(ESITI_BRAZIL)
    val getGiornataBrazilBet: String get() = read(GIORNATA_BRAZIL_BET)

    /**
     * edit suspends until the change is written; if the write fails, the exception propagates to
     * the caller.
     */
    private suspend fun save(key: Preferences.Key<String>, value: String) {
        context.dataStore.edit { it[key] = value }
    }

    suspend fun saveUserName(value: String) = save(USERNAME, value)
    suspend fun savePassword(value: String) = save(PASSWORD, value)
    suspend fun saveID(value: String) = save(ID, value)
    /**
     * Unlike the other savers, this one hands edit the SaveEsitiEdit object to apply the change.
     */
    suspend fun saveEsiti(value: String) {
        context.dataStore.edit(SaveEsitiEdit(value))
    }
    suspend fun saveGiornataBet(value: String) = save(GIORNATA_BET, value)
    /**
     * The picks are written first and their round second, each in a separate edit.
     */
    suspend fun saveBet(esiti: String, giornata: String) {
        saveEsiti(esiti)
        saveGiornataBet(giornata)
    }
    suspend fun saveEsitiBrazil(value: String) = save(ESITI_BRAZIL, value)
    suspend fun saveGiornataBrazilBet(value: String) = save(GIORNATA_BRAZIL_BET, value)
    /**
     * SHARE is a boolean key, and save takes only string keys, so this function edits the store
     * directly.
     */
    suspend fun saveShare(value: Boolean) {
        context.dataStore.edit { it[SHARE] = value }
    }
    suspend fun savePizze(value: String) = save(PIZZE, value)
}
