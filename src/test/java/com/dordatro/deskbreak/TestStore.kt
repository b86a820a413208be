package com.dordatro.deskbreak

import androidx.compose.ui.test.junit4.ComposeTestRule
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

fun <T> ComposeTestRule.awaitStored(flow: Flow<T>, value: T) =
    waitUntil(5_000) { runBlocking { flow.first() } == value }
