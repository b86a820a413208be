/*
 * Keeps the app running as a foreground service with an ongoing notification on the shared
 * channel. Binding is refused, each start command re-posts the same notification, and START_STICKY
 * asks the system to recreate the service after it is killed.
 */
package com.dordatro.deskbreak.reminder

import android.app.Service
import android.content.Intent
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.dordatro.deskbreak.DeskBreakApplication

class BreakForegroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = NotificationCompat.Builder(this, DeskBreakApplication.CHANNEL_ID)
            .setContentTitle("DeskBreak active")
            .setContentText("Movement reminders are running")
            .setSmallIcon(android.R.drawable.ic_menu_compass)
            .setOngoing(true)
            .build()

        startForeground(3001, notification)
        return START_STICKY
    }
}
