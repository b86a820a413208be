/*
 * Robolectric tests of the break reminder alarm path. fireAlarm takes the next alarm from the
 * shadow AlarmManager, fires it and drains the main looper. The tests then check whether
 * notification 2001 was posted and whether another alarm is scheduled. fireAlarm needs an alarm to
 * be scheduled already, otherwise the !! throws.
 */
package com.dordatro.deskbreak.reminder

import android.app.AlarmManager
import android.app.NotificationManager
import android.os.Looper
import com.dordatro.deskbreak.MainActivity
import com.dordatro.deskbreak.R
import com.dordatro.deskbreak.app
import com.dordatro.deskbreak.clearStore
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BreakReminderReceiverTest {
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    @After fun tearDown() = clearStore()

    /** Fires the alarm the app set, as AlarmManager would. */
    private fun fireAlarm() {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        // Runs work the receiver posted to the main thread, so the assertions see its notification
        // and new alarm.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun reminderInWorkHoursNotifiesAndReschedules() {
        // The range 0 to 24 covers every hour, so the current time always counts as work time.
        runBlocking { app.preferencesRepository.setWorkHours(0, 24) }
        fireAlarm()
        val notification = notifications.getNotification(2001)
        assertEquals(app.getString(R.string.break_time_title), shadowOf(notification).contentTitle)
        assertEquals(app.getString(R.string.break_time_text), shadowOf(notification).contentText)
        assertEquals(MainActivity::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component?.className)
        assertNotNull(alarms.peekNextScheduledAlarm())
    }

    @Test
    fun outsideHoursOrDisabledDayOnlyReschedules() {
        // With an inclusive start and exclusive end, 0 to 0 contains no hour.
        runBlocking { app.preferencesRepository.setWorkHours(0, 0) }
        fireAlarm()
        assertNotNull(alarms.peekNextScheduledAlarm())
        runBlocking {
            app.preferencesRepository.setWorkHours(0, 24)
            app.preferencesRepository.setEnabledDays(0)
        }
        fireAlarm()
        assertNotNull(alarms.peekNextScheduledAlarm())
        // Neither firing may post a notification, but both must schedule the next alarm.
        assertEquals(0, notifications.allNotifications.size)
    }

    @Test
    fun workHoursIncludeStartAndExcludeEnd() {
        // This uses the real clock, so hour ± 1 can be -1 or 24 near midnight. Each check still
        // holds as a plain range test.
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        assertTrue(ReminderScheduler.isWithinWorkHours(hour, hour + 1))
        // The end hour is excluded, so a range ending at the current hour fails.
        assertFalse(ReminderScheduler.isWithinWorkHours(hour - 1, hour))
        assertFalse(ReminderScheduler.isWithinWorkHours(hour + 1, hour + 2))
    }
}
