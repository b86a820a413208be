/*
 * An immutable record of one exercise; reps stays null unless set, and isSeated defaults to true.
 */
package com.dordatro.deskbreak.data

data class Exercise(
    val id: String,
    val name: String,
    val category: String,
    val description: String,
    val instructions: List<String>,
    val durationSeconds: Int = 30,
    val reps: Int? = null,
    val isSeated: Boolean = true
)
