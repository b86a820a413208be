/*
 * Tests the Settings tab and app start under Robolectric, with shadows standing in for the alarm
 * manager, started services and the document picker. Each test opens Settings first and clears the
 * DataStore afterwards. Stored values are checked by polling repository flows, because saves run
 * in a coroutine after the click returns.
 */
package com.dordatro.deskbreak

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import com.dordatro.deskbreak.reminder.BreakForegroundService
import java.io.File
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
    /**
     * Getters, so each use reads the current application's shadow and repository.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val repository get() = app.preferencesRepository

    @Before fun openSettings() = compose.tab("Settings")

    @After fun tearDown() = clearStore()

    /**
     * Sliders are told apart by their position among nodes with the SetProgress action: 0 is the
     * interval, 1 the start hour and 2 the end hour, in screen order.
     */
    private fun slider(index: Int, value: Float) = compose
        .onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[index]
        .performScrollTo()
        .performSemanticsAction(SemanticsActions.SetProgress) { it(value) }

    /** Presses [button] and answers the document picker it opens with [file]. */
    private fun pick(button: String, file: File): Intent {
        compose.click(button)
        lateinit var request: Intent
        compose.activityRule.scenario.onActivity {
            // Takes the intent the launcher started and answers it as the picker would, with the
            // file's URI, so the screen's callback runs as it would on a device.
            request = shadowOf(it).nextStartedActivityForResult.intent
            shadowOf(it).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        return request
    }

    @Test
    fun appStartCreatesChannelSchedulesAndAsksPermission() {
        val channel = app.getSystemService(NotificationManager::class.java)
            .getNotificationChannel(DeskBreakApplication.CHANNEL_ID)
        assertEquals(app.getString(R.string.notification_channel_name), channel.name)
        assertEquals(app.getString(R.string.notification_channel_desc), channel.description)
        // Start-up must already have set an alarm.
        assertTrue(alarms.peekNextScheduledAlarm() != null)
        compose.activityRule.scenario.onActivity {
            // Exactly one permission must have been asked for.
            assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(it).lastRequestedPermission.requestedPermissions.single())
        }
        compose.onNodeWithText("Reminder interval").assertExists()
    }

    @Test
    fun remindersSwitchStoresFlagAlarmAndService() {
        val service = ComponentName(app, BreakForegroundService::class.java)
        // The service start comes from the effect once the stored flag reads true.
        compose.waitUntil { shadowOf(app).nextStartedService?.component == service }
        // Drops the stop that came with the first value, before the stored one was read.
        shadowOf(app).nextStoppedService
        // Turning the flag off must be followed by both the stored value and a stop of the
        // service.
        compose.click("Reminders")
        compose.awaitStored(repository.remindersEnabled, false)
        compose.waitUntil { shadowOf(app).nextStoppedService?.component == service }
        // The pending alarm fires with reminders off: the receiver sets no next one.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        compose.waitForIdle()
        assertEquals(null, alarms.peekNextScheduledAlarm())

        // Back on, rescheduling sets a fresh alarm and the effect starts the service again.
        compose.click("Reminders")
        compose.waitUntil { alarms.peekNextScheduledAlarm() != null }
        compose.waitUntil { shadowOf(app).nextStartedService?.component == service }
    }

    @Test
    fun saveIntervalStoresAndReschedules() {
        // Sets the first slider, the interval, to 60.
        slider(0, 60f)
        compose.onNodeWithText("Every 60 minutes").assertExists()
        compose.click("Save interval")
        compose.awaitStored(repository.intervalMinutes, 60)
        // The alarm set at start, 45 minutes ahead, is replaced by one 60 minutes ahead.
        compose.waitUntil {
            (alarms.peekNextScheduledAlarm()!!.triggerAtMs - System.currentTimeMillis()) / 60_000 in 59..60
        }
    }

    @Test
    fun saveWorkHoursStoresBoth() {
        // Sets start 8 and end 16 through the two hour sliders.
        slider(1, 8f)
        slider(2, 16f)
        compose.click("Save work hours")
        compose.awaitStored(repository.workStartHour, 8)
        compose.awaitStored(repository.workEndHour, 16)
    }

    @Test
    fun saveDaysStoresMaskSundayFirst() {
        // The first checkbox after the reminders switch is Sunday's.
        compose.onAllNodes(isToggleable())[1].performScrollTo().performClick()
        compose.click("Save Active Days")
        // Clearing Sunday, the lowest bit, from all seven days leaves 0b1111110, which is 126.
        compose.awaitStored(repository.enabledDays, 0b1111110)
    }

    @Test
    fun exportWritesTheStoredSettingsToThePickedFile() {
        // Stores off first, so the file holds a value this test wrote.
        compose.click("Reminders")
        compose.awaitStored(repository.remindersEnabled, false)
        val file = File.createTempFile("backup", ".json")
        // The returned request shows what the launcher asked the picker for.
        val request = pick("Export", file)
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
        assertEquals("deskbreak-backup.json", request.getStringExtra(Intent.EXTRA_TITLE))
        compose.awaitText("Backup exported")
        // Expects that exact spacing in the exported JSON.
        assertTrue(file.readText().contains("\"reminders_enabled\": false"))
    }

    @Test
    fun importShowsTheBackupsSettings() {
        val file = File.createTempFile("backup", ".json")
        // A backup may hold only some keys, and these two must show after import.
        file.writeText("""{"interval_minutes": 30, "work_start_hour": 7}""")
        pick("Import", file)
        compose.awaitText("Backup imported")
        compose.awaitText("Every 30 minutes")
        compose.awaitText("Start: 7:00")
    }

    @Test
    fun importOfAFileThatIsNotJsonFailsAndChangesNothing() {
        val file = File.createTempFile("backup", ".json")
        // The file is not JSON at all.
        file.writeText("not a backup")
        pick("Import", file)
        compose.awaitText("Import failed: not a DeskBreak backup")
        // The interval still shows its default, so nothing was stored.
        compose.onNodeWithText("Every 45 minutes").assertExists()
    }

    @Test
    fun aboutShowsItsStrings() {
        compose.tab("About")
        for (id in listOf(R.string.app_name, R.string.about_text, R.string.disclaimer,
                R.string.company_name, R.string.company_domain, R.string.programmer_name)) {
            compose.onNodeWithText(app.getString(id)).assertExists()
        }
    }
}
