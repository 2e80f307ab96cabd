package com.norlenex.ai.compose.onboarding.data

import com.norlenex.ai.compose.chat.ScrollToBottomEvent
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.MediaContentModel
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.model.chat.SpeakerType
import java.util.UUID
import kotlin.random.Random
import kotlin.math.max
import kotlin.math.min
import kotlin.time.Clock
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class OnboardingChatProxy(
    private val storage: OnboardingChatStorage,
) {
    private val _currentRound = MutableStateFlow(0)
    val currentRound: StateFlow<Int> = _currentRound.asStateFlow()

    private val _isFinished = MutableStateFlow(false)
    val isFinished: StateFlow<Boolean> = _isFinished.asStateFlow()

    private val _hasShownFirstImageGuide = MutableStateFlow(false)
    val hasShownFirstImageGuide: StateFlow<Boolean> = _hasShownFirstImageGuide.asStateFlow()

    /** Current round's suggestions for the input panel */
    private val _currentSuggestions = MutableStateFlow<List<String>>(emptyList())
    val currentSuggestions: StateFlow<List<String>> get() = _currentSuggestions

    /** True until the user's first reply; false after a restored session. */
    private val _isFirstRound = MutableStateFlow(true)
    val isFirstRound: StateFlow<Boolean> get() = _isFirstRound

    /** Whether the bot is currently "typing" a scripted round. */
    private val _isBotTyping = MutableStateFlow(false)
    val isBotTyping: StateFlow<Boolean> get() = _isBotTyping

    // --- Intimacy states ---
    /** Accumulated score earned so far this onboarding session (mirrors what was called on onIntimacyAdded). */
    private var currentTotalScore = 0

    /** messageId → score for image messages (keyed by the image message id). */
    private val pendingImageIntimacyMap = mutableMapOf<String, Int>()

    /** messageId → score for bot messages that carry intimacy. */
    private val botMessageIntimacyMap = mutableMapOf<String, Int>()

    /** Returns the intimacy score associated with the given messageId, or 0 if none. */
    fun getIntimacyScoreForMessage(messageId: String): Int = botMessageIntimacyMap[messageId] ?: 0

    /** messageId of the last round's image — used for score-completion check. */
    private var lastRoundImageId: String? = null

    /** Callback for completion of the last round. */
    var onLastRoundCompleted: () -> Unit = {}

    /** Lv2 onboarding start score. Set before calling init(). When not positive, falls back to 100. */
    var lv2ScoreStart: Int = -1

    /**
     * Grants the pending intimacy for an image message, if one was pre-computed.
     *
     * - Bot image with intimacy → grant score.
     * - Last-round image with intimacy → grant score and clear the last-round marker.
     * - messageId not found (e.g. user message) → no-op.
     */
    fun consumeImageIntimacy(imageMessageId: String) {
        // Removing the entry means each image's score is granted at most once, even if the
        // viewport reports the same image again.
        val score = pendingImageIntimacyMap.remove(imageMessageId)
        if (score == null) return

        if (score > 0) {
            currentTotalScore += score
            // Register to botMessageIntimacyMap for per-message lookup
            botMessageIntimacyMap[imageMessageId] = score
            onIntimacyAdded(score, currentTotalScore)

            // A cleared marker means the last round's image score has already been granted.
            if (imageMessageId == lastRoundImageId) {
                lastRoundImageId = null
            }
        }
    }

    /**
     * Marks the first-image guide as shown and persists the flag.
     */
    suspend fun markFirstImageGuideShown() {
        _hasShownFirstImageGuide.value = true
        saveCurrentState()
    }

    private var script: OnboardingChatScript? = null
    private var historySource: DialogHistorySource? = null
    private var userId: String = ""

    companion object {
        /** Typing animation config */
        private const val TYPING_CHUNK_MIN = 3
        private const val TYPING_CHUNK_MAX = 8
        private const val TYPING_CHUNK_DELAY_MS = 120L
    }

    /**
     * Event: invoked when the onboarding chat screen should scroll to bottom.
     */
    var onScrollToBottom: (ScrollToBottomEvent) -> Unit = {}

    /**
     * Event: invoked when onboarding is fully finished.
     */
    var onFinished: suspend () -> Unit = {}

    /**
     * Event: invoked when intimacy score is earned during onboarding.
     * Args: (scoreDelta, cumulativeScore) — both Ints.
     */
    var onIntimacyAdded: (scoreDelta: Int, cumulativeScore: Int) -> Unit = { _, _ -> }

    /**
     * Initialize the onboarding chat.
     * - If a saved state exists (partially completed or finished), restore it into [historySource].
     * - If no state: start fresh by injecting the first bot round into [historySource].
     * Returns the loaded state, if any.
     */
    suspend fun init(
        userId: String,
        botId: String,
        script: OnboardingChatScript,
        historySource: DialogHistorySource,
    ): OnboardingChatState? {
        this.script = script
        this.userId = userId
        this.historySource = historySource

        // Restore or initialize
        val saved = storage.loadState(userId)

        historySource.setFirstOpen(false)

        // Only a state past round 0 is restored. A stored state still at round 0 takes the
        // fresh-start path, so the first bot round is injected again and the stored state is
        // overwritten.
        if (saved != null && saved.currentRound > 0) {
            // Restore partially completed or finished state
            AppLogger.d("OnboardingChatProxy") { "Restoring onboarding state: round=${saved.currentRound}, finished=${saved.isFinished}" }
            _currentRound.value = saved.currentRound
            _isFinished.value = saved.isFinished
            _hasShownFirstImageGuide.value = saved.hasShownFirstImageGuide
            // A restored session never returns to first-round mode.
            _isFirstRound.value = false

            // Restore intimacy state and local messages
            currentTotalScore = saved.currentTotalScore
            pendingImageIntimacyMap.putAll(saved.pendingImageIntimacyMap)
            botMessageIntimacyMap.putAll(saved.botMessageIntimacyMap)
            // Scroll is only requested when there are restored messages to show.
            if (saved.localMessages.isNotEmpty()) {
                historySource.appendLocalChatHistoryList(saved.localMessages)
                onScrollToBottom(ScrollToBottomEvent.Animated(300.milliseconds))
            }

            // Restore suggestions for the pending round
            if (!saved.isFinished) {
                // The last round never gets suggestions, matching injectBotRound. A round index
                // outside the script also yields an empty list.
                _currentSuggestions.value = script.rounds.getOrNull(saved.currentRound)?.suggestions
                    ?.takeIf { saved.currentRound != script.rounds.lastIndex } ?: emptyList()
            } else {
                // Onboarding finished — clear suggestions
                _currentSuggestions.value = emptyList()
            }
            return saved
        } else {
            // Fresh start — inject the first bot round
            AppLogger.d("OnboardingChatProxy") { "Starting new onboarding for bot=$botId" }
            _currentRound.value = 0
            _isFirstRound.value = true
            // This throws if the script has no rounds.
            val firstRound = script.rounds[0]
            injectBotRound(firstRound, historySource)
            val localMessages = collectLocalMessages(historySource)
            saveState(localMessages)
            // This is non-null only when the stored state was still at round 0.
            return saved
        }
    }

    /**
     * Called when user taps a suggestion chip or enters text in the input.
     * Appends a text message from the user and then injects the next bot round.
     */
    suspend fun sendSuggestedReply(text: String, historySource: DialogHistorySource) {
        val scriptValue = script ?: return

        val nextRound = _currentRound.value + 1

        // Append the user's reply
        historySource.appendLocalChatHistory(
            ItemChatHistoryModel.Text(
                id = UUID.randomUUID().toString(),
                dialogueId = "",
                createdAt = Clock.System.now(),
                speakerType = SpeakerType.HUMAN,
                content = text,
            )
        )

        // User started typing — hide first-round suggestions
        _isFirstRound.value = false

        val nextRoundObj = scriptValue.rounds.getOrNull(nextRound)

        // This is false when nextRound is past the end of the script, so the finishing reply is
        // never treated as the last round.
        val isLast = nextRound == scriptValue.rounds.lastIndex

        // Pre-compute intimacy score for the bot's next round
        val botIntimacy = computeIntimacyForRound(nextRound, scriptValue)
        val hasBotImage = nextRoundObj?.botImageUrl != null

        // Grant score immediately for non-last rounds without an image.
        // Image rounds get their score when the image enters the viewport.
        if (botIntimacy > 0 && !hasBotImage && !isLast) {
            currentTotalScore += botIntimacy
            onIntimacyAdded(botIntimacy, currentTotalScore)
        }

        // This is reached on a reply sent after the last round has been shown. finish() is
        // idempotent, so repeated replies only append messages and save again.
        if (nextRoundObj == null) {
            // All rounds exhausted — finish
            _currentRound.value = nextRound
            finish()
            saveState(collectLocalMessages(historySource))
            return
        }

        // Suggestions are cleared before the bot starts typing and are only set again once typing
        // ends.
        _currentRound.value = nextRound
        _currentSuggestions.value = emptyList()

        injectBotRound(nextRoundObj, historySource, botIntimacy, isLastRound = isLast)

        saveState(collectLocalMessages(historySource))

        // Last round
        if (isLast) {
            // The last round's score was computed before injection, so it is based on the total as
            // it stood before this reply.
            if (!hasBotImage) {
                // Text-only last round: grant the score now.
                currentTotalScore += botIntimacy
                onIntimacyAdded(botIntimacy, currentTotalScore)
            }
            // Image case: score is granted in consumeImageIntimacy() when the image
            // actually enters the viewport.
        }
    }

    /**
     * Mark onboarding as finished.
     */
    suspend fun finish() {
        // This guard means storage.markOnboardingDone and onFinished run at most once per proxy
        // instance.
        if (_isFinished.value) return
        _isFinished.value = true
        // Ensure daily-credits popup never triggers after onboarding completes
        MemoryCache.shouldShowDailyCreditsClaimPopupForNewUser = false
        saveCurrentState()
        // Before init(), userId is empty, so the finished flag is saved but onboarding is not
        // marked done in storage.
        if (userId.isNotEmpty()) {
            storage.markOnboardingDone(userId, true)
        }
        onFinished()
    }

    /** Check if onboarding has already been fully finished. */
    val isOnboardingFinished: Boolean get() = _isFinished.value

    /**
     * Compute the intimacy score for the given onboarding round.
     * - Normal rounds: `intimacyScore * totalScore / 100.0` (truncated), where totalScore is [lv2ScoreStart] or 100.
     * - Last round: if [lv2ScoreStart] is known, return `lv2ScoreStart - currentTotalScore` (at least 0)
     *   to close the gap to the boundary; otherwise falls back to full multiplier score.
     */
    private fun computeIntimacyForRound(roundIndex: Int, script: OnboardingChatScript): Int {
        val round = script.rounds.getOrNull(roundIndex)
        val isLast = roundIndex == script.rounds.lastIndex
        val rawScore = round?.intimacyScore ?: 0
        val totalScore = if (lv2ScoreStart > 0) lv2ScoreStart else 100
        // Example: with lv2ScoreStart = 250 and currentTotalScore = 230, the last round returns
        // 20, bringing the total to exactly 250. If the total already exceeds 250, it returns 0.
        // When lv2ScoreStart is not positive, the last round is scored like any other round.
        if (isLast && lv2ScoreStart > 0) {
            // Last round takes the remaining gap to Lv2 boundary so onboarding completes regardless of scripted weight
            return max(0, lv2ScoreStart - currentTotalScore)
        }
        // Example: intimacyScore 15 with lv2ScoreStart 250 gives 15 * 250 / 100 = 37.5, truncated
        // to 37. Without lv2ScoreStart it gives 15.
        return ((rawScore * totalScore) / 100.0).toInt()
    }

    /**
     * Inject a bot round as display-only messages into [historySource] with a typing animation.
     * When [intimacyScore] > 0, it's registered under the new message id:
     * image scores stay pending until consumeImageIntimacy(), text scores go to botMessageIntimacyMap.
     */
    private suspend fun injectBotRound(
        round: OnboardingRound,
        historySource: DialogHistorySource,
        intimacyScore: Int = 0,
        isLastRound: Boolean = false,
    ) {
        // isBotTyping stays true for the whole injection, including the 500 ms wait and every
        // chunk delay. Image rounds skip the typing animation, so the flag is only briefly true
        // for them.
        _isBotTyping.value = true
        onScrollToBottom(ScrollToBottomEvent.Animated(300.milliseconds))

        if (round.botImageUrl != null) {
            val imageMessageId = UUID.randomUUID().toString()
            // Pre-compute intimacy for image messages — granted later in consumeImageIntimacy()
            if (intimacyScore > 0) {
                // A zero score is never stored, so consumeImageIntimacy() ignores the image
                // entirely.
                pendingImageIntimacyMap[imageMessageId] = intimacyScore
            }
            if (isLastRound) {
                lastRoundImageId = imageMessageId
            }
            historySource.appendLocalChatHistory(
                ItemChatHistoryModel.Image(
                    id = imageMessageId,
                    dialogueId = "",
                    createdAt = Clock.System.now(),
                    speakerType = SpeakerType.BOT,
                    content = round.botMessageText,
                    imgContent = MediaContentModel(
                        mediaId = UUID.randomUUID().toString(),
                        url = round.botImageUrl,
                    ),
                )
            )
        } else if (round.botMessageText.isNotEmpty()) {
            val textMessageId = UUID.randomUUID().toString()
            // Record the score under the text message id
            if (intimacyScore > 0) {
                botMessageIntimacyMap[textMessageId] = intimacyScore
            }
            // Append a waiting placeholder
            historySource.appendLocalChatHistory(
                ItemChatHistoryModel.Text(
                    id = textMessageId,
                    dialogueId = "",
                    createdAt = Clock.System.now(),
                    speakerType = SpeakerType.BOT,
                    isWaitingResponse = true,
                    content = "",
                )
            )

            delay(500.milliseconds)

            // Simulate typing animation by incrementally replacing the placeholder
            val fullText = round.botMessageText
            var charIndex = 0
            while (charIndex < fullText.length) {
                // The upper bound of nextInt is exclusive, so chunk sizes range from 3 to 8
                // characters. Example: a 20-character text takes 3 to 7 chunks, at 120 ms each.
                val chunkSize = Random.nextInt(TYPING_CHUNK_MIN, TYPING_CHUNK_MAX + 1)
                // This clamp keeps the final chunk within the text.
                val end = min(charIndex + chunkSize, fullText.length)
                val partialText = fullText.substring(charIndex, end)

                historySource.replaceLastIfWaitingResponse(
                    localId = textMessageId,
                    chatItem = ItemChatHistoryModel.Text(
                        id = textMessageId,
                        dialogueId = "",
                        createdAt = Clock.System.now(),
                        speakerType = SpeakerType.BOT,
                        isWaitingResponse = false,
                        content = partialText,
                    ),
                    null,
                )

                delay(TYPING_CHUNK_DELAY_MS)
                charIndex = end
            }

            // Final state: mark as no longer waiting
            historySource.replaceLastIfWaitingResponse(
                localId = textMessageId,
                chatItem = ItemChatHistoryModel.Text(
                    id = textMessageId,
                    dialogueId = "",
                    createdAt = Clock.System.now(),
                    speakerType = SpeakerType.BOT,
                    isWaitingResponse = false,
                    content = "",
                ),
                null,
            )
        }

        _isBotTyping.value = false
        onScrollToBottom(ScrollToBottomEvent.Animated(300.milliseconds))

        // Set current round suggestions only for non-last rounds
        if (!isLastRound) {
            _currentSuggestions.value = round.suggestions
        }
    }

    /** Collect current local-only messages from the history source. */
    private fun collectLocalMessages(historySource: DialogHistorySource): List<ItemChatHistoryModel> {
        return historySource.localChatHistory.value
    }

    /** Save the given local messages with current state. */
    private suspend fun saveState(localMessages: List<ItemChatHistoryModel>) {
        val state = OnboardingChatState(
            currentRound = _currentRound.value,
            isFinished = _isFinished.value,
            hasShownFirstImageGuide = _hasShownFirstImageGuide.value,
            localMessages = localMessages,
            // Intimacy fields
            currentTotalScore = currentTotalScore,
            pendingImageIntimacyMap = pendingImageIntimacyMap.toMap(),
            botMessageIntimacyMap = botMessageIntimacyMap.toMap(),
        )
        storage.saveState(userId, state)
    }

    /** Save whichever local messages are currently in the history source. */
    private suspend fun saveCurrentState() {
        // Before init(), no history source exists, so the state is saved with an empty message
        // list.
        val localMessages = historySource?.let { collectLocalMessages(it) } ?: emptyList()
        saveState(localMessages)
    }
}
