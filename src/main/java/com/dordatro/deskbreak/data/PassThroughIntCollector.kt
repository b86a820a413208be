/*
 * Turns each Preferences snapshot into its stored interval and passes that Int on to the wrapped
 * collector.
 */
package com.dordatro.deskbreak.data

import androidx.datastore.preferences.core.Preferences
import com.dordatro.deskbreak.data.PreferencesRepository.Keys
import kotlinx.coroutines.flow.FlowCollector

internal class PassThroughIntCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // Passes the stored interval through, 45 minutes when none is stored
        collector.emit(value[Keys.INTERVAL_MINUTES] ?: 45)
    }
}
