/*
 * Adapts a downstream Int collector to accept Preferences, reducing each snapshot to its interval
 * and forwarding it, one emission per snapshot, without deduplication.
 */
package com.dordatro.deskbreak.data

import androidx.datastore.preferences.core.Preferences
import com.dordatro.deskbreak.data.PreferencesRepository.Keys
import kotlinx.coroutines.flow.FlowCollector

internal class IntervalMinutesFlowCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // 45 minutes when no interval is stored
        collector.emit(value[Keys.INTERVAL_MINUTES] ?: 45)
    }
}
