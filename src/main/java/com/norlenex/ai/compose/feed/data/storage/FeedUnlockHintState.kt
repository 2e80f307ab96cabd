/*
 * Maps the per-user unlock hint state to and from its stored string, falling back to NONE for
 * unrecognised values.
 */
package com.norlenex.ai.compose.feed.data.storage

enum class FeedUnlockHintState(val storedValue: String) {
    NONE(""),
    PENDING("pending"),
    CONSUMED("consumed");

    companion object {
        fun fromStored(value: String): FeedUnlockHintState =
            entries.firstOrNull { it.storedValue == value } ?: NONE
    }
}
