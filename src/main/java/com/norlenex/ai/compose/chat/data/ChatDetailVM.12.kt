package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.chat.data.model.CandidateStatus
import com.norlenex.ai.compose.chat.data.model.GeneratedMessageModel
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.RegenerateText
import com.norlenex.ai.compose.chat.data.repo.AbandonReason
import com.norlenex.ai.compose.chat.data.repo.RegenerateBattleEvent
import com.norlenex.ai.compose.chat.data.repo.RegenerateBattleRepository
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.ApiResponse
import com.norlenex.ai.network.model.sseListenerCallback
import com.norlenex.ai.network.model.chat.NetworkItemChatHistoryModel
import com.norlenex.ai.network.model.chat.RegenerateRequestModel
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.Clock
import kotlinx.coroutines.launch

// Batch regeneration of ChatDetailVM: starts the candidates and handles the
// streaming callbacks that fill in and settle each candidate.
// Members used here but declared elsewhere in the class:
//   val isStoryMode: Boolean
//   private fun battleContext(messageId: String): RegenerateBattleRepository.Context
//   private fun onBatchSettled(lastBotMessage: ItemChatHistoryModel.Text, sessionId: String, batchSize: Int)
//   private fun reportException(message: String, messagePrefix: String, existModel: NetworkItemChatHistoryModel?, exception: Throwable?)
//   handleSSEMessageFailure (with default arguments)
@OptIn(kotlin.time.ExperimentalTime::class)
class ChatDetailVM(application: Application) : AndroidViewModel(application) {

    // ── Regenerate battle ────────────────────────────────────────────────────
    private val regenerateBattleRepo: RegenerateBattleRepository
    // In-memory session id of the live (most recent) regenerate batch. Only
    // the newest batch is tracked; earlier sessions are reported abandoned when superseded.
    private var pendingBattleSessionId: String? = null
    // Remote id of the message that owns the currently tracked (newest) regenerate batch.
    private var pendingBattleMessageId: String? = null

