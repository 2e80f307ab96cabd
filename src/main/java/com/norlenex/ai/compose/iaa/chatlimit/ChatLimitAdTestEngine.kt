/*
 * Counts message rounds for one owner key at a time and decides when a test ad is due, publishing
 * the counters and settings as a StateFlow. Settings changes go through configure, and switching
 * owner key zeroes the counters and bumps ownerGeneration. sessionToken snapshots owner,
 * generations, revision and ad type only while an ad is due, and complete accepts a token only if
 * it still matches, then starts a new ad cycle. Every public method is synchronized on the
 * instance and does nothing unless isDebugBuild is true.
 */
package com.norlenex.ai.compose.iaa.chatlimit

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class ChatLimitAdTestEngine(private val isDebugBuild: Boolean) {
    private val mutableState = MutableStateFlow(ChatLimitAdTestState())
    val state: StateFlow<ChatLimitAdTestState> = mutableState.asStateFlow()
    /**
     * Owner whose rounds are counted; null until the first adDecision with a non-blank key.
     */
    private var ownerKey: String? = null
    /**
     * Bumped on each owner switch, so a token taken for an earlier owner no longer matches even if
     * the same key comes back later.
     */
    private var ownerGeneration = 0L
    /**
     * Bumped by each successful complete, so the snapshot a token carries goes stale once its ad
     * is completed.
     */
    private var adGeneration = 0L
    @Synchronized fun setEnabled(value: Boolean) { if (isDebugBuild && state.value.enabled != value) configure(state.value.copy(enabled = value)) }
    /**
     * The positive check runs only in debug builds; otherwise any value, even zero, is silently
     * ignored.
     */
    @Synchronized fun setRoundsPerAd(value: Int) { if (isDebugBuild) { require(value > 0) { "Rounds per ad must be positive." }; if (state.value.roundsPerAd != value) configure(state.value.copy(roundsPerAd = value)) } }
    @Synchronized fun setAdType(type: ChatLimitTestAdType) { if (isDebugBuild && state.value.adType != type) configure(state.value.copy(adType = type)) }
    /**
     * Keeps the current settings but still zeroes both counters and bumps the revision through
     * configure.
     */
    @Synchronized fun reset() { if (isDebugBuild) configure(state.value) }
    // Any configuration change restarts the round counters and bumps the revision.
    private fun configure(value: ChatLimitAdTestState) { mutableState.value = value.copy(sentRounds = 0, roundsSinceAd = 0, revision = state.value.revision + 1) }
    @Synchronized fun adDecision(ownerKey: String): ChatLimitTestAdDecision? {
        if (!isDebugBuild || !state.value.enabled || ownerKey.isBlank()) return null
        // An owner switch resets the counters without bumping revision; owner A at 3 rounds, then
        // a call with B, leaves B at 0.
        if (this.ownerKey != ownerKey) { this.ownerKey = ownerKey; ownerGeneration += 1; mutableState.value = state.value.copy(sentRounds = 0, roundsSinceAd = 0) }
        return currentAdDecision()
    }
    @Synchronized fun recordMessage(ownerKey: String): ChatLimitTestAdDecision? {
        // Going through adDecision applies the owner switch first, so a new owner's first message
        // counts from 0 to 1.
        if (adDecision(ownerKey) == null) return null
        val current = state.value
        mutableState.value = current.copy(sentRounds = current.sentRounds.saturatingInc(), roundsSinceAd = current.roundsSinceAd.saturatingInc())
        return currentAdDecision()
    }
    /**
     * With roundsPerAd 10, the tenth recorded message makes roundsSinceAd 10 and adDue true, which
     * stays true until complete.
     */
    private fun currentAdDecision(): ChatLimitTestAdDecision = ChatLimitTestAdDecision(state.value.roundsSinceAd >= state.value.roundsPerAd)
    @Synchronized fun sessionToken(ownerKey: String, revision: Long): ChatLimitTestSessionToken? {
        val current = state.value
        // The caller must pass the revision it last saw; any settings change or reset since then
        // yields null.
        return if (!isDebugBuild || !current.enabled || this.ownerKey != ownerKey || current.revision != revision || !currentAdDecision().adDue) null
        else ChatLimitTestSessionToken(ownerKey, ownerGeneration, revision, adGeneration, current.adType)
    }
    @Synchronized fun isCurrent(token: ChatLimitTestSessionToken): Boolean = sessionToken(token.ownerKey, token.revision) == token
    @Synchronized fun complete(token: ChatLimitTestSessionToken): Boolean {
        if (!isCurrent(token)) return false
        adGeneration += 1
        // Only roundsSinceAd restarts; sentRounds keeps its total.
        mutableState.value = state.value.copy(roundsSinceAd = 0)
        return true
    }
    private fun Int.saturatingInc(): Int = if (this == Int.MAX_VALUE) this else this + 1
}
