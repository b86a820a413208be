/*
 * Keeps the app's reminder settings, break statistics and user-made exercises in one Preferences
 * DataStore file named "settings". Each value is read as a Flow that substitutes a default when
 * its key is absent. Each setter runs a single DataStore edit transaction, so keys written
 * together, such as both work hours or all the streak counters, change as one. Custom exercises
 * live in one JSON-array string that is parsed on every read and re-serialized on every change.
 * Export takes one snapshot into a JSON object, and import writes back the fields it finds,
 * checking the ranges of some.
 */
package com.dordatro.deskbreak.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import org.json.JSONObject

/**
 * The preferencesDataStore delegate gives one DataStore instance for the "settings" file within
 * the process.
 */
internal val Context.dataStore by preferencesDataStore(name = "settings")

class PreferencesRepository(private val context: Context) {

    // These strings are the on-disk key names, so renaming one leaves the value stored under the
    // old name unreadable.
    internal object Keys {
        val INTERVAL_MINUTES = intPreferencesKey("interval_minutes")
        val REMINDERS_ENABLED = booleanPreferencesKey("reminders_enabled")
        val WORK_START_HOUR = intPreferencesKey("work_start_hour")
        val WORK_END_HOUR = intPreferencesKey("work_end_hour")
        val CURRENT_STREAK = intPreferencesKey("current_streak")
        val LAST_COMPLETED_DATE = stringPreferencesKey("last_completed_date")
        val TOTAL_BREAKS = intPreferencesKey("total_breaks")
        val COMPLETED_TODAY = intPreferencesKey("completed_today")
        val TODAY_DATE = stringPreferencesKey("today_date")
        val CUSTOM_EXERCISES = stringPreferencesKey("custom_exercises_json")
        val ENABLED_DAYS = intPreferencesKey("enabled_days")
    }

    // Reminder interval in minutes, 45 by default
    val intervalMinutes: Flow<Int> = context.dataStore.data.map { it[Keys.INTERVAL_MINUTES] ?: 45 }

    // An absent key means reminders are on.
    val remindersEnabled: Flow<Boolean> =
        context.dataStore.data.map { it[Keys.REMINDERS_ENABLED] ?: true }

    // Hours are stored as plain ints, with no check that start comes before end.
    val workStartHour: Flow<Int> = context.dataStore.data.map { it[Keys.WORK_START_HOUR] ?: 9 }
    val workEndHour: Flow<Int> = context.dataStore.data.map { it[Keys.WORK_END_HOUR] ?: 17 }

    val currentStreak: Flow<Int> = context.dataStore.data.map { it[Keys.CURRENT_STREAK] ?: 0 }
    val totalBreaks: Flow<Int> = context.dataStore.data.map { it[Keys.TOTAL_BREAKS] ?: 0 }
    val completedToday: Flow<Int> = context.dataStore.data.map { it[Keys.COMPLETED_TODAY] ?: 0 }

    // ── Custom exercises (stored as JSON array in DataStore) ─────────────────

    val customExercises: Flow<List<Exercise>> = context.dataStore.data.map { prefs ->
        val json = prefs[Keys.CUSTOM_EXERCISES] ?: "[]"
        // Malformed stored JSON yields an empty list here rather than an error, because
        // parseCustomExercises catches it.
        parseCustomExercises(json)
    }

    // ── Enabled days of week ──────────────────────────────────────────────────

    /** Bit mask: bit (Calendar.DAY_OF_WEEK - 1) set = reminders active that day. Default 127 = all days. */
    val enabledDays: Flow<Int> = context.dataStore.data.map { it[Keys.ENABLED_DAYS] ?: 127 }

    suspend fun setEnabledDays(mask: Int) {
        context.dataStore.edit { it[Keys.ENABLED_DAYS] = mask }
    }

    // Example: Calendar.MONDAY is 2, which maps to bit 1; with mask 62 (binary 0111110), (62 shr
    // 1) and 1 is 1, so the result is true. Calendar.SUNDAY is 1, which maps to bit 0, so the
    // result is false for the same mask. Out-of-range values are clamped to the Sunday or Saturday
    // bit.
    fun isDayEnabled(mask: Int, calendarDay: Int): Boolean {
        val bit = (calendarDay - 1).coerceIn(0, 6)
        return (mask shr bit) and 1 == 1
    }

    suspend fun setIntervalMinutes(value: Int) {
        context.dataStore.edit { it[Keys.INTERVAL_MINUTES] = value }
    }

    suspend fun setRemindersEnabled(enabled: Boolean) {
        context.dataStore.edit { it[Keys.REMINDERS_ENABLED] = enabled }
    }

