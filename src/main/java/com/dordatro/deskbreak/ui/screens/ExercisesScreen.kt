/*
 * Lists the built-in exercises by category plus the stored custom ones. The user can open one,
 * complete a break from it, or add, edit and delete custom exercises. Two nullable states choose
 * the view: a non-null draft shows the form, otherwise a non-null opened shows the detail,
 * otherwise the list shows. Writes go through the repository in the shared scope, and the custom
 * list flowing back decides whether an exercise counts as custom.
 */
package com.dordatro.deskbreak.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dordatro.deskbreak.data.Exercise
import com.dordatro.deskbreak.data.ExerciseLibrary
import com.dordatro.deskbreak.data.PreferencesRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The library by category, then the custom exercises; an exercise opens to its detail, and the
 * form adds or edits a custom one.
 */
@Composable
fun ExercisesScreen(repository: PreferencesRepository, scope: CoroutineScope) {
    // Empty until the store answers, so for a moment no exercise counts as custom and Edit and
    // Delete stay hidden.
    val custom by repository.customExercises.collectAsState(initial = emptyList())
    // Plain remember, so an opened exercise or an open form does not survive activity recreation.
    var opened by remember { mutableStateOf<Exercise?>(null) }
    var draft by remember { mutableStateOf<Exercise?>(null) }
    BackHandler(enabled = opened != null || draft != null) {
        // Back closes the form first, returning to the detail it came from if there is one, and
        // only then closes the detail.
        if (draft != null) draft = null else opened = null
    }

    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Local copies let the smart casts below work on the delegated states.
        val editing = draft
        val exercise = opened
        if (editing != null) {
            ExerciseForm(editing) { saved ->
                scope.launch {
                    // An id already in the custom list means an edit. A fresh draft's id is not
                    // there yet, so it is added.
                    if (custom.any { it.id == saved.id }) repository.updateCustomExercise(saved)
                    else repository.addCustomExercise(saved)
                }
                // After an edit started from the detail, the detail shows the saved copy at once
                // instead of the old one.
                if (exercise != null) opened = saved
                draft = null
            }
        } else if (exercise != null) {
            ExerciseDetail(exercise)
            // Each press records one more completed break, and the screen stays on the detail.
            Button(onClick = { scope.launch { repository.recordBreakCompleted() } }, Modifier.fillMaxWidth()) {
                Text("Complete break")
            }
            // Edit and Delete show only when this exercise's id is in the stored custom list.
            if (custom.any { it.id == exercise.id }) {
                OutlinedButton(onClick = { draft = exercise }, Modifier.fillMaxWidth()) { Text("Edit") }
                OutlinedButton(
                    onClick = {
                        scope.launch { repository.deleteCustomExercise(exercise.id) }
                        opened = null
                    },
                    modifier = Modifier.fillMaxWidth()
                ) { Text("Delete") }
            }
        } else {
            // The id is custom_ followed by the current milliseconds, so each new draft gets an id
            // of its own; the form's category starts as Custom.
            Button(
                onClick = {
                    draft = Exercise("custom_${System.currentTimeMillis()}", "", "Custom", "", emptyList())
                },
                modifier = Modifier.fillMaxWidth()
            ) { Text("Add exercise") }
            (ExerciseLibrary.byCategory() + ("Custom" to custom)).forEach { (category, exercises) ->
                Text(category, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                // The custom entries come last, as a group headed Custom after the library
                // categories, and any row opens its exercise.
                exercises.forEach { item ->
                    Column(Modifier.fillMaxWidth().clickable { opened = item }.padding(vertical = 4.dp)) {
                        Text(item.name, style = MaterialTheme.typography.bodyLarge)
                        Text(item.description, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
    }
}

@Composable
private fun ExerciseDetail(exercise: Exercise) {
    Text(exercise.name, style = MaterialTheme.typography.headlineSmall)
    Text(exercise.description)
    // Steps are numbered from 1 in their stored order.
    exercise.instructions.forEachIndexed { index, step -> Text("${index + 1}. $step") }
    Text("Duration: ${exercise.durationSeconds} seconds")
    // An exercise without reps shows no reps line.
    exercise.reps?.let { Text("Reps: $it") }
    Text(if (exercise.isSeated) "Seated" else "Standing")
}

/** A duration or reps that is not a number keeps Exercise's default. */
@Composable
private fun ExerciseForm(initial: Exercise, onSave: (Exercise) -> Unit) {
    // Fields start from the given exercise: instructions as one step per line, and reps as an
    // empty field when null.
    var name by rememberSaveable { mutableStateOf(initial.name) }
    var category by rememberSaveable { mutableStateOf(initial.category) }
    var description by rememberSaveable { mutableStateOf(initial.description) }
    var instructions by rememberSaveable { mutableStateOf(initial.instructions.joinToString("\n")) }
    var duration by rememberSaveable { mutableStateOf(initial.durationSeconds.toString()) }
    var reps by rememberSaveable { mutableStateOf(initial.reps?.toString() ?: "") }
    var seated by rememberSaveable { mutableStateOf(initial.isSeated) }

    OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = { Text("Name") })
    OutlinedTextField(category, { category = it }, Modifier.fillMaxWidth(), label = { Text("Category") })
    OutlinedTextField(description, { description = it }, Modifier.fillMaxWidth(), label = { Text("Description") })
    OutlinedTextField(instructions, { instructions = it }, Modifier.fillMaxWidth(), label = { Text("Instructions, one per line") })
    OutlinedTextField(duration, { duration = it }, Modifier.fillMaxWidth(), label = { Text("Duration (seconds)") })
    OutlinedTextField(reps, { reps = it }, Modifier.fillMaxWidth(), label = { Text("Reps (optional)") })
    Row(verticalAlignment = Alignment.CenterVertically) {
        Switch(checked = seated, onCheckedChange = { seated = it })
        Text("Seated", Modifier.padding(start = 8.dp))
    }
    // Save copies the initial exercise, so its id carries over and an edit replaces the entry
    // rather than adding one. Instruction lines are split again with blank ones dropped, so
    // "Stand\n\nReach" gives two steps. An empty or non-numeric reps field stores null, a duration
    // such as "many" stores 30, and the button stays disabled while the name is blank.
    Button(
        onClick = {
            onSave(
                initial.copy(
                    name = name,
                    category = category,
                    description = description,
                    instructions = instructions.lines().filter { it.isNotBlank() },
                    durationSeconds = duration.toIntOrNull() ?: 30,
                    reps = reps.toIntOrNull(),
                    isSeated = seated
                )
            )
        },
        enabled = name.isNotBlank(),
        modifier = Modifier.fillMaxWidth()
    ) { Text("Save exercise") }
}
