/*
 * Unwraps each Preferences snapshot into the enabled-days Int and forwards it downstream, emitting
 * 127 whenever the key is absent.
 */
package com.dordatro.deskbreak.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class EnabledDaysCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        collector.emit(
            value[PreferencesRepository.Keys.ENABLED_DAYS]
                ?: 127
        )
    }
}
