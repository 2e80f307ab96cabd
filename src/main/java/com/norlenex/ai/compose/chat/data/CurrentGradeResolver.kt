/*
 * Yields the intimacy grade for a score, or null when intimacy is unavailable or no config exists;
 * otherwise getGradeByScore decides.
 */
package com.norlenex.ai.compose.chat.data

class CurrentGradeResolver {
    operator fun invoke(
        intimacyConfig: com.norlenex.ai.compose.config.model.IntimacyConfig?,
        intimacyAvailable: Boolean,
        intimacyScore: Int
    ): com.norlenex.ai.compose.config.model.IntimacyGrade? =
        intimacyConfig?.takeIf { intimacyAvailable }?.getGradeByScore(intimacyScore)
}
