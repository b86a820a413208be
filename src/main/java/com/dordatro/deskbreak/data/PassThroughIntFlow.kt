/*
 * Adapts a Preferences flow into an Int flow: each collect call starts its own upstream collection
 * and hands every snapshot to a PassThroughIntCollector wrapping the downstream collector.
 */
package com.dordatro.deskbreak.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps [Preferences] to an [Int] through [PassThroughIntCollector]. */
internal class PassThroughIntFlow(
    private val upstream: Flow<Preferences>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(PassThroughIntCollector(collector))
    }
}
