package com.dalretra.bettersoccernext

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class GetIdCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // A missing ID key becomes an empty string rather than null.
        val preference = value[StoreManager.ID] ?: ""
        collector.emit(preference)
    }
}
