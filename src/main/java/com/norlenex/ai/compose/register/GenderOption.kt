package com.norlenex.ai.compose.register

import com.norlenex.ai.resources.R

/**
 * Represents a gender option with its display name and API value
 */
enum class GenderOption(
    val labelRes: Int,
    val description: String
) {
    MALE(R.string.gender_male, "MALE"),
    FEMALE(R.string.gender_female, "FEMALE"),
    /**
     * description is the API value matched by fromString.
     */
    NON_BINARY(R.string.gender_non_binary, "NON_BINARY");

    companion object {
        /**
         * Gets a GenderOption from its API string value
         */
        fun fromString(description: String?): GenderOption? {
            // Exact, case-sensitive match; null or unknown input yields null.
            return GenderOption.entries.find { it.description == description }
        }

        /**
         * Extension function to get the API string representation
         */
        fun GenderOption.toApiString(): String {
            return description
        }
    }
}
