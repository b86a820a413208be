/*
 * Persists the two work-hour values held in Compose int states by passing their current values to
 * the repository's setWorkHours.
 */
package com.dordatro.deskbreak.ui.screens

import androidx.compose.runtime.MutableIntState
import com.dordatro.deskbreak.data.PreferencesRepository

suspend fun saveWorkHours(
    repository: PreferencesRepository,
    localStart: MutableIntState,
    localEnd: MutableIntState
) {
    repository.setWorkHours(localStart.intValue, localEnd.intValue)
}
