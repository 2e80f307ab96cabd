/*
 * Decides which bot message, by remote id, may get a generated moment. It reduces the text history
 * to one message per speaker turn, stops early on an error toast or when the user's remaining
 * count is not yet known, then walks turns newer than any cached regenerate id.
 */
package com.norlenex.ai.compose.chat.data.source

import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.network.model.chat.SpeakerType

class GenMomentRemoteIdFunction {

    suspend operator fun invoke(
        combineRecord: List<ItemChatHistoryModel>,
        cachedRegenerateId: String?,
        hasGetUserRemaining: Boolean,
        remaining: Int,
        showGenMomentErrorToast: Boolean,
    ): String? {

        // Non-text items are dropped before rounds are built. The resulting rounds are ordered
        // newest first.
        val historyText = combineRecord.filterIsInstance<ItemChatHistoryModel.Text>()

        // Keep only the last message of each run of same-speaker messages
        val historyRound = historyText
            .reversed()
            .asSequence()
            .zipWithNext { prev, next ->
                if (prev.speakerType != next.speakerType) prev
                else null
            }
            .filterNotNull()
            .toList()

        if (showGenMomentErrorToast) return null

        if (!hasGetUserRemaining) return null

        if (cachedRegenerateId == null) {
            // With no cached id, the newest bot turn is chosen without the remaining-count check.
            return historyRound.firstOrNull { it.speakerType == SpeakerType.BOT }?.remoteId
        }

        // Rounds from the cached id onward are cut off; if the id is absent, every round counts.
        val latestRecord = if (historyRound.any { it.remoteId == cachedRegenerateId }) {
            historyRound.takeWhile { it.remoteId != cachedRegenerateId }
        } else {
            historyRound
        }

        // Groups rounds into pairs, roughly one user and bot exchange each. For example, 5 rounds
        // give windows [a,b],[c,d],[e].
        val canGenMoment = latestRecord
            .windowed(size = 2, step = 2, partialWindows = true)
            .let {
                // At least remaining + 2 windows are required. With remaining 1, those 3 windows
                // pass, and the newest pair [a,b] is used.
                if (it.size < remaining + 2) null
                else it.firstOrNull()
            }

        // genImageError must be exactly false; a null value does not qualify.
        return canGenMoment?.firstOrNull { it.speakerType == SpeakerType.BOT && it.genImageError == false }?.remoteId
    }

}
