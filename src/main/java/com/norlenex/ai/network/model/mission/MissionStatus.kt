/*
 * Defines the mission states, each paired with the exact string it is serialized as.
 */
package com.norlenex.ai.network.model.mission

enum class MissionStatus(val value: String) {
    UNCOMPLETED("UNCOMPLETED"),
    COMPLETED("COMPLETED"),
    REWARDED("REWARDED");

    companion object {
        fun fromValue(value: String): MissionStatus {
            // The match is exact and case-sensitive, so "completed" or any unknown string yields
            // UNCOMPLETED instead of throwing.
            return entries.find { it.value == value } ?: UNCOMPLETED
        }
    }
}
