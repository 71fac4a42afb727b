/*
 * Forwards StoreManager.SHARE from each Preferences snapshot downstream. An unset key emits true,
 * unlike BooleanCollector, whose default is false.
 */
package com.dalretra.bettersoccernext

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class ShareCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        val preference = value[StoreManager.SHARE] ?: true
        collector.emit(preference)
    }
}
