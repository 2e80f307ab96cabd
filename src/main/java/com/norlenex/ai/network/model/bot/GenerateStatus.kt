/*
 * Generation states, each carrying a fixed integer code; no entry uses 1 or 5.
 */
package com.norlenex.ai.network.model.bot

enum class GenerateStatus(val value: Int) {
    Processing(2),
    Completed(3),
    Failed(4),
    CheckFailed(6),
}
