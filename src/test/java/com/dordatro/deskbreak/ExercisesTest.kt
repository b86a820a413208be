package com.dordatro.deskbreak

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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

    @Before fun openExercises() = tab("Exercises")

    @After fun tearDown() = clearStore()

    private fun tab(name: String) {
        compose.onNode(hasText(name) and hasClickAction()).performClick()
    }

    private fun click(text: String) {
        compose.onNodeWithText(text).performScrollTo().performClick()
    }

    private fun awaitText(text: String, shown: Boolean = true) = compose.waitUntil(5_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() == shown
    }

    @Test
    fun libraryExerciseOpensToItsDetail() {
        click("Chin Tucks")
        compose.onNodeWithText("1. Sit upright, looking straight ahead.").assertExists()
        compose.onNodeWithText("Duration: 45 seconds").assertExists()
        compose.onNodeWithText("Reps: 8").assertExists()
        compose.onNodeWithText("Seated").assertExists()
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("Add exercise").assertExists()
    }

    @Test
    fun completedBreakShowsOnHome() {
        click("Chin Tucks")
        click("Complete break")
        // DataStore 1.1 can serve a stale value to a collection that starts during a write.
        compose.awaitStored(app.preferencesRepository.totalBreaks, 1)
        tab("Home")
        awaitText("Total breaks: 1")
        awaitText("Breaks today: 1")
        awaitText("Current streak (days): 1")
    }

    @Test
    fun customExerciseIsAddedEditedKeptAndDeleted() {
        click("Add exercise")
        compose.onNodeWithText("Save exercise").performScrollTo().assertIsNotEnabled()
        compose.onNodeWithText("Name").performTextInput("Desk push-ups")
        compose.onNodeWithText("Duration (seconds)").performTextReplacement("many")
        click("Save exercise")
        awaitText("Desk push-ups")
        click("Desk push-ups")
        compose.onNodeWithText("Duration: 30 seconds").assertExists()
        click("Edit")
        compose.onNodeWithText("Desk push-ups").performTextReplacement("Wall push-ups")
        click("Save exercise")
        compose.awaitStored(app.preferencesRepository.customExercises.map { it.single().name }, "Wall push-ups")
        compose.activityRule.scenario.recreate()
        awaitText("Wall push-ups")
        awaitText("Desk push-ups", shown = false)
        click("Wall push-ups")
        click("Delete")
        awaitText("Add exercise")
        awaitText("Wall push-ups", shown = false)
    }
}
