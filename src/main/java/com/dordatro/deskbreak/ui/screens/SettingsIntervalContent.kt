/*
 * Draws the reminder-interval settings panel. A slider edits a Compose int state in place, and the
 * label above it reads that same state, so the label follows each drag. Only the save button
 * reaches the repository, by launching a coroutine that calls saveIntervalAndReschedule.
 */
package com.dordatro.deskbreak.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dordatro.deskbreak.data.PreferencesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Declared on ColumnScope, so it can only be called inside a column; its own padded Column stacks
 * the title, value, slider, range labels and button with 12 dp gaps.
 */
@Composable
fun ColumnScope.SettingsIntervalContent(
    localInterval: MutableIntState,
    enabled: State<Boolean>,
    repo: PreferencesRepository,
    context: Context,
    scope: CoroutineScope
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Reminder interval",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold
        )
        // Reads localInterval, so each slider move recomposes this label; the slider stores its
        // float with toInt, which truncates it to whole minutes.
        Text(
            text = "Every ${localInterval.intValue} minutes",
            style = MaterialTheme.typography.bodyMedium
        )
        // 13 steps give 5-minute increments between 20 and 90
        Slider(
            value = localInterval.intValue.toFloat(),
            onValueChange = { localInterval.intValue = it.toInt() },
            valueRange = 20f..90f,
            steps = 13
        )
        // These static end labels mirror the slider's 20f..90f valueRange and must be changed
        // together with it.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text("20 min", style = MaterialTheme.typography.labelSmall)
            Text("90 min", style = MaterialTheme.typography.labelSmall)
        }
        Button(
            onClick = {
                scope.launch {
                    // Passes the state holders themselves rather than their values, so the called
                    // function sees whatever they hold when it reads them.
                    saveIntervalAndReschedule(repo, context, localInterval, enabled)
                }
            },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Save interval")
        }
    }
}
