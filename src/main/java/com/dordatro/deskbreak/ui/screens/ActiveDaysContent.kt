/*
 * Shows a day picker in which each label in dayLabels gets a checkbox bound to one bit of the
 * integer mask in localDays. Ticking or unticking a box only rewrites that shared state. The
 * chosen days are handed on only when the Save button launches saveDays on the caller's scope with
 * the repository and the same state holder. The order of dayLabels therefore fixes which bit
 * stands for which day.
 */
package com.dordatro.deskbreak.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dordatro.deskbreak.data.PreferencesRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ActiveDaysContent(
    scope: CoroutineScope,
    repository: PreferencesRepository,
    localDays: MutableIntState,
    dayLabels: List<String>,
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Active days",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = "Reminders only fire on the days you select. Uncheck a day to skip notifications that day.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            // Index i maps to bit i, so the mask holds at most 32 labels before Int shift
            // distances wrap around.
            dayLabels.forEachIndexed { index, label ->
                // Each day is one bit of the active-days mask, in label order.
                val bit = 1 shl index
                // A day shows as checked when its bit is set; for a mask of 5 (binary 101), the
                // first and third labels are checked.
                val checked = (localDays.intValue and bit) != 0
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Checkbox(
                        checked = checked,
                        onCheckedChange = { isChecked ->
                            localDays.intValue = if (isChecked) {
                                // OR sets just this day's bit and leaves the other days as they
                                // are; setting a bit that is already set changes nothing.
                                localDays.intValue or bit
                            } else {
                                // AND with the inverted bit clears only this day, so mask 5 with
                                // bit 4 becomes 1.
                                localDays.intValue and bit.inv()
                            }
                        },
                    )
                    Text(
                        text = label,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
        }

        Button(
            onClick = {
                scope.launch {
                    // Saving runs in a coroutine on the passed scope, so the click handler returns
                    // at once.
                    saveDays(repository, localDays)
                }
            },
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text("Save Active Days")
        }
    }
}
