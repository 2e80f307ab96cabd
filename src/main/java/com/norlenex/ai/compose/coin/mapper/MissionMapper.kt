/*
 * Turns network mission responses into MissionTask UI models, and also builds a fixed list of
 * sample tasks. toMissionTasks sends each response through toMissionTask. That method flattens the
 * nested data, reward and condition fields and hands the description and condition to
 * MissionTextProcessor, which returns the styled text. The object holds no state, so every call
 * builds fresh lists.
 */
package com.norlenex.ai.compose.coin.mapper

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.norlenex.ai.compose.coin.model.MissionTask
import com.norlenex.ai.compose.coin.util.MissionTextProcessor
import com.norlenex.ai.network.model.mission.MissionStatus
import com.norlenex.ai.network.model.mission.NetworkMissionResponse

/**
 * Mission data mapper
 * Responsible for converting network data models to UI models
 */
object MissionMapper {

    /**
     * Convert network mission response to UI model
     */
    private fun toMissionTask(networkResponse: NetworkMissionResponse): MissionTask {
        // Only the description is transformed. The other fields copy across one to one: reward and
        // condition values are read from networkResponse.data, while code and status come from the
        // top level of the response.
        return MissionTask(
            code = networkResponse.code,
            description = MissionTextProcessor.processDescription(
                networkResponse.data.description,
                networkResponse.data.condition
            ),
            rewardType = networkResponse.data.reward.type,
            rewardAmount = networkResponse.data.reward.amount,
            conditionType = networkResponse.data.condition.type,
            goal = networkResponse.data.condition.goal,
            progress = networkResponse.data.condition.progress,
            status = networkResponse.status
        )
    }

    /**
     * Convert network mission response list to UI model list
     */
    fun toMissionTasks(networkResponses: List<NetworkMissionResponse>): List<MissionTask> {
        // The result keeps the input's order and length, and responses with duplicate codes are
        // all kept.
        return networkResponses.map { toMissionTask(it) }
    }

    /**
     * Create default mission task list
     */
    fun createDefaultMissionTasks(): List<MissionTask> {
        // Six fixed tasks with codes 1001 to 1006, all rewarding COINS, across the COMPLETED,
        // UNCOMPLETED and REWARDED statuses. The progress suffix in each text is written by hand,
        // e.g. "(3/3)" for goal 3 and progress 3, so editing goal or progress here leaves the text
        // unchanged.
        return listOf(
            MissionTask(
                code = 1001,
                description = AnnotatedString("Get Daily Bonus (1/1)"),
                rewardType = "COINS",
                rewardAmount = 3,
                conditionType = "GET_DAILY_BOUNDS",
                goal = 1,
                progress = 1,
                status = MissionStatus.COMPLETED
            ),
            MissionTask(
                code = 1002,
                description = buildAnnotatedString {
                    // Only the text appended inside withStyle gets the SpanStyle, so only the
                    // number is colored and the surrounding words keep the default style.
                    append("Talk to ")
                    // The same color literal is repeated in all four styled tasks, so changing it
                    // means editing each one.
                    withStyle(style = SpanStyle(color = Color(0xFF9668FF))) {
                        append("3")
                    }
                    append(" characters (3/3)")
                },
                rewardType = "COINS",
                rewardAmount = 5,
                conditionType = "TALK_TO_BOT",
                goal = 3,
                progress = 3,
                status = MissionStatus.COMPLETED
            ),
            MissionTask(
                code = 1003,
                description = buildAnnotatedString {
                    // Same pattern: the goal count "20" is colored, and the suffix restates
                    // progress against goal by hand.
                    append("Complete ")
                    withStyle(style = SpanStyle(color = Color(0xFF9668FF))) {
                        append("20")
                    }
                    append(" dialogues (20/20)")
                },
                rewardType = "COINS",
                rewardAmount = 5,
                conditionType = "SENT_MESSAGE",
                goal = 20,
                progress = 20,
                status = MissionStatus.UNCOMPLETED
            ),
            MissionTask(
                code = 1004,
                description = AnnotatedString("Get a new dress for your favorite (0/1)"),
                rewardType = "COINS",
                rewardAmount = 10,
                conditionType = "DRESS_UP",
                goal = 1,
                progress = 0,
                status = MissionStatus.UNCOMPLETED
            ),
            MissionTask(
                code = 1005,
                description = buildAnnotatedString {
                    // Styled like the tasks above, with "10" colored to match goal 10.
                    append("Unlock ")
                    withStyle(style = SpanStyle(color = Color(0xFF9668FF))) {
                        append("10")
                    }
                    append(" new photos (10/10)")
                },
                rewardType = "COINS",
                rewardAmount = 10,
                conditionType = "UNLOCK_SINGLE_IMAGE",
                goal = 10,
                progress = 10,
                status = MissionStatus.REWARDED
            ),
            MissionTask(
                code = 1006,
                description = buildAnnotatedString {
                    // Unlike the other styled tasks, this text has no "(progress/goal)" suffix, so
                    // goal and progress do not appear in it.
                    append("Get ")
                    withStyle(style = SpanStyle(color = Color(0xFF9668FF))) {
                        append("1")
                    }
                    append(" full gallery")
                },
                rewardType = "COINS",
                rewardAmount = 15,
                conditionType = "UNLOCK_SINGLE_BOT_ALL_IMAGE",
                goal = 1,
                progress = 1,
                status = MissionStatus.REWARDED
            )
        )
    }
}
