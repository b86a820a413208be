/*
 * Adapts a Preferences flow into a flow of exercise lists: each collect call starts a fresh
 * upstream collection that routes every snapshot through an ExercisesCollector using the given
 * repository.
 */
package com.dordatro.deskbreak.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Custom exercises emitted via an explicit FlowCollector pipeline. */
internal class ExercisesFlow(
    private val upstream: Flow<Preferences>,
    private val repository: PreferencesRepository
) : Flow<List<Exercise>> {
    override suspend fun collect(collector: FlowCollector<List<Exercise>>) {
        upstream.collect(ExercisesCollector(collector, repository))
    }
}