    /**
     * Fire `batchSize` parallel candidate calls. Right BEFORE firing we append
     * `batchSize` placeholder candidates with state=Generating to the message's
     * regenerateHistory. Each placeholder is updated in place as its own SSE
     * stream delivers content, and settled when the stream closes (Success)
     * or fails (Error). Once every placeholder has settled,
     * [onBatchSettled] finalizes the batch.
     *
     * Also sets canvasVersion to the new history size.
     */
    suspend fun regenerateBatch(
        lastBotMessage: ItemChatHistoryModel.Text,
        regenerateId: String,
        batchSize: Int,
        adController: com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdController,
    ) {
        // The dialogue id is read once, so every candidate in the batch sends the same versionId,
        // even if dialogueId changes while the streams are running.
        val dialogId = dialogueId.value
        // This session id is shared by every placeholder, request and battle event of the batch.
        val batchSessionId = UUID.randomUUID().toString()
        // Single now() read for the entire placeholder batch — every
        // candidate shares one clock instead of N separate ones inside
        // .map{}.
        val nowMs = Clock.System.now().toEpochMilliseconds()

        // A batchSize of 0 yields no placeholders and launches no candidates, so onSettled and
        // onBatchSettled never run for this batch.
        val placeholders = (0 until batchSize).map {
            RegenerateText.Result(
                id = UUID.randomUUID().toString(),
                content = "",
                showRegenerationView = true,
                regenerateSessionId = batchSessionId,
                regenerateBatchIndex = it,
                state = CandidateStatus.Generating,
                generationStartedAt = nowMs,
            )
        }

        // Snapshot whichever copy the user is currently looking at — the
        // local override if they've previously regenerated, else the
        // supplied message. This lets us append placeholders on top of
        // existing history instead of overwriting it.
        val baseline = dialogHistorySource.findLocalOverrideText(lastBotMessage.remoteId)
            ?: lastBotMessage
        // Placeholders go after the history the user was viewing. For example, 3 existing entries
        // and a batchSize of 2 give a size of 5, a canvasVersion of 5 and a carousel index of 3.
        val existingHistory = baseline.regenerateHistory
        val updatedHistory = existingHistory + placeholders
        dialogHistorySource.updateLocalOverrideText(
            baseline.copy(
                regenerateHistory = updatedHistory,
                canvasVersion = updatedHistory.size,
            )
        )
        // Point the carousel at the first new placeholder.
        dialogHistorySource.updateRegenerateMessageVersion(lastBotMessage.remoteId, updatedHistory.size - batchSize)
        _generatedMessages.value = listOf( GeneratedMessageModel(showShimmer = true), GeneratedMessageModel(showShimmer = true))

        // Regenerating again supersedes the previous batch: report it
        // Abandoned(ReRegenerate) before tracking this one. Fall back to the
        // local history when there's no live in-memory session.
        val previousSessionId = pendingBattleSessionId
            ?: existingHistory.filterIsInstance<RegenerateText.Result>()
                .lastOrNull { it.regenerateSessionId != null }
                ?.regenerateSessionId
        // With no earlier session, either in memory or in the history, only the Triggered event is
        // reported.
        if (previousSessionId != null) {
            // When the previous session id came from local history, it is attributed to this
            // message.
            val previousMessageId = pendingBattleMessageId ?: lastBotMessage.remoteId
            regenerateBattleRepo.report(
                RegenerateBattleEvent.Abandoned(
                    sessionId = previousSessionId,
                    reason = AbandonReason.ReRegenerate,
                ),
                battleContext(messageId = previousMessageId),
            )
        }
        // Track this new batch as the one to report against. Done AFTER
        // abandoning the previous one.
        pendingBattleSessionId = batchSessionId
        // This is set before any candidate is launched, so every event of this batch is tracked
        // against the new session.
        pendingBattleMessageId = lastBotMessage.remoteId

        // One Triggered event per batch.
        regenerateBattleRepo.report(
            RegenerateBattleEvent.Triggered(
                sessionId = batchSessionId,
                batchSize = batchSize,
            ),
            battleContext(messageId = lastBotMessage.remoteId),
        )

        // The batch is "settled" once every candidate has been given its
        // terminal outcome; the last candidate to settle finalizes the batch.
        val settledCount = AtomicInteger(0)

        // batchIndex matches the placeholder's regenerateBatchIndex, so placeholders[batchIndex]
        // is this candidate's own row.
        repeat(batchSize) { batchIndex ->
            // One coroutine per candidate.
            viewModelScope.launch {
                // Each candidate runs in its own viewModelScope coroutine, so this function
                // returns right after launching, before any candidate has settled. The coroutines
                // are cancelled together with the ViewModel.
                regenerateOneCandidate(
                    lastBotMessage = lastBotMessage,
                    regenerateId = regenerateId,
                    dialogId = dialogId,
                    sessionId = batchSessionId,
                    batchIndex = batchIndex,
                    batchSize = batchSize,
                    placeholderId = placeholders[batchIndex].id,
                    adController = adController,
                    onSettled = {
                        // Increment and check if we're the last one to finish
                        // inside this same atomic step.
                        val isLast = settledCount.incrementAndGet() >= batchSize
                        if (isLast) {
                            // All candidates settled → finalize the batch.
                            onBatchSettled(lastBotMessage, batchSessionId,batchSize)
                        }
                    },
                )
            }
        }
    }

