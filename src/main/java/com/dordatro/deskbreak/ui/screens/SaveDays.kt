/*
 * Writes the day mask held in the local state to the repository, suspending until that call
 * returns.
 */
package com.dordatro.deskbreak.ui.screens

import androidx.compose.runtime.MutableIntState
import com.dordatro.deskbreak.data.PreferencesRepository

suspend fun saveDays(repository: PreferencesRepository, localDays: MutableIntState) {
    repository.setEnabledDays(localDays.intValue)
}
