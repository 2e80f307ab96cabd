/*
 * Each feed stage has a wire string and a separate lowercase track label.
 */
package com.norlenex.ai.compose.feed.data.model

enum class FeedStage(val wireValue: String) {
    LOCKED("UNLOCK"),
    RELATION_ONLY("RELATION"),
    MIX("MIX");

    fun trackValue(): String {
        return when (this) {
            LOCKED -> "locked"
            RELATION_ONLY -> "relation_only"
            MIX -> "mix"
        }
    }

    companion object {
        /**
         * Needs an exact, case-sensitive match, so null or unknown values return null.
         */
        fun fromWire(value: String?): FeedStage? = entries.find { it.wireValue == value }
    }
}