    // Both hours are written in one transaction, so a collector never sees a new start paired with
    // an old end.
    suspend fun setWorkHours(start: Int, end: Int) {
        context.dataStore.edit {
            it[Keys.WORK_START_HOUR] = start
            it[Keys.WORK_END_HOUR] = end
        }
    }

    // All reads and writes happen inside one edit block, and DataStore runs edits one after
    // another, so two quick completions cannot both read the same old counters.
    suspend fun recordBreakCompleted() {
        context.dataStore.edit { prefs ->
            val today = todayString()
            val lastDate = prefs[Keys.LAST_COMPLETED_DATE]

            // Subtracting a day with Calendar rolls over month and year boundaries, for example
            // from the first of a month to the last day of the previous month. The format matches
            // todayString so the strings compare equal.
            val yesterday = java.util.Calendar.getInstance().apply {
                add(java.util.Calendar.DATE, -1)
            }.let {
                "%04d-%02d-%02d".format(
                    it.get(java.util.Calendar.YEAR),
                    it.get(java.util.Calendar.MONTH) + 1,
                    it.get(java.util.Calendar.DAY_OF_MONTH)
                )
            }

            val currentStreak = prefs[Keys.CURRENT_STREAK] ?: 0
            // Example: with a streak of 4 and a last date of yesterday, the streak becomes 5. A
            // second break later that day keeps it at 5. A gap of two or more days, or no date at
            // all, sets it to 1.
            val newStreak = when (lastDate) {
                today -> currentStreak        // already counted today
                yesterday -> currentStreak + 1  // continuing streak
                else -> 1                       // streak restart
            }

            // The daily count restarts at 1 when the stored day differs, so a new day's first
            // break is not added to the previous day's tally.
            val todayCount = if (prefs[Keys.TODAY_DATE] == today)
                (prefs[Keys.COMPLETED_TODAY] ?: 0) + 1
            else 1

            prefs[Keys.CURRENT_STREAK] = newStreak
            prefs[Keys.LAST_COMPLETED_DATE] = today
            // The total is never reset by this class except through import.
            prefs[Keys.TOTAL_BREAKS] = (prefs[Keys.TOTAL_BREAKS] ?: 0) + 1
            prefs[Keys.TODAY_DATE] = today
            prefs[Keys.COMPLETED_TODAY] = todayCount
        }
    }

    // ── Custom exercise CRUD ──────────────────────────────────────────────────

    suspend fun addCustomExercise(exercise: Exercise) {
        context.dataStore.edit { prefs ->
            val list = parseCustomExercises(prefs[Keys.CUSTOM_EXERCISES] ?: "[]").toMutableList()
            // Avoid id collisions
            val newExercise = if (list.any { it.id == exercise.id }) {
                // The replacement id comes from the current time in milliseconds. The caller is
                // not told of it, so the caller's copy keeps the old id.
                exercise.copy(id = "custom_${System.currentTimeMillis()}")
            } else exercise
            list.add(newExercise)
            prefs[Keys.CUSTOM_EXERCISES] = serializeCustomExercises(list)
        }
    }

    // Every entry with a matching id is removed. An unknown id leaves the list unchanged, but the
    // string is still rewritten.
    suspend fun deleteCustomExercise(id: String) {
        context.dataStore.edit { prefs ->
            val list = parseCustomExercises(prefs[Keys.CUSTOM_EXERCISES] ?: "[]")
                .filter { it.id != id }
            prefs[Keys.CUSTOM_EXERCISES] = serializeCustomExercises(list)
        }
    }

    suspend fun updateCustomExercise(exercise: Exercise) {
        context.dataStore.edit { prefs ->
            val list = parseCustomExercises(prefs[Keys.CUSTOM_EXERCISES] ?: "[]").toMutableList()
            val idx = list.indexOfFirst { it.id == exercise.id }
            // Only the first match is replaced; with no match, nothing is written.
            if (idx >= 0) {
                list[idx] = exercise
                prefs[Keys.CUSTOM_EXERCISES] = serializeCustomExercises(list)
            }
        }
    }

    // ── Backup / Export ───────────────────────────────────────────────────────

