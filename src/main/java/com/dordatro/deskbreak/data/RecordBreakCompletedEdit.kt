/*
 * Records one finished break inside a preferences edit by updating the daily streak, the lifetime
 * total and today's count, all keyed by the device clock's ISO date string.
 */
package com.dordatro.deskbreak.data

import androidx.datastore.preferences.core.MutablePreferences
import com.dordatro.deskbreak.data.PreferencesRepository.Keys
import java.time.LocalDate
import java.time.format.DateTimeFormatter

internal suspend fun recordBreakCompletedEdit(prefs: MutablePreferences) {
    val today = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
    val last = prefs[Keys.LAST_COMPLETED_DATE]
    var streak = prefs[Keys.CURRENT_STREAK] ?: 0
    streak = when {
        last == null -> 1
        last == today -> streak          // already counted today
        // If the last completion was yesterday, a streak of 4 becomes 5, and any gap resets it to
        // 1; a malformed stored date makes parse throw.
        LocalDate.parse(last).plusDays(1).format(DateTimeFormatter.ISO_LOCAL_DATE) == today -> streak + 1
        else -> 1
    }
    prefs[Keys.CURRENT_STREAK] = streak
    prefs[Keys.LAST_COMPLETED_DATE] = today
    prefs[Keys.TOTAL_BREAKS] = (prefs[Keys.TOTAL_BREAKS] ?: 0) + 1
    // An older TODAY_DATE means the counter is stale, so it restarts at 1.
    if (prefs[Keys.TODAY_DATE] == today) {
        prefs[Keys.COMPLETED_TODAY] = (prefs[Keys.COMPLETED_TODAY] ?: 0) + 1
    } else {
        prefs[Keys.TODAY_DATE] = today
        prefs[Keys.COMPLETED_TODAY] = 1
    }
}
