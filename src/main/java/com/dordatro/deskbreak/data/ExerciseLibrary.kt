/*
 * Holds the app's fixed catalog of desk exercises in one in-memory list and offers two read-only
 * views of it: grouped by category, and looked up by id. The list is built once, on first access
 * to the object, and never changes, so every caller sees the same entries in the same order.
 * byCategory and getById scan the whole list on each call instead of keeping an index, which stays
 * cheap at twelve entries.
 */
package com.dordatro.deskbreak.data

/**
 * A Kotlin object, so there is exactly one shared instance, and its functions only read the list.
 */
object ExerciseLibrary {

    /**
     * Twelve entries in six categories, in this order: Neck & Shoulders (3), Wrists & Hands (2),
     * Hips & Lower Body (3), Spine & Core (2), Eyes & Focus (1), Full Reset (1). Every entry sets
     * durationSeconds explicitly, from 30 to 60. Only chin_tuck (8), shoulder_rolls (10),
     * wrist_circles (10) and air_squats (10) set reps; the rest leave it null. Three entries set
     * isSeated to false: standing_hip_flexor, air_squats and stand_and_breathe. All ids are
     * distinct, which getById depends on. Category strings must match exactly to share a group.
     */
    val all: List<Exercise> = listOf(
        // ── Neck & Shoulders ────────────────────────────────────────────────────
        Exercise(
            id = "neck_roll",
            name = "Gentle Neck Rolls",
            category = "Neck & Shoulders",
            description = "Loosen tension from looking at screens.",
            instructions = listOf(
                "Sit or stand tall with shoulders relaxed.",
                "Slowly drop your right ear toward your right shoulder.",
                "Gently roll your chin toward your chest, then left ear to left shoulder.",
                "Complete a full slow circle, then reverse direction.",
                "Breathe steadily. Stop if you feel any sharp discomfort."
            ),
            durationSeconds = 40,
            isSeated = true
        ),
        Exercise(
            id = "chin_tuck",
            name = "Chin Tucks",
            category = "Neck & Shoulders",
            description = "Counteract forward head posture.",
            instructions = listOf(
                "Sit upright, looking straight ahead.",
                "Gently draw your chin straight back (as if making a double chin).",
                "Hold for 3–5 seconds, then release.",
                "Repeat without tilting your head up or down."
            ),
            durationSeconds = 45,
            reps = 8,
            isSeated = true
        ),
        Exercise(
            id = "shoulder_rolls",
            name = "Shoulder Rolls",
            category = "Neck & Shoulders",
            description = "Release upper back and shoulder tightness.",
            instructions = listOf(
                "Sit or stand with arms relaxed at your sides.",
                "Roll both shoulders up toward your ears, then back and down.",
                "Make the movement slow and controlled.",
                "After several rolls, reverse direction (forward)."
            ),
            durationSeconds = 30,
            reps = 10,
            isSeated = true
        ),

        // ── Wrists & Hands ──────────────────────────────────────────────────────
        Exercise(
            id = "wrist_circles",
            name = "Wrist Circles",
            category = "Wrists & Hands",
            description = "Keep wrists mobile after typing or mouse use.",
            instructions = listOf(
                "Extend both arms in front of you.",
                "Make gentle circles with your wrists in one direction.",
                "After several circles, reverse direction.",
                "Optionally open and close your fists a few times afterward."
            ),
            durationSeconds = 30,
            reps = 10,
            isSeated = true
        ),
        Exercise(
            id = "finger_stretch",
            name = "Finger & Palm Stretch",
            category = "Wrists & Hands",
            description = "Open up tight hands and forearms.",
            instructions = listOf(
                "Extend one arm, palm facing up.",
                "With the other hand, gently pull the fingers back toward you.",
                "Hold briefly, then switch hands.",
                "Shake out your hands afterward."
            ),
            durationSeconds = 40,
            isSeated = true
        ),

        // ── Hips & Lower Body ───────────────────────────────────────────────────
        Exercise(
            id = "seated_hip_opener",
            name = "Seated Figure-4 Stretch",
            category = "Hips & Lower Body",
            description = "Gentle hip mobility while seated.",
            instructions = listOf(
                "Sit tall near the edge of your chair.",
                "Cross your right ankle over your left knee.",
                "Keep the right foot flexed.",
                "Gently lean forward from the hips until you feel a stretch in the right hip/glute.",
                "Hold, then switch sides."
            ),
            durationSeconds = 60,
            isSeated = true
        ),
        Exercise(
            id = "standing_hip_flexor",
            name = "Standing Hip Flexor Stretch",
            category = "Hips & Lower Body",
            description = "Open the front of the hips after long sitting.",
            instructions = listOf(
                "Stand and step your right foot back into a short lunge.",
                "Keep the front knee soft and torso upright.",
                "Gently tuck the pelvis under and lean slightly forward.",
                "You should feel a stretch in the front of the back hip.",
                "Hold, then switch sides."
            ),
            durationSeconds = 50,
            isSeated = false
        ),
        Exercise(
            id = "air_squats",
            name = "Air Squats (or Chair Sits)",
            category = "Hips & Lower Body",
            description = "Simple full-body reset. Stand and sit if needed.",
            instructions = listOf(
                "Stand with feet about shoulder-width apart.",
                "Sit the hips back as if sitting into a chair, keeping chest up.",
                "Go as low as comfortable, then stand back up.",
                "Use a chair for support or just stand and sit if preferred.",
                "Move at a controlled pace."
            ),
            durationSeconds = 45,
            reps = 10,
            isSeated = false
        ),

        // ── Spine & Core ────────────────────────────────────────────────────────
        Exercise(
            id = "seated_twist",
            name = "Seated Spinal Twist",
            category = "Spine & Core",
            description = "Gentle rotation for the mid-back.",
            instructions = listOf(
                "Sit tall with feet flat on the floor.",
                "Place your right hand on the back of the chair or seat.",
                "Gently rotate your torso to the right, looking over the shoulder.",
                "Keep the movement pain-free and controlled.",
                "Hold briefly, return to center, then twist to the left."
            ),
            durationSeconds = 40,
            isSeated = true
        ),
        Exercise(
            id = "cat_cow_seated",
            name = "Seated Cat-Cow",
            category = "Spine & Core",
            description = "Mobilize the spine while sitting.",
            instructions = listOf(
                "Sit near the front of your chair, hands on knees.",
                "Inhale: arch the back slightly, lift the chest and look up (cow).",
                "Exhale: round the spine, tuck the chin and pelvis (cat).",
                "Flow slowly between the two positions for several breaths."
            ),
            durationSeconds = 45,
            isSeated = true
        ),

        // ── Eyes & Focus ────────────────────────────────────────────────────────
        Exercise(
            id = "eye_rest",
            name = "20-20-20 Eye Rest",
            category = "Eyes & Focus",
            description = "Give your eyes a short break from the screen.",
            instructions = listOf(
                "Look away from your screen at something at least 20 feet away.",
                "Focus on a distant object for about 20 seconds.",
                "Blink deliberately several times.",
                "Optionally close your eyes and take a few deep breaths."
            ),
            durationSeconds = 30,
            isSeated = true
        ),

        // ── Full Reset ──────────────────────────────────────────────────────────
        Exercise(
            id = "stand_and_breathe",
            name = "Stand & Breathe",
            category = "Full Reset",
            description = "Simple stand-up and reset your breathing.",
            instructions = listOf(
                "Stand up from your chair.",
                "Roll the shoulders back and stand tall.",
                "Take 5–8 slow deep breaths, expanding the ribs.",
                "Optionally walk in place or take a short walk around the room.",
                "Return to your seat when ready."
            ),
            durationSeconds = 60,
            isSeated = false
        )
    )

    /**
     * Returns a map from each category name to its exercises. groupBy keeps keys in the order each
     * category first appears in all, and keeps list order inside each group. So the map iterates
     * from Neck & Shoulders to Full Reset, and Neck & Shoulders maps to neck_roll, chin_tuck and
     * shoulder_rolls. A new map is built on every call.
     */
    fun byCategory(): Map<String, List<Exercise>> {
        // Categories are compared as exact strings, so a new entry whose category differs in
        // spelling or case would form its own group. No key maps to an empty list, since a group
        // exists only once an entry with that category is seen.
        return all.groupBy { it.category }
    }

    /**
     * A linear search that returns the first exercise whose id equals the argument exactly, case
     * included, or null if none matches. For example, getById("eye_rest") returns the 20-20-20 Eye
     * Rest entry, while getById("Eye_Rest") returns null. If two entries ever shared an id, only
     * the earlier one could be found.
     */
    fun getById(id: String): Exercise? = all.find { it.id == id }
}
