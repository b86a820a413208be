/*
 * Stores the chosen reminder interval and, only while reminders are enabled, schedules the next
 * reminder with that new interval.
 */
package com.dordatro.deskbreak.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State

import com.dordatro.deskbreak.data.PreferencesRepository
import com.dordatro.deskbreak.reminder.ReminderScheduler

suspend fun saveIntervalAndReschedule(
    repository: PreferencesRepository,
    context: Context,
    localInterval: MutableIntState,
    enabled: State<Boolean>,
) {
    repository.setIntervalMinutes(localInterval.intValue)
    // When reminders are disabled, the interval is saved but nothing is scheduled.
    if (enabled.value) {
        ReminderScheduler.scheduleNext(context, localInterval.intValue)
    }
}
