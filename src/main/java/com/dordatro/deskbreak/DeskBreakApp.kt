/*
 * Hosts the app's four tabs under a bottom navigation bar, and starts or stops the
 * ongoing-notification service as the stored reminders flag changes. The tab index picks the
 * screen, so the order of the tabs list must match the branches of the when below. Every screen
 * gets the same repository from the application object. The edit screens also get one coroutine
 * scope owned by this composable, so a launched save is not cancelled when its screen leaves
 * composition.
 */
package com.dordatro.deskbreak

import android.content.Intent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import com.dordatro.deskbreak.reminder.BreakForegroundService
import com.dordatro.deskbreak.ui.screens.AboutScreen
import com.dordatro.deskbreak.ui.screens.ExercisesScreen
import com.dordatro.deskbreak.ui.screens.HomeScreen
import com.dordatro.deskbreak.ui.screens.SettingsScreen

private val tabs = listOf(
    "Home" to Icons.Filled.Home,
    "Exercises" to Icons.AutoMirrored.Filled.List,
    "Settings" to Icons.Filled.Settings,
    "About" to Icons.Filled.Info
)

@Composable
fun DeskBreakApp() {
    val context = LocalContext.current
    // The application context must be a DeskBreakApplication, or this cast throws.
    val repository = (context.applicationContext as DeskBreakApplication).preferencesRepository
    // Starts at false before DataStore answers, so the first effect run can stop the service
    // before the stored value arrives; a stored true then restarts it.
    val enabled = repository.remindersEnabled.collectAsState(initial = false)
    // The ongoing notification runs while the app is open with reminders on.
    LaunchedEffect(enabled.value) {
        val intent = Intent(context, BreakForegroundService::class.java)
        if (enabled.value) context.startForegroundService(intent) else context.stopService(intent)
    }
    // Saveable, so the chosen tab survives activity recreation; 0 opens Home.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    // Shared by the tabs, so a save goes on when its tab is left.
    val scope = rememberCoroutineScope()

    MaterialTheme {
        Scaffold(
            bottomBar = {
                NavigationBar {
                    tabs.forEachIndexed { index, (label, icon) ->
                        NavigationBarItem(
                            selected = tab == index,
                            onClick = { tab = index },
                            icon = { Icon(icon, contentDescription = null) },
                            label = { Text(label) }
                        )
                    }
                }
            }
        ) { padding ->
            Box(Modifier.padding(padding)) {
                when (tab) {
                    0 -> HomeScreen(repository)
                    1 -> ExercisesScreen(repository, scope)
                    // Settings gets the State itself rather than its value and reads the current
                    // flag from it.
                    2 -> SettingsScreen(repository, enabled, scope)
                    else -> AboutScreen()
                }
            }
        }
    }
}
