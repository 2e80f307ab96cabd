/*
 * Enumerates four candidate states: one in progress, one success and two failures.
 */
package com.norlenex.ai.compose.chat.data.model

enum class CandidateStatus {
    Generating,
    Success,
    Timeout,
    Error
}
