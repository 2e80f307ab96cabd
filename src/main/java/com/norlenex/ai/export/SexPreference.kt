/*
 * Enumerates preference options, each with a numeric code, a lower-case name and an upper-case
 * tracker label.
 */
package com.norlenex.ai.export

enum class SexPreference(val code: Int, val sexName: String, val trackerName: String) {
    Women(1, "women", "FEMALE"),
    Men(2, "men", "MALE"),
    NonBinary(3, "non_binary", "NON_BINARY"),
    Everyone(4,"everyone", "EVERYONE");

    companion object {
        /**
         * Returns null for any code outside 1 to 4.
         */
        fun fromCode(code: Int): SexPreference? {
            return entries.find { it.code == code }
        }
    }
}
