/*
 * Describes one serializable intimacy grade as a score band with benefits, plus a range check and
 * a display label.
 */
package com.norlenex.ai.compose.config.model

import kotlinx.serialization.Serializable

/**
 * 亲密度等级配置
 */
@Serializable
data class IntimacyGrade(
    val grade: Int = 0,
    val nameI18nKey: String = "",
    val scoreStart: Int = 0,
    val scoreEnd: Int? = null,
    val benefits: List<IntimacyBenefit> = emptyList(),
) {
    fun isScoreInRange(score: Int): Boolean {
        // Half-open band: start 100, end 200 accepts 199 but not 200, and a null end means no
        // upper bound.
        return score >= scoreStart && (scoreEnd == null || score < scoreEnd)
    }

    fun toDisplay(): String {
        return "Lv.$grade $nameI18nKey"
    }
}
