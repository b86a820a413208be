package com.dordatro.deskbreak.data

import androidx.datastore.preferences.core.MutablePreferences
import com.dordatro.deskbreak.data.PreferencesRepository.Keys

/** @param mask bitmask of enabled days; clamped to 0..127. */
internal suspend fun setEnabledDaysEdit(prefs: MutablePreferences, mask: Int) {
    // Out-of-range masks are clamped, not rejected: 200 stores 127, -1 stores 0.
    prefs[Keys.ENABLED_DAYS] = mask.coerceIn(0, 127)
}
