/*
 * Sets the next reminder alarm and answers whether the clock is within work hours.
 * rescheduleIfNeeded reads the stored flag and interval and hands the interval to scheduleNext.
 */
package com.dordatro.deskbreak.reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.dordatro.deskbreak.DeskBreakApplication

import java.util.Calendar

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

object ReminderScheduler {

    /** Sets the next alarm when reminders are enabled, reading the settings as the receiver does. */
    fun rescheduleIfNeeded(context: Context) {
        // Any other application context leaves the alarm untouched.
        val app = context.applicationContext as? DeskBreakApplication ?: return
        // Blocks the calling thread until both stored values are read.
        runBlocking {
            if (app.preferencesRepository.remindersEnabled.first()) {
                scheduleNext(context, app.preferencesRepository.intervalMinutes.first())
            }
        }
    }

    /** One PendingIntent for the receiver, so a new alarm replaces the one already set. */
    fun scheduleNext(context: Context, minutes: Int) {
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            Intent(context, BreakReminderReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The Long constant keeps the product from Int overflow, so 45 minutes gives 2,700,000 ms
        // ahead. RTC_WAKEUP wakes the device, and set lets the system deliver the alarm late.
        manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minutes * 60_000L, pendingIntent)
    }

    /** Whether the current hour lies in [start, end). */
    fun isWithinWorkHours(start: Int, end: Int): Boolean {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // With start 9 and end 17, hours 9 through 16 match. An end of 24 includes hour 23, and a
        // start that is not below the end matches no hour.
        return hour in start until end
    }
}
