/*
 * Writes the interval unchanged, and the flow collector uses 45 only while this key is absent.
 */
package com.dordatro.deskbreak.data

import androidx.datastore.preferences.core.MutablePreferences
import com.dordatro.deskbreak.data.PreferencesRepository.Keys

internal suspend fun setIntervalMinutesEdit(prefs: MutablePreferences, minutes: Int) {
    prefs[Keys.INTERVAL_MINUTES] = minutes
}