    suspend fun exportAllData(): String {
        // first() takes a single snapshot, so all exported values come from the same state.
        val prefs = context.dataStore.data.first()
        val root = JSONObject()
        root.put("version", 1)
        root.put("exported_at", System.currentTimeMillis())
        root.put("interval_minutes", prefs[Keys.INTERVAL_MINUTES] ?: 45)
        root.put("reminders_enabled", prefs[Keys.REMINDERS_ENABLED] ?: true)
        root.put("work_start_hour", prefs[Keys.WORK_START_HOUR] ?: 9)
        root.put("work_end_hour", prefs[Keys.WORK_END_HOUR] ?: 17)
        root.put("current_streak", prefs[Keys.CURRENT_STREAK] ?: 0)
        root.put("last_completed_date", prefs[Keys.LAST_COMPLETED_DATE] ?: "")
        root.put("total_breaks", prefs[Keys.TOTAL_BREAKS] ?: 0)
        root.put("completed_today", prefs[Keys.COMPLETED_TODAY] ?: 0)
        root.put("today_date", prefs[Keys.TODAY_DATE] ?: "")
        // The exercises go out as the raw JSON string, not as a nested array, which is why import
        // reads them back with optString.
        root.put("custom_exercises", prefs[Keys.CUSTOM_EXERCISES] ?: "[]")
        root.put("enabled_days", prefs[Keys.ENABLED_DAYS] ?: 127)
        return root.toString(2)
    }

    suspend fun importAllData(json: String): Boolean {
        return try {
            val root = JSONObject(json)
            context.dataStore.edit { prefs ->
                root.optInt("interval_minutes", -1).takeIf { it > 0 }?.let { prefs[Keys.INTERVAL_MINUTES] = it }
                // A missing field is written as true, which overwrites a stored false.
                root.optBoolean("reminders_enabled", true).let { prefs[Keys.REMINDERS_ENABLED] = it }
                root.optInt("work_start_hour", -1).takeIf { it >= 0 }?.let { prefs[Keys.WORK_START_HOUR] = it }
                root.optInt("work_end_hour", -1).takeIf { it >= 0 }?.let { prefs[Keys.WORK_END_HOUR] = it }
                root.optInt("current_streak", -1).takeIf { it >= 0 }?.let { prefs[Keys.CURRENT_STREAK] = it }
                root.optString("last_completed_date", "").takeIf { it.isNotEmpty() }?.let { prefs[Keys.LAST_COMPLETED_DATE] = it }
                root.optInt("total_breaks", -1).takeIf { it >= 0 }?.let { prefs[Keys.TOTAL_BREAKS] = it }
                // A missing field replaces the list with an empty array. The string is not
                // validated here; invalid JSON later reads as an empty list.
                root.optString("custom_exercises", "[]").let { prefs[Keys.CUSTOM_EXERCISES] = it }
                // A missing field resets the mask to 127, meaning all days.
                root.optInt("enabled_days", 127).let { prefs[Keys.ENABLED_DAYS] = it }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    // Uses the device's local time zone. Zero padding keeps the format fixed, so plain string
    // equality works for comparing days.
    private fun todayString(): String {
        val today = java.util.Calendar.getInstance()
        return "%04d-%02d-%02d".format(
            today.get(java.util.Calendar.YEAR),
            today.get(java.util.Calendar.MONTH) + 1,
            today.get(java.util.Calendar.DAY_OF_MONTH)
        )
    }

    // ── JSON helpers ──────────────────────────────────────────────────────────

    private fun serializeCustomExercises(list: List<Exercise>): String {
        val arr = JSONArray()
        // The field names written here must match the ones parseCustomExercises reads.
        list.forEach { ex ->
            arr.put(JSONObject().apply {
                put("id", ex.id)
                put("name", ex.name)
                put("category", ex.category)
                put("description", ex.description)
                val instrArr = JSONArray()
                ex.instructions.forEach { instrArr.put(it) }
                put("instructions", instrArr)
                put("durationSeconds", ex.durationSeconds)
                // A null reps is written as JSON null, so parsing gives back null instead of 0.
                if (ex.reps != null) put("reps", ex.reps) else put("reps", JSONObject.NULL)
                put("isSeated", ex.isSeated)
            })
        }
        return arr.toString()
    }

    // One bad element, such as one missing an id or name, makes the whole call return an empty
    // list rather than skipping just that element.
    internal fun parseCustomExercises(json: String): List<Exercise> {
        return try {
            val arr = JSONArray(json)
            (0 until arr.length()).map { i ->
                val obj = arr.getJSONObject(i)
                val instrArr = obj.optJSONArray("instructions")
                val instructions = buildList {
                    if (instrArr != null) for (j in 0 until instrArr.length()) add(instrArr.getString(j))
                }
                Exercise(
                    id = obj.getString("id"),
                    name = obj.getString("name"),
                    category = obj.optString("category", "Custom"),
                    description = obj.optString("description", ""),
                    instructions = instructions.ifEmpty { listOf("Perform the movement as intended.") },
                    durationSeconds = obj.optInt("durationSeconds", 30),
                    reps = if (obj.has("reps") && !obj.isNull("reps")) obj.getInt("reps") else null,
                    isSeated = obj.optBoolean("isSeated", true)
                )
            }
        } catch (e: Exception) {
            emptyList()
        }
    }
}
