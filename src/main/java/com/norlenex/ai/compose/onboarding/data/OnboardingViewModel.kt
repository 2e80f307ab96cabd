/*
 * Loads the current user's cached guide bots into an observable list and sends onboarding
 * analytics events. On creation it launches two coroutines: one fills the bot list, and the other
 * reads back a bot id that an earlier selection may have left pending, then tracks GuideKillApp
 * for it. trackGuideSelectChoose writes that pending id together with the selected bot id. Every
 * storage call is keyed by the user id, and it is skipped when that id cannot be read. The other
 * track methods forward their arguments straight to the tracker.
 */
package com.norlenex.ai.compose.onboarding.data

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.onboarding.OnboardingBotModel
import com.norlenex.ai.compose.onboarding.toOnboardingBotModel
import com.norlenex.ai.comp.component.video.data.VideoCacheUtil
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.export.Event
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class OnboardingViewModel(
    private val userGateway: UserGateway,
    private val onboardingChatStorage: OnboardingChatStorage,
    private val tracker: Tracker
) : ViewModel() {
    /**
     * Stays an empty list until a user id resolves and loadBots maps the cached bots.
     */
    private val _bots = MutableStateFlow<List<OnboardingBotModel>>(emptyList())
    val bots: StateFlow<List<OnboardingBotModel>> = _bots.asStateFlow()
    /**
     * This flag is per instance, so GuideSelectView is sent at most once for each ViewModel.
     */
    private var hasTrackedSelectView = false

    /**
     * Both calls launch their own coroutines, so neither waits for the other.
     */
    init {
        loadBots()
        checkAndTrackPendingKillApp()
    }

    private fun loadBots() {
        viewModelScope.launch {
            // An exception from getUserInfo, a null user or a null id all become "", which ends
            // the coroutine before storage is read.
            val currentUserId = runCatching { userGateway.getUserInfo()?.id.orEmpty() }.getOrDefault("")
            if (currentUserId.isEmpty()) return@launch
            val cached = onboardingChatStorage.loadGuideBots(currentUserId)
            _bots.value = cached.map { it.toOnboardingBotModel() }
        }
    }

    private fun checkAndTrackPendingKillApp() {
        viewModelScope.launch {
            val currentUserId = runCatching { userGateway.getUserInfo()?.id.orEmpty() }.getOrDefault("")
            if (currentUserId.isEmpty()) return@launch
            val pendingBotId = onboardingChatStorage.consumeGuideKillAppBotId(currentUserId)
            // A GuideKillApp event is tracked only when storage returns a pending id.
            if (pendingBotId != null) {
                tracker.track(Event.GuideKillApp, mapOf("bot_id" to pendingBotId))
            }
        }
    }

    fun preCacheVideo(context: Context, url: String) {
        viewModelScope.launch {
            // Empty URLs are ignored, and the cache check avoids fetching the same URL twice.
            if (url.isNotEmpty() && !VideoCacheUtil.isCached(context, url)) {
                VideoCacheUtil.preCacheUrl(context, url)
            }
        }
    }

    fun trackGuideSelectView() {
        if (hasTrackedSelectView) return
        hasTrackedSelectView = true
        tracker.track(Event.GuideSelectView)
    }

    fun trackGuideSelectChoose(botId: String, position: Int, totalBotCount: Int) {
        // The saves run asynchronously, but the event below is sent at once. It can therefore be
        // tracked before the saves finish, and it is still tracked when no user id exists.
        viewModelScope.launch {
            val currentUserId = runCatching { userGateway.getUserInfo()?.id.orEmpty() }.getOrDefault("")
            if (currentUserId.isNotEmpty()) {
                onboardingChatStorage.saveGuideKillAppBotId(currentUserId, botId)
                onboardingChatStorage.saveSelectedBotId(currentUserId, botId)
            }
        }
        tracker.track(
            Event.GuideSelectChoose, mapOf(
                "bot_id" to botId,
                "position" to position,
                "total_bot_count" to totalBotCount
            )
        )
    }

    fun trackGuideVideoSkip(botId: String, skipAtSecond: Int, videoDuration: Int) {
        tracker.track(
            Event.GuideVideoSkip, mapOf(
                "bot_id" to botId,
                "skip_at_second" to skipAtSecond,
                "video_duration" to videoDuration
            )
        )
    }

    fun trackGuideVideoComplete(botId: String, videoDuration: Int) {
        tracker.track(
            Event.GuideVideoComplete, mapOf(
                "bot_id" to botId,
                "video_duration" to videoDuration
            )
        )
    }

    fun trackGuideVideoFallback(botId: String) {
        tracker.track(Event.GuideVideoFallback, mapOf("bot_id" to botId))
    }
}
