/*
 * Maps `RegenerateBattleEvent` values to the network request. `toRequest` copies the session
 * context, user id and regenerate session id, and attaches an event-specific extra JSON object
 * built by `buildExtra`. `toLogString` renders the same fields as one line for `AppLogger`.
 * `toReportStatus` turns a candidate status into the string reported in `CandidateGenerated`
 * extras.
 */
@file:JvmName("RegenerateBattleRepositoryKt")

package com.norlenex.ai.compose.chat.data.repo

import com.norlenex.ai.compose.chat.data.model.CandidateStatus
import com.norlenex.ai.network.model.chat.RegenerateBattleEventRequest
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** 请求的日志串; 实际发送的是 [toRequest] 构造的结构化对象. */
internal fun RegenerateBattleEventRequest.toLogString(): String =
    buildList {
        // Fields keep a fixed order, e.g. `{event=..., userId=..., dialogueId=...}`, and the extra
        // entry is left out entirely when it is null.
        add("event=$event")
        add("userId=$userId")
        add("dialogueId=$dialogueId")
        add("messageId=$messageId")
        add("botId=$botId")
        add("regenerateSessionId=$regenerateSessionId")
        extra?.let { add("extra=$it") }
    }.joinToString(", ", "{", "}")

/**
 * The expression-bodied `when` has no else branch, so every `CandidateStatus` value must map to a
 * string here.
 */
private fun CandidateStatus.toReportStatus(): String =
    when (this) {
        CandidateStatus.Success -> "success"
        CandidateStatus.Timeout -> "timeout"
        CandidateStatus.Error -> "error"
        CandidateStatus.Generating -> "error" // Generating 也按 error 上报
    }

internal fun RegenerateBattleEvent.toRequest(
    ctx: RegenerateBattleRepository.Context,
    userId: String,
): RegenerateBattleEventRequest =
    RegenerateBattleEventRequest(
        event = eventName,
        userId = userId,
        dialogueId = ctx.dialogueId,
        messageId = ctx.messageId,
        botId = ctx.botId,
        regenerateSessionId = regenerateSessionId,
        extra = buildExtra(),
    )

/**
 * Each event subtype gets its own key set. Nullable model ids are added only when present, so the
 * key is absent rather than JSON null.
 */
private fun RegenerateBattleEvent.buildExtra(): JsonObject =
    when (val evt = this) {
        is RegenerateBattleEvent.Triggered ->
            buildJsonObject {
                put("candidate_count", evt.candidateCount)
            }
        is RegenerateBattleEvent.CandidateGenerated ->
            buildJsonObject {
                put("candidate_id", evt.candidateId)
                put("session_batch_index", evt.sessionBatchIndex)
                evt.modelId?.let { put("model_id", it) }
                put("generation_ms", evt.generationMs)
                put("status", evt.status.toReportStatus())
            }
        is RegenerateBattleEvent.CandidateExposed ->
            buildJsonObject {
                put("candidate_id", evt.candidateId)
                put("session_batch_index", evt.sessionBatchIndex)
                evt.modelId?.let { put("model_id", it) }
                put("exposure_duration_ms", evt.exposureDurationMs)
            }
        is RegenerateBattleEvent.CandidateAdopted ->
            buildJsonObject {
                put("adopted_candidate_id", evt.adoptedCandidateId)
                evt.adoptedModelId?.let { put("adopted_model_id", it) }
                put("adopted_position", evt.adoptedPosition)
            }
        is RegenerateBattleEvent.Abandoned ->
            buildJsonObject {
                // Abandoned sends the reason's raw value, while Fallback sends its reason field
                // unchanged.
                put("abandon_reason", evt.reason.raw)
            }
        is RegenerateBattleEvent.Fallback ->
            buildJsonObject {
                put("fallback_reason", evt.reason)
            }
        is RegenerateBattleEvent.Degraded ->
            buildJsonObject {
                put("success_count", evt.successCount)
                // `failedIndices` becomes a JSON array in list order, e.g. failures at 0 and 2
                // give `[0,2]`, and an empty list gives `[]`.
                put("failed_indices", buildJsonArray { evt.failedIndices.forEach { add(it) } })
            }
    }
