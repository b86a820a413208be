/*
 * Stores the reminders flag into preferences that the caller's DataStore edit transaction
 * supplies.
 */
package com.dordatro.deskbreak.data

import androidx.datastore.preferences.core.MutablePreferences
import com.dordatro.deskbreak.data.PreferencesRepository.Keys

internal suspend fun setRemindersEnabledEdit(prefs: MutablePreferences, enabled: Boolean) {
    prefs[Keys.REMINDERS_ENABLED] = enabled
}
