package com.dordatro.deskbreak

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ComponentName
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import com.dordatro.deskbreak.reminder.BreakForegroundService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val repository get() = app.preferencesRepository

    @Before fun openSettings() = compose.onNode(hasText("Settings") and hasClickAction()).performClick().let {}

    @After fun tearDown() = clearStore()

    private fun slider(index: Int, value: Float) = compose
        .onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[index]
        .performScrollTo()
        .performSemanticsAction(SemanticsActions.SetProgress) { it(value) }

    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    @Test
    fun appStartCreatesChannelSchedulesAndAsksPermission() {
        val channel = app.getSystemService(NotificationManager::class.java)
            .getNotificationChannel(DeskBreakApplication.CHANNEL_ID)
        assertEquals(app.getString(R.string.notification_channel_name), channel.name)
        assertEquals(app.getString(R.string.notification_channel_desc), channel.description)
        assertTrue(alarms.peekNextScheduledAlarm() != null)
        compose.activityRule.scenario.onActivity {
            assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(it).lastRequestedPermission.requestedPermissions.single())
        }
        compose.onNodeWithText("Reminder interval").assertExists()
    }

    @Test
    fun remindersSwitchStoresFlagAlarmAndService() {
        val service = ComponentName(app, BreakForegroundService::class.java)
        compose.waitUntil { shadowOf(app).nextStartedService?.component == service }
        click("Reminders")
        compose.awaitStored(repository.remindersEnabled, false)
        compose.waitUntil { shadowOf(app).nextStoppedService?.component == service }
        // The pending alarm fires with reminders off: the receiver sets no next one.
        alarms.nextScheduledAlarm!!.operation!!.send()
        compose.waitForIdle()
        assertEquals(null, alarms.peekNextScheduledAlarm())

        click("Reminders")
        compose.waitUntil { alarms.peekNextScheduledAlarm() != null }
        compose.waitUntil { shadowOf(app).nextStartedService?.component == service }
    }

    @Test
    fun saveIntervalStoresAndReschedules() {
        alarms.nextScheduledAlarm
        slider(0, 60f)
        compose.onNodeWithText("Every 60 minutes").assertExists()
        click("Save interval")
        compose.awaitStored(repository.intervalMinutes, 60)
        compose.waitUntil { alarms.peekNextScheduledAlarm() != null }
        val inMinutes = (alarms.peekNextScheduledAlarm()!!.triggerAtTime - System.currentTimeMillis()) / 60_000.0
        assertEquals(60.0, inMinutes, 1.0)
    }

    @Test
    fun saveWorkHoursStoresBoth() {
        slider(1, 8f)
        slider(2, 16f)
        click("Save work hours")
        compose.awaitStored(repository.workStartHour, 8)
        compose.awaitStored(repository.workEndHour, 16)
    }

    @Test
    fun saveDaysStoresMaskSundayFirst() {
        // The first checkbox after the reminders switch is Sunday's.
        compose.onAllNodes(isToggleable())[1].performScrollTo().performClick()
        click("Save Active Days")
        compose.awaitStored(repository.enabledDays, 0b1111110)
    }
}
