/*
 * Drives the Exercises tab through MainActivity under Robolectric: opening a library entry,
 * completing a break and seeing it on Home, and the whole life of a custom exercise. Each test
 * starts on the Exercises tab and empties the DataStore afterwards, so counts and custom entries
 * do not carry over.
 */
package com.dordatro.deskbreak

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.flow.map
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExercisesTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Before fun openExercises() = compose.tab("Exercises")

    @After fun tearDown() = clearStore()

    @Test
    fun libraryExerciseOpensToItsDetail() {
        // Expects the built-in Chin Tucks entry, with the steps, duration and reps asserted below.
        compose.click("Chin Tucks")
        compose.onNodeWithText("1. Sit upright, looking straight ahead.").assertExists()
        compose.onNodeWithText("Duration: 45 seconds").assertExists()
        compose.onNodeWithText("Reps: 8").assertExists()
        compose.onNodeWithText("Seated").assertExists()
        // Back from the detail returns to the list, shown by the Add button.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("Add exercise").assertExists()
    }

    @Test
    fun completedBreakShowsOnHome() {
        compose.click("Chin Tucks")
        compose.click("Complete break")
        // DataStore 1.1 can serve a stale value to a collection that starts during a write.
        compose.awaitStored(app.preferencesRepository.totalBreaks, 1)
        compose.tab("Home")
        compose.awaitText("Total breaks: 1")
        compose.awaitText("Breaks today: 1")
        compose.awaitText("Current streak (days): 1")
    }

    @Test
    fun customExerciseIsAddedEditedKeptAndDeleted() {
        compose.click("Add exercise")
        compose.onNodeWithText("Save exercise").performScrollTo().assertIsNotEnabled()
        compose.onNodeWithText("Name").performTextInput("Desk push-ups")
        // A non-numeric duration is accepted and saved as 30, which the detail check below
        // confirms.
        compose.onNodeWithText("Duration (seconds)").performTextReplacement("many")
        compose.click("Save exercise")
        compose.awaitText("Desk push-ups")
        compose.click("Desk push-ups")
        compose.onNodeWithText("Duration: 30 seconds").assertExists()
        compose.click("Edit")
        // The name field is found by its current text.
        compose.onNodeWithText("Desk push-ups").performTextReplacement("Wall push-ups")
        compose.click("Save exercise")
        compose.awaitStored(app.preferencesRepository.customExercises.map { it.single().name }, "Wall push-ups")
        // Recreation drops the opened state, so the list shown comes back from the stored data.
        compose.activityRule.scenario.recreate()
        compose.awaitText("Wall push-ups")
        compose.awaitText("Desk push-ups", shown = false)
        compose.click("Wall push-ups")
        compose.click("Delete")
        compose.awaitText("Add exercise")
        compose.awaitText("Wall push-ups", shown = false)
    }
}
