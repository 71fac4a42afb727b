/*
 * Turns a Preferences flow into a Boolean flow by wrapping each downstream collector in a
 * BooleanCollector when collection starts.
 */
package com.dalretra.bettersoccernext

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BooleanFlow(
    private val flow: Flow<Preferences>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(BooleanCollector(collector))
    }

}
