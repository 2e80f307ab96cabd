/*
 * Models the regenerate battle metrics as a sealed hierarchy of data classes, one per stage:
 * trigger, per-candidate generation and exposure, adoption, abandonment, partial failure and
 * fallback. Each subclass carries its own payload and fixes a constant name, so a `when` over the
 * sealed type can cover every event without an else branch.
 */
package com.norlenex.ai.compose.chat.data.repo

import com.norlenex.ai.compose.chat.data.model.CandidateStatus

/**
 * Regenerate Battle 指标事件。
 *
 * 设计：
 * - 每个 event 都是 sealed 子类；[eventName] 字段给出扁平化的事件名。
 * - 所有事件共享 [regenerateSessionId] —— 这是把 event 串回单次召回的主键。
 */
sealed class RegenerateBattleEvent {
    /** 本次召回的业务主键。所有子类都必须带。 */
    abstract val regenerateSessionId: String
    /**
     * Subclasses set this in the class body, not the constructor, so it stays out of equals,
     * hashCode, toString and copy, and copy() cannot change it.
     */
    abstract val eventName: String

    /** 召回触发。 */
    data class Triggered(
        override val regenerateSessionId: String,
        val candidateCount: Int,
    ) : RegenerateBattleEvent() {
        override val eventName: String = "regenerate_triggered"
    }

    /** 某个 candidate 生成结束（无论成功失败）。 */
    data class CandidateGenerated(
        override val regenerateSessionId: String,
        val candidateId: String,
        val sessionBatchIndex: Int,
        val modelId: String?,
        val generationMs: Long,
        val status: CandidateStatus,
    ) : RegenerateBattleEvent() {
        /**
         * The same name covers success and failure; only status tells them apart.
         */
        override val eventName: String = "candidate_generated"
    }

    /** candidate 曝光。 */
    data class CandidateExposed(
        override val regenerateSessionId: String,
        val candidateId: String,
        val sessionBatchIndex: Int,
        val modelId: String?,
        val exposureDurationMs: Long,
    ) : RegenerateBattleEvent() {
        override val eventName: String = "candidate_exposed"
    }

    /** 用户采纳某 candidate。 */
    data class CandidateAdopted(
        override val regenerateSessionId: String,
        val adoptedCandidateId: String,
        val adoptedModelId: String?,
        val adoptedPosition: Int,
    ) : RegenerateBattleEvent() {
        override val eventName: String = "candidate_adopted"
    }

    /** 中途放弃召回。 */
    data class Abandoned(
        override val regenerateSessionId: String,
        val reason: AbandonReason,
    ) : RegenerateBattleEvent() {
        override val eventName: String = "regenerate_abandoned"
    }

    /** 召回降级：部分候选失败。 */
    data class Degraded(
        override val regenerateSessionId: String,
        val successCount: Int,
        val failedIndices: List<Int>,
    ) : RegenerateBattleEvent() {
        /**
         * Nothing here checks that successCount matches the size of failedIndices, or that the
         * list is non-empty.
         */
        override val eventName: String = "regenerate_degraded"
    }

    /** 召回回退，默认原因为全部失败。 */
    data class Fallback(
        override val regenerateSessionId: String,
        val reason: String = "all_failed",
    ) : RegenerateBattleEvent() {
        /**
         * Fallback(id) alone reports "all_failed". Any other string is accepted as is, while
         * Abandoned takes the typed AbandonReason.
         */
        override val eventName: String = "regenerate_fallback"
    }
}
