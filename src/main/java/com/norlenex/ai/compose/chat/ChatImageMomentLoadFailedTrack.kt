/*
 * Passes the image message's remoteId to the moment load-failure callback.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel

/** Moment 大图加载失败时上报。 */
internal fun trackMomentLoadFailed(
    onTrackMomentLoadFailed: (String) -> Unit,
    chatModel: ItemChatHistoryModel.Image,
) {
    onTrackMomentLoadFailed(chatModel.remoteId)
}
