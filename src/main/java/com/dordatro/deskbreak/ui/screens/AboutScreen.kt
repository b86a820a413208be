/*
 * Shows the About tab: the app name as a heading, the about text, a small-print disclaimer and
 * three further string resources, stacked in a column that scrolls when it is taller than the
 * screen. All of the text comes from resources, so it follows the device language wherever
 * translations exist.
 */
package com.dordatro.deskbreak.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.dordatro.deskbreak.R

@Composable
fun AboutScreen() {
    // Padding applied after verticalScroll pads the scrolled content, so the inset scrolls with
    // the text.
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineSmall)
        Text(stringResource(R.string.about_text))
        Text(stringResource(R.string.disclaimer), style = MaterialTheme.typography.bodySmall)
        Text(stringResource(R.string.company_name))
        Text(stringResource(R.string.company_domain))
        Text(stringResource(R.string.programmer_name))
    }
}
