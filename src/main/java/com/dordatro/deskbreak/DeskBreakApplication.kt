/*
 * Sets up app-wide state at startup in a fixed order: it builds the preferences repository,
 * registers the reminder notification channel, then asks ReminderScheduler to reschedule if
 * needed. Other code reaches the repository through this Application instance.
 */
package com.dordatro.deskbreak

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import com.dordatro.deskbreak.data.PreferencesRepository
import com.dordatro.deskbreak.reminder.ReminderScheduler

class DeskBreakApplication : Application() {

    companion object {
        const val CHANNEL_ID = "deskbreak_reminders"
    }

    /**
     * Assigned only in onCreate, and outside code cannot reassign it. Reading it before onCreate
     * throws UninitializedPropertyAccessException.
     */
    lateinit var preferencesRepository: PreferencesRepository
        private set

    override fun onCreate() {
        super.onCreate()
        preferencesRepository = PreferencesRepository(this)
        createNotificationChannel()
        ReminderScheduler.rescheduleIfNeeded(this)
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            getString(R.string.notification_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = getString(R.string.notification_channel_desc)
            enableVibration(true)
        }
        val manager = getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(channel)
    }
}
