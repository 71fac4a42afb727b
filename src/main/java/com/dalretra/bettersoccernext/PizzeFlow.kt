/*
 * Turns a Preferences flow into a String flow by wrapping each downstream collector in a
 * PizzeCollector when collection starts.
 */
package com.dalretra.bettersoccernext

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PizzeFlow(
    private val flow: Flow<Preferences>
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(PizzeCollector(collector))
    }

}
