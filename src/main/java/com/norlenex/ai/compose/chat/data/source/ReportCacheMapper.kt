/*
 * Applies cached like or dislike state to regenerated text results; other RegenerateText variants
 * pass through unchanged.
 */
package com.norlenex.ai.compose.chat.data.source

import com.norlenex.ai.compose.chat.data.model.RegenerateText

import kotlin.jvm.internal.Ref

class ReportCacheMapper(
    private val reportCache: MutableMap<String?, Boolean>,
    private val canShowFeedbackButton: Ref.BooleanRef,
) : (RegenerateText) -> RegenerateText {

    override fun invoke(oldRegenerateText: RegenerateText): RegenerateText = if (oldRegenerateText is RegenerateText.Result) {
        // A cached true marks the result liked and false marks it disliked. Either case sets the
        // shared ref so the feedback button is hidden. With no entry, both flags are cleared.
        reportCache[oldRegenerateText.remoteId]?.let { isReported ->
            canShowFeedbackButton.element = false
            oldRegenerateText.copy(
                isLiked = isReported,
                isDisliked = !isReported,
            )
        } ?: oldRegenerateText.copy(isLiked = false, isDisliked = false)
    } else {
        oldRegenerateText
    }

}
