/*
 * Handles the reminder alarm broadcast by reading the settings from the application's preferences
 * repository, then deciding whether to post a break notification, and re-arming the next alarm. If
 * reminders are off, it returns without rescheduling, which ends the alarm chain. Outside work
 * hours or on a disabled weekday, it only reschedules.
 */
package com.dordatro.deskbreak.reminder

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.dordatro.deskbreak.DeskBreakApplication
import com.dordatro.deskbreak.MainActivity
import com.dordatro.deskbreak.R

import java.util.Calendar

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class BreakReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // Returns silently when the application context is not a DeskBreakApplication, since the
        // repository is reached only through it.
        val app = context.applicationContext as? DeskBreakApplication ?: return

        // runBlocking keeps onReceive from returning until every read and the rescheduling finish,
        // because a receiver may be torn down once onReceive returns.
        runBlocking {
            val remindersEnabled = app.preferencesRepository.remindersEnabled.first()
            if (!remindersEnabled) {
                return@runBlocking
            }

            val startHour = app.preferencesRepository.workStartHour.first()
            val endHour = app.preferencesRepository.workEndHour.first()
            val enabledDaysBitmask = app.preferencesRepository.enabledDays.first()
            // DAY_OF_WEEK gives 1 for Sunday through 7 for Saturday in the default time zone;
            // isDayEnabled checks that value against the bitmask.
            val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)

            if (!ReminderScheduler.isWithinWorkHours(startHour, endHour) ||
                !app.preferencesRepository.isDayEnabled(enabledDaysBitmask, today)
            ) {
                // Skipped checks still schedule the next alarm, so the checks keep running until
                // work hours or an enabled day come round.
                val intervalMinutes = app.preferencesRepository.intervalMinutes.first()
                ReminderScheduler.scheduleNext(context, intervalMinutes)
                return@runBlocking
            }

            showNotification(context)

            val intervalMinutes = app.preferencesRepository.intervalMinutes.first()
            ReminderScheduler.scheduleNext(context, intervalMinutes)
        }
    }

    private fun showNotification(context: Context) {
        val openIntent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK is required to launch an activity from a non-activity context; CLEAR_TOP
            // brings an existing MainActivity to the top instead of stacking another.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(
            context,
            DeskBreakApplication.CHANNEL_ID
        )
            .setSmallIcon(android.R.drawable.ic_menu_compass)
            .setContentTitle(context.getString(R.string.break_time_title))
            .setContentText(context.getString(R.string.break_time_text))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setVibrate(longArrayOf(0, 200, 100, 200))
            .build()

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Reusing the fixed NOTIFICATION_ID replaces any earlier break notification instead of
        // adding a second one.
        manager.notify(NOTIFICATION_ID, notification)
    }

    companion object {
        private const val NOTIFICATION_ID = 2001
    }
}
