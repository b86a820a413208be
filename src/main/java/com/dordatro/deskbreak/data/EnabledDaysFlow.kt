package com.dordatro.deskbreak.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Projects the weekday bitmask (defaults to every day when unset). */
internal class EnabledDaysFlow(
    private val upstream: Flow<Preferences>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Cold flow: every collect subscribes upstream again and emits one bitmask per Preferences
        // value.
        upstream.collect(EnabledDaysCollector(collector))
    }
}
