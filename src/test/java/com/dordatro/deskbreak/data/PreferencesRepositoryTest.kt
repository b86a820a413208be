/*
 * Robolectric tests of the preferences repository against the app's real DataStore. They cover the
 * streak and daily-count rules, the handling of reused custom-exercise ids, all-or-nothing parsing
 * of custom exercises, and which fields a JSON import keeps. Each test writes through the
 * repository or straight into the DataStore, then reads the repository's flows with first().
 * tearDown clears the store so no values carry over between tests.
 */
package com.dordatro.deskbreak.data

import androidx.datastore.preferences.core.edit
import com.dordatro.deskbreak.app
import com.dordatro.deskbreak.clearStore
import com.dordatro.deskbreak.data.PreferencesRepository.Keys
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesRepositoryTest {
    private val repository = app.preferencesRepository

    @After fun tearDown() = clearStore()

    private fun daysAgo(days: Long) = LocalDate.now().minusDays(days).toString()

    /** The streak and daily count after one break, with the last one [days] ago. */
    private fun breakAfter(days: Long): Pair<Int, Int> = runBlocking {
        // Seeds a streak of 4 and a daily count of 3, both dated the given number of days back, so
        // recordBreakCompleted sees a known prior break.
        app.dataStore.edit {
            it[Keys.CURRENT_STREAK] = 4
            it[Keys.LAST_COMPLETED_DATE] = daysAgo(days)
            it[Keys.COMPLETED_TODAY] = 3
            it[Keys.TODAY_DATE] = daysAgo(days)
        }
        repository.recordBreakCompleted()
        repository.currentStreak.first() to repository.completedToday.first()
    }

    @Test
    fun streakKeepsOnSameDayGrowsNextDayAndRestartsAfterGap() {
        // Same day: the streak stays 4 and the count goes 3 to 4. One day later: the streak grows
        // to 5 and the count restarts at 1. Three days later: both restart at 1.
        assertEquals(4 to 4, breakAfter(0))
        assertEquals(5 to 1, breakAfter(1))
        assertEquals(1 to 1, breakAfter(3))
    }

    @Test
    fun addingAnExistingIdGivesTheNewExerciseAnotherId() = runBlocking {
        val exercise = Exercise("custom_1", "Stretch", "Custom", "", listOf("Reach up."))
        repository.addCustomExercise(exercise)
        // This reuses "custom_1". Both entries are expected to be kept in order, with the second
        // given a different id.
        repository.addCustomExercise(exercise.copy(name = "Twist"))
        val stored = repository.customExercises.first()
        assertEquals(listOf("Stretch", "Twist"), stored.map { it.name })
        assertNotEquals(stored[0].id, stored[1].id)
    }

    @Test
    fun anEntryWithoutNameEmptiesTheList() {
        // The second entry has no name, and the whole result is expected to be empty, not just
        // that entry dropped.
        assertEquals(emptyList<Exercise>(),
            repository.parseCustomExercises("""[{"id":"a","name":"A"},{"id":"b"}]"""))
    }

    @Test
    fun importKeepsAbsentAndMinusOneFieldsAndNeverTheDailyCount() = runBlocking {
        repository.setWorkHours(8, 16)
        repository.recordBreakCompleted()
        // The -1 start hour and the absent end hour leave 8 and 16 in place. The imported
        // completed_today and today_date are ignored, so the count stays 1 and the next break
        // makes it 2.
        repository.importAllData("""{"work_start_hour": -1, "completed_today": 9, "today_date": "2000-01-01"}""")
        assertEquals(8, repository.workStartHour.first())
        assertEquals(16, repository.workEndHour.first())
        assertEquals(1, repository.completedToday.first())
        repository.recordBreakCompleted()
        assertEquals(2, repository.completedToday.first())
    }
}
