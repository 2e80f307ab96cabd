/*
 * Bundles a dialogue ID and conversation epoch with the card request stamp, and reads its language
 * from that stamp.
 */
package com.norlenex.ai.compose.chat.data.source

data class ChatHistoryRequestContext(
    val dialogueId: String,
    val conversationEpoch: Long,
    val cardRequest: ChatCardSnapshotStore.Request
) {
    val language: String
        get() = cardRequest.language
}
