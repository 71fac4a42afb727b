/*
 * Suspend transform that sets StoreManager.ESITI to the held string on the preferences it
 * receives, replacing any earlier value.
 */
package com.dalretra.bettersoccernext

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveEsitiEdit(
    private val value: String
) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[StoreManager.ESITI] = value
    }

}
