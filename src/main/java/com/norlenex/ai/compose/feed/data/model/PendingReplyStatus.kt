/*
 * Status of a pending reply; WAITING is its only value.
 */
package com.norlenex.ai.compose.feed.data.model

enum class PendingReplyStatus {
    WAITING
}
