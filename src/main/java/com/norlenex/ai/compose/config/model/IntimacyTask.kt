/*
 * Describes one intimacy task and derives, from its limit and completed count, whether it shows
 * progress and whether it is done.
 */
package com.norlenex.ai.compose.config.model

/**
 * 亲密度任务配置
 */
data class IntimacyTask(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val taskType: IntimacyTaskType = IntimacyTaskType.DEFAULT,
    val actionType: IntimacyActionType = IntimacyActionType.DEFAULT,
    val completedCount: Int = 0,
    val executeLimitTimes: Int = 0,
    val icon: String = "",
    val intimacyScoreMin: Int = 0,
    val intimacyScoreMax: Int = 0,
    val actionTitle: String = "",
) {
    /**
     * 是否为有进度的多次任务
     */
    fun isProgressTask(): Boolean {
        // Regular and Freeze tasks are excluded even when their limit exceeds one.
        return executeLimitTimes > 1 && 
               taskType != IntimacyTaskType.Regular && 
               taskType != IntimacyTaskType.Freeze
    }

    /**
     * 是否已完成
     */
    fun isCompleted(): Boolean {
        // A limit of 0 never counts as completed; with limit 3, a completedCount of 3 or more
        // does.
        return executeLimitTimes >= 1 && completedCount >= executeLimitTimes
    }
}