    /**
     * Stream one candidate into its placeholder. The candidate is settled
     * when the stream closes (Success) or fails (Error), and [onSettled]
     * runs after each settle. A frame that can't be decoded is handed to
     * handleSSEMessageFailure.
     */
    private suspend fun regenerateOneCandidate(
        lastBotMessage: ItemChatHistoryModel.Text,
        regenerateId: String,
        dialogId: String,
        sessionId: String,
        batchIndex: Int,
        batchSize: Int,
        placeholderId: String,
        adController: com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdController,
        onSettled: () -> Unit,
    ) {
        // mainDialogueId is sent only in story mode. Otherwise it is null.
        val requestModel = RegenerateRequestModel(
            versionId = dialogId,
            regenerateId = regenerateId,
            mainDialogueId = if (isStoryMode) mainDialogueId else null,
            sessionId = sessionId,
            batchIndex = batchIndex,
            batchSize = batchSize,
        )
        // The callback's local variables belong to this one stream. Each candidate has its own
        // decoded item and its own flag.
        ApiService.getInstance().regenerateStreamChat(requestModel, sseListenerCallback {
            var newXieMiNetworkChatHisModel: NetworkItemChatHistoryModel? = null
            // This flag is per stream. Once a chunk without an id has been appended, every later
            // chunk that carries an id is dropped for this candidate.
            var finalCalled = false
            onOpen = { _, _ ->
                AppLogger.i(tag = "ChatDetailVM") { "SSE regenerate open (batch=$batchIndex)" }
            }
            onMessage = { _, _, _, data ->
                val decodeResult = runCatching {
                    // A null frame decodes to a successful null result, so neither the update
                    // branch nor the failure branch runs, and the frame is ignored.
                    data?.let { json ->
                        globalJson.decodeFromString(
                            ApiResponse.serializer(
                                NetworkItemChatHistoryModel.serializer()
                            ),
                            json
                        ).getDataAssertNoErrors()
                    }
                }

                decodeResult.getOrNull()?.let { item ->
                    // Hide the loading animation as soon as the server
                    // responds — NOT only once the first character lands.
                    _isSendingMessage.value = false

                    // This is stored even when the content is empty, so the id and modelId used at
                    // settle time come from the last decoded frame.
                    newXieMiNetworkChatHisModel = item
                    val textEvent = item.content
                    // Frames with empty content never touch the candidate row, but they still
                    // update the stored item.
                    if (textEvent.isNotEmpty()) {
                        val hasId = item.id.isNotEmpty()
                        // Chunks without an id are always appended; chunks
                        // with an id are skipped once an id-less chunk has
                        // been seen.
                        if (!hasId || !finalCalled) {
                            // Only an id-less chunk flips the flag. A chunk with an id that
                            // arrives before one is still appended.
                            if (!hasId) {
                                finalCalled = true
                            }
                            // Only the row whose id equals this candidate's placeholder id is
                            // rewritten, so parallel candidates streaming into the same history
                            // leave each other's rows alone.
                            mutateCandidate(lastBotMessage, placeholderId) { existing ->
                                // NSFW blur: the first NSFW chunk of this
                                // candidate fixes the blur start at the
                                // content length before that chunk.
                                val afterBlur = if (
                                    existing.contentBlurIndex == -1 &&
                                    item.isNSFW
                                ) {
                                    // A contentBlurIndex of -1 means no blur start has been set
                                    // yet. Once it is set, later NSFW chunks leave it alone. For
                                    // example, with content "Hello " (length 6), the first NSFW
                                    // chunk sets the blur start to 6.
                                    existing.copy(
                                        contentBlurIndex = existing.content.length,
                                        contentBlurGuide = item.contentBlurGuide,
                                    )
                                } else existing
                                // The chunk is appended after the blur start is fixed, so the blur
                                // index points at the first character of the NSFW chunk.
                                afterBlur.copy(content = afterBlur.content + textEvent)
                            }
                        }
                    }
                }

                decodeResult.exceptionOrNull()?.let { error ->
                    handleSSEMessageFailure(
                        false,
                        throwable = error,
                        dataPackage = data,
                        adController = adController,
                    )
                }
            }
            // The model id is passed as modelId, not candidateModelId, so it is only reported. The
            // candidate row keeps its existing modelId.
            onFailure = { sseFactory, t, response ->
                val errorMsg = response.toString()
                t?.let {
                    AppLogger.e(throwable = it, tag = "ChatDetailVM") { "SSE batch=$batchIndex failure: $errorMsg" }
                } ?: AppLogger.e( tag = "ChatDetailVM") { "SSE batch=$batchIndex failure: $errorMsg" }
                reportException(errorMsg, "Regenerate", newXieMiNetworkChatHisModel, t)
                settle(
                    batchSessionId = sessionId,
                    candidateId = placeholderId,
                    batchIndex = batchIndex,
                    lastBotMessage = lastBotMessage,
                    status = CandidateStatus.Error,
                    modelId = newXieMiNetworkChatHisModel?.modelId,
                    onSettled = onSettled,
                )
            }
            // An empty server id becomes null, so settle keeps the placeholder's remoteId and
            // reports the placeholder id as the history id.
            onClosed = {
                AppLogger.d(tag = "ChatDetailVM") { "SSE batch=$batchIndex closed: $it" }
                val historyId = newXieMiNetworkChatHisModel?.id?.ifEmpty { null }
                settle(
                    batchSessionId = sessionId,
                    candidateId = placeholderId,
                    batchIndex = batchIndex,
                    lastBotMessage = lastBotMessage,
                    status = CandidateStatus.Success,
                    remoteId = historyId,
                    candidateModelId = newXieMiNetworkChatHisModel?.modelId,
                    onSettled = onSettled,
                )
            }
        })
    }

