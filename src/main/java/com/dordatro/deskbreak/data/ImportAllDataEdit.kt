/*
 * Copies values from an exported JSON object into a mutable DataStore preferences snapshot, one
 * key at a time, so it is meant to run inside a DataStore edit block where the writes commit
 * together.
 */
package com.dordatro.deskbreak.data

import androidx.datastore.preferences.core.MutablePreferences
import com.dordatro.deskbreak.data.PreferencesRepository.Keys
import org.json.JSONObject

/** Applies each field present in [root]. Lenient: any missing field is ignored. */
internal suspend fun importAllDataEdit(prefs: MutablePreferences, root: JSONObject) {
    // JSONObject getters throw JSONException when a present value has the wrong type, which ends
    // the import partway through the edit block.
    if (root.has("interval_minutes")) prefs[Keys.INTERVAL_MINUTES] = root.getInt("interval_minutes")
    if (root.has("reminders_enabled")) prefs[Keys.REMINDERS_ENABLED] = root.getBoolean("reminders_enabled")
    if (root.has("work_start_hour")) prefs[Keys.WORK_START_HOUR] = root.getInt("work_start_hour")
    if (root.has("work_end_hour")) prefs[Keys.WORK_END_HOUR] = root.getInt("work_end_hour")
    if (root.has("current_streak")) prefs[Keys.CURRENT_STREAK] = root.getInt("current_streak")
    if (root.has("last_completed_date")) prefs[Keys.LAST_COMPLETED_DATE] = root.getString("last_completed_date")
    if (root.has("total_breaks")) prefs[Keys.TOTAL_BREAKS] = root.getInt("total_breaks")
    if (root.has("completed_today")) prefs[Keys.COMPLETED_TODAY] = root.getInt("completed_today")
    if (root.has("today_date")) prefs[Keys.TODAY_DATE] = root.getString("today_date")
    // Custom exercises stay an opaque string here and are not parsed.
    if (root.has("custom_exercises")) prefs[Keys.CUSTOM_EXERCISES] = root.getString("custom_exercises")
    if (root.has("enabled_days")) prefs[Keys.ENABLED_DAYS] = root.getInt("enabled_days")
}
