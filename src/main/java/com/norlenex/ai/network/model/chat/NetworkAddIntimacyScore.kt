/*
 * Serializable intimacy-score payload whose merge folds two results into one, field by field:
 * score increments add up, the total takes the larger value, and both flags combine with OR. A
 * null argument returns the receiver unchanged.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class NetworkAddIntimacyScore(
    val score: Int? = null, //只增加的分数
    val totalScore: Int? = null,
    val addIntimacy: Boolean = false,
    val freeze: Boolean = false
) {
    fun merge(other: NetworkAddIntimacyScore?): NetworkAddIntimacyScore {
        if (other == null) return this
        // When one side is null, the other side is used as is; for example 3 and 4 give 7, and
        // null and 4 give 4.
        val mergedScore = when {
            this.score == null && other.score == null -> null
            this.score == null -> other.score
            other.score == null -> this.score
            else -> this.score + other.score
        }
        // Totals are not summed but take the maximum, so 10 and 12 give 12, and merging never
        // lowers a known total.
        val mergedTotal = when {
            this.totalScore == null && other.totalScore == null -> null
            this.totalScore == null -> other.totalScore
            other.totalScore == null -> this.totalScore
            else -> maxOf(this.totalScore, other.totalScore)
        }
        // Freeze is kept when either input sets it.
        return NetworkAddIntimacyScore(
            score = mergedScore,
            totalScore = mergedTotal,
            addIntimacy = this.addIntimacy || other.addIntimacy,
            freeze = this.freeze || other.freeze
        )
    }
}
