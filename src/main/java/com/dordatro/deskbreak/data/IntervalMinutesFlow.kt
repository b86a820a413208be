/*
 * Maps a flow of preference snapshots to the stored break interval, handing each collection to
 * IntervalMinutesFlowCollector.
 */
package com.dordatro.deskbreak.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IntervalMinutesFlow(
    private val source: Flow<Preferences>
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(IntervalMinutesFlowCollector(collector))
    }
}
