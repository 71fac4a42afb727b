/*
 * Stores the profile name, role and id in a Preferences DataStore and reads name and role back as
 * a stream of User values. Both DataStores are Context extension delegates in the companion
 * object, so each file name maps to one DataStore per process, whichever UserStore instance is
 * used. The save methods suspend until the edit is written, and getProfile emits again after every
 * later edit.
 */
package com.dalretra.bettersoccernext

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class UserStore(private val context:Context) {
    object DataStoreKeys{
        val NAME = stringPreferencesKey("name")
        val ROLE = stringPreferencesKey("role")
        val ID = stringPreferencesKey("id")
    }
    companion object {
        /**
         * Keeping the delegates at companion level matters: DataStore allows only one active
         * instance per file in a process.
         */
        private val Context.dataStore: DataStore<Preferences>
                by preferencesDataStore(name = "userToken")
        private val Context.profile: DataStore<Preferences>
                by preferencesDataStore(name = "profileInfo")
    }

    suspend fun saveProfileData( name: String, role: String){
        context.profile.edit {
            it[DataStoreKeys.NAME] = name
            it[DataStoreKeys.ROLE] = role
        }
    }
    suspend fun getProfile() :Flow<User> = flow {
        context.profile.data.collect{
            // A missing key falls back to "none", so an empty store emits User("none", "none").
            val n = it[DataStoreKeys.NAME] ?: "none"
            val r = it[DataStoreKeys.ROLE] ?: "none"
            emit(User(n,r))
        }
    }
    /**
     * The id goes into the same "profileInfo" file as name and role, but getProfile does not read
     * it.
     */
    suspend fun saveID( id: String){
        context.profile.edit {
            it[DataStoreKeys.ID] = id
        }
    }
}
