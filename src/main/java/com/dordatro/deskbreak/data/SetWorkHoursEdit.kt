/*
 * Writes both work hours in one edit without validation, so start may exceed end.
 */
package com.dordatro.deskbreak.data

import androidx.datastore.preferences.core.MutablePreferences
import com.dordatro.deskbreak.data.PreferencesRepository.Keys

internal suspend fun setWorkHoursEdit(prefs: MutablePreferences, start: Int, end: Int) {
    prefs[Keys.WORK_START_HOUR] = start
    prefs[Keys.WORK_END_HOUR] = end
}
