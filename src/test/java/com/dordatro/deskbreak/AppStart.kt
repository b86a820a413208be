/*
 * Opens each tab in turn through the real activity, waits for the UI to settle and prints the full
 * semantics tree. It asserts nothing beyond each tab being found and clickable.
 */
package com.dordatro.deskbreak

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts the app as the phone would (DeskBreakApplication, then MainActivity) and prints each tab. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        for (tab in listOf("Home", "Exercises", "Settings", "About")) {
            compose.tab(tab)
            compose.waitForIdle()
            println("== $tab\n" + compose.onRoot().printToString(Int.MAX_VALUE))
        }
    }
}
