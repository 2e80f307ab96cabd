/*
 * Holds one mission entry's styled description, reward, condition, goal, progress and status as an
 * immutable value.
 */
package com.norlenex.ai.compose.coin.model

import androidx.compose.ui.text.AnnotatedString
import com.norlenex.ai.network.model.mission.MissionStatus

/**
 * Only rewardAmount is optional; goal and progress are plain Ints with no range checks.
 */
data class MissionTask(
    val code: Int,
    val description: AnnotatedString,
    val rewardType: String,
    val rewardAmount: Long? = null,
    val conditionType: String,
    val goal: Int,
    val progress: Int,
    val status: MissionStatus
)
