/*
 * Maps a network task model to the domain IntimacyTask, copying fields and turning integer codes
 * into enums.
 */
package com.norlenex.ai.compose.config.model

import com.norlenex.ai.network.model.intimacy.NetworkIntimacyTaskModel

fun NetworkIntimacyTaskModel.toIntimacyTask() = IntimacyTask(
    id = id,
    title = title,
    description = description,
    taskType = IntimacyTaskType.entries.find { it.value == type } ?: IntimacyTaskType.DEFAULT,
    actionType = IntimacyActionType.entries.find { it.value == actionType } ?: IntimacyActionType.DEFAULT,
    completedCount = completedCount,
    executeLimitTimes = executeLimitTimes,
    icon = icon,
    intimacyScoreMin = intimacyScoreMin,
    intimacyScoreMax = intimacyScoreMax,
    actionTitle = actionTitle
)
