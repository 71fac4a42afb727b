/*
 * Suspend transform that sets StoreManager.BOOLEAN_KEY to the held Boolean on the preferences it
 * receives, replacing any earlier value.
 */
package com.dalretra.bettersoccernext

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveBooleanEdit(
    private val value: Boolean
) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[StoreManager.BOOLEAN_KEY] = value
    }

}
