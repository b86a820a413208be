/*
 * Edits the reminder settings and runs backup export and import. Stored values arrive as flows,
 * and each is copied into a local state that the sliders and day switches change. Nothing is
 * written until a save button launches the write in the shared scope. The reminders row writes at
 * once and then reschedules the alarm, while export and import use system document pickers and
 * report their result in a message line.
 */
package com.dordatro.deskbreak.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dordatro.deskbreak.data.PreferencesRepository
import com.dordatro.deskbreak.reminder.ReminderScheduler

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun SettingsScreen(repository: PreferencesRepository, enabled: State<Boolean>, scope: CoroutineScope) {
    val context = LocalContext.current
    // Defaults shown until the store answers are every 45 minutes, 9:00 to 17:00, and a mask of
    // 127, which has all seven day bits set.
    val storedInterval by repository.intervalMinutes.collectAsState(initial = 45)
    val storedStart by repository.workStartHour.collectAsState(initial = 9)
    val storedEnd by repository.workEndHour.collectAsState(initial = 17)
    val storedDays by repository.enabledDays.collectAsState(initial = 127)
    // Each local copy follows its stored value until edited, so stored changes show at once.
    val localInterval = remember(storedInterval) { mutableIntStateOf(storedInterval) }
    val localStart = remember(storedStart) { mutableIntStateOf(storedStart) }
    val localEnd = remember(storedEnd) { mutableIntStateOf(storedEnd) }
    val localDays = remember(storedDays) { mutableIntStateOf(storedDays) }
    // Kept only while this screen stays composed, so switching tabs clears it.
    var backupMessage by remember { mutableStateOf("") }
    // A cancelled picker gives a null uri, and then nothing is written.
    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        if (uri != null) scope.launch {
            val json = repository.exportAllData()
            // Writes the JSON as UTF-8 and closes the stream.
            context.contentResolver.openOutputStream(uri)?.use { it.write(json.toByteArray()) }
            backupMessage = "Backup exported"
        }
    }
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch {
            // A missing stream is passed on as empty text, and importAllData's Boolean alone picks
            // the message.
            val json = context.contentResolver.openInputStream(uri)?.use { it.readBytes().decodeToString() }
            backupMessage = if (repository.importAllData(json ?: "")) "Backup imported" else "Import failed: not a DeskBreak backup"
        }
    }

    Column(Modifier.verticalScroll(rememberScrollState())) {
        // The whole row is one toggle with the Switch role, and the Switch has no handler of its
        // own, so a tap on the label flips the flag too.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .toggleable(
                    value = enabled.value,
                    role = Role.Switch,
                    onValueChange = { on ->
                        scope.launch {
                            repository.setRemindersEnabled(on)
                            // Switched off, the receiver ends the alarm chain at its next run.
                            ReminderScheduler.rescheduleIfNeeded(context)
                        }
                    }
                )
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Reminders", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            Switch(checked = enabled.value, onCheckedChange = null)
        }
        SettingsIntervalContent(localInterval, enabled, repository, context, scope)
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("Work hours", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            // End's range runs from 1 to 24, so the work hours can include the last hour of the
            // day.
            HourSlider("Start", localStart, 0..23)
            HourSlider("End", localEnd, 1..24)
            Button(
                onClick = { scope.launch { saveWorkHours(repository, localStart, localEnd) } },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Save work hours")
            }
        }
        // The labels start with Sunday, matching a mask whose lowest bit is Sunday.
        ActiveDaysContent(scope, repository, localDays, listOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"))
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("Backup", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            // The file name is only a suggestion, and the user may choose another.
            OutlinedButton(onClick = { exportLauncher.launch("deskbreak-backup.json") }, Modifier.fillMaxWidth()) {
                Text("Export")
            }
            // Only files reported as JSON are offered.
            OutlinedButton(onClick = { importLauncher.launch(arrayOf("application/json")) }, Modifier.fillMaxWidth()) {
                Text("Import")
            }
            Text(backupMessage)
        }
    }
}

/**
 * Moves the caller's MutableIntState, so a drag changes the local copy only, until a save.
 */
@Composable
private fun HourSlider(label: String, hour: MutableIntState, range: IntRange) {
    Text("$label: ${hour.intValue}:00", style = MaterialTheme.typography.bodyMedium)
    // steps counts the stops between the ends: 0..23 gives 22, so the slider has 24 positions, one
    // per whole hour. roundToInt snaps a dragged value such as 8.6 to 9.
    Slider(
        value = hour.intValue.toFloat(),
        onValueChange = { hour.intValue = it.roundToInt() },
        valueRange = range.first.toFloat()..range.last.toFloat(),
        steps = range.last - range.first - 1
    )
}
