/*
 * Selects frozen-only or non-frozen tasks, with unfinished ones placed first.
 */
package com.norlenex.ai.compose.config.model

data class IntimacyTaskConfig(
    val tasks: List<IntimacyTask> = emptyList()
) {
    fun getSortedTasks(isFrozen: Boolean): List<IntimacyTask> {
        return tasks.filter {
            if (isFrozen) {
                it.taskType == IntimacyTaskType.Freeze
            } else {
                it.taskType != IntimacyTaskType.Freeze
            }
        }.sortedBy { it.isCompleted() }
    }
}
