/*
 * Turns each Preferences snapshot into the custom exercise list by passing the stored string to
 * the repository's parser, treating a missing key as "[]".
 */
package com.dordatro.deskbreak.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class ExercisesCollector(
    private val collector: FlowCollector<List<Exercise>>,
    private val repository: PreferencesRepository
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        val raw = value[PreferencesRepository.Keys.CUSTOM_EXERCISES] ?: "[]"
        collector.emit(repository.parseCustomExercises(raw))
    }
}
