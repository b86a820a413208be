/*
 * Shows the break statistics from three repository flows as text. Each flow starts at 0 until the
 * store answers, so the first frame can read 0.
 */
package com.dordatro.deskbreak.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dordatro.deskbreak.data.PreferencesRepository

@Composable
fun HomeScreen(repository: PreferencesRepository) {
    val streak by repository.currentStreak.collectAsState(initial = 0)
    val today by repository.completedToday.collectAsState(initial = 0)
    val total by repository.totalBreaks.collectAsState(initial = 0)
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Your breaks", style = MaterialTheme.typography.headlineSmall)
        // The tests wait for these exact texts.
        Text("Current streak (days): $streak")
        Text("Breaks today: $today")
        Text("Total breaks: $total")
    }
}
