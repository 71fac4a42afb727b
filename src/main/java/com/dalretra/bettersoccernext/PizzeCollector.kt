/*
 * Reads the StoreManager.PIZZE string from each Preferences snapshot and forwards it downstream,
 * emitting an empty string when the key is unset.
 */
package com.dalretra.bettersoccernext

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class PizzeCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        val preference = value[StoreManager.PIZZE] ?: ""
        collector.emit(preference)
    }
}
