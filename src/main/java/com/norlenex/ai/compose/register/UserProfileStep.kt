/*
 * Lists the profile-setup steps, each with a numeric code and an optional tracking name.
 */
package com.norlenex.ai.compose.register

enum class UserProfileStep(
    val code: Int,
    val trackName: String?
) {
    INIT(
        code = 0,
        trackName = null
    ),
    GENDER(
        code = 1,
        trackName = "sex"
    ),
    AGE(
        code = 2,
        trackName = "age"
    ),
    INTERESTS(
        code = 3,
        trackName = "appearance"
    ),
    NAME(
        code = 4,
        trackName = "nickname"
    ),
    COMPLETE(
        code = 5,
        trackName = "end"
    );

    companion object {
        /**
         * Returns the first step whose code matches, or null for unknown codes such as 6 or -1.
         */
        fun fromCode(code: Int): UserProfileStep? = entries.firstOrNull { it.code == code }
    }
}
