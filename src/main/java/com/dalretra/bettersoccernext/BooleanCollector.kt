/*
 * Reads the StoreManager.BOOLEAN_KEY entry from each Preferences snapshot and forwards it
 * downstream, emitting false when the key is unset.
 */
package com.dalretra.bettersoccernext

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class BooleanCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        val preference = value[StoreManager.BOOLEAN_KEY] ?: false
        collector.emit(preference)
    }
}
