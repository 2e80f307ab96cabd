package com.norlenex.ai.compose.chat

/**
 * Feedback type for voice chat
 */
enum class VoiceFeedbackType {
    /**
     * Only two values exist, so there is no neutral feedback.
     */
    LIKE,    // Positive feedback
    DISLIKE  // Negative feedback
}