    /**
     * Apply [transform] to the single candidate with [placeholderId] inside the
     * message's regenerateHistory. The mutation routes through
     * dialogHistorySource.updateRegenerateHistory.
     */
    private fun mutateCandidate(
        lastBotMessage: ItemChatHistoryModel.Text,
        placeholderId: String,
        transform: (RegenerateText.Result) -> RegenerateText.Result,
    ) {
        // When no row matches, the history comes back unchanged and the transform never runs.
        dialogHistorySource.updateRegenerateHistory(lastBotMessage.remoteId) { history ->
            history.map { row ->
                if (row is RegenerateText.Result && row.id == placeholderId) {
                    transform(row)
                } else row
            }
        }
    }

    /**
     * Flip one candidate to a TERMINAL [status], stamp its finish time,
     * optionally record the server [remoteId] and [candidateModelId], report
     * the candidate to [RegenerateBattleRepository] with [modelId] and call
     * [onSettled].
     *
     * The reported history id is [remoteId], or [candidateId] when the
     * stream delivered none.
     */
    private fun settle(
        batchSessionId: String,
        candidateId: String,
        batchIndex: Int,
        lastBotMessage: ItemChatHistoryModel.Text,
        status: CandidateStatus,
        remoteId: String? = null,
        candidateModelId: String? = null,
        modelId: String? = candidateModelId,
        onSettled: () -> Unit,
    ) {
        // One clock read for both the candidate's finish time and the
        // reported duration.
        val nowMs = Clock.System.now().toEpochMilliseconds()
        var startedAt: Long? = null
        // startedAt is captured inside the transform. If no row matches candidateId, it stays null
        // and the duration is reported as 0.
        mutateCandidate(lastBotMessage, candidateId) { existing ->
            startedAt = existing.generationStartedAt
            // A null remoteId or candidateModelId keeps the placeholder's existing value instead
            // of clearing it.
            existing.copy(
                remoteId = remoteId ?: existing.remoteId,
                showRegenerationView = false,
                modelId = candidateModelId ?: existing.modelId,
                state = status,
                generationFinishedAt = nowMs,
            )
        }
        // duration = finish time - generation start; 0 when the start is unknown.
        val durationMs = startedAt?.let { nowMs - it } ?: 0L
        // For example, a candidate started at 1000 and settled at 4500 reports a durationMs of
        // 3500.
        regenerateBattleRepo.report(
            RegenerateBattleEvent.CandidateGenerated(
                sessionId = batchSessionId,
                historyId = remoteId ?: candidateId,
                batchIndex = batchIndex,
                modelId = modelId,
                durationMs = durationMs,
                status = status,
            ),
            battleContext(messageId = lastBotMessage.remoteId),
        )
        // This runs after both the history update and the report, so the batch's last candidate
        // reports CandidateGenerated before onBatchSettled runs.
        onSettled()
    }
}
