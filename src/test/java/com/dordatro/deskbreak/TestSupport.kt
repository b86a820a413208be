/*
 * Shared helpers for the Robolectric UI tests: the application object, store cleanup, and waits
 * that poll a flow or the semantics tree for up to five seconds.
 */
package com.dordatro.deskbreak

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.dordatro.deskbreak.data.dataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

val app: DeskBreakApplication get() = ApplicationProvider.getApplicationContext()

/** The DataStore outlives a test's application, so each test leaves it empty for the next start. */
fun clearStore() {
    runBlocking { app.dataStore.edit { it.clear() } }
}

/**
 * Reads the flow's first value on each poll, so it sees what the store holds now rather than a
 * screen's copy.
 */
fun <T> ComposeTestRule.awaitStored(flow: Flow<T>, value: T) =
    waitUntil(5_000) { runBlocking { flow.first() } == value }

fun ComposeTestRule.tab(name: String) {
    // Requiring a click action picks the navigation item over other text with the same words.
    onNode(hasText(name) and hasClickAction()).performClick()
}

fun ComposeTestRule.click(text: String) {
    // Scrolls first, because the screens sit in scrolling columns and a node off screen cannot be
    // clicked.
    onNodeWithText(text).performScrollTo().performClick()
}

/**
 * With shown false, it waits until no node has the text.
 */
fun ComposeTestRule.awaitText(text: String, shown: Boolean = true) =
    waitUntil(5_000) { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() == shown }
