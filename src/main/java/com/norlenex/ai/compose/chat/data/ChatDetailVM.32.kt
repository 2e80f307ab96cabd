package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.chat.ScrollToBottomEvent
import com.norlenex.ai.compose.config.model.IntimacyGrade
import com.norlenex.ai.compose.onboarding.data.OnboardingChatStorage
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.export.Event
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class ChatDetailVM(application: Application) : AndroidViewModel(application) {

    private var isOnboardingMode: Boolean = false

    private val userGateway: UserGateway
    private val tracker: Tracker
    private val onboardingChatStorage: OnboardingChatStorage

    private var botId: String? = null

    private val currentGrade: StateFlow<IntimacyGrade?>

    private val _scrollToBottomEvent: Channel<ScrollToBottomEvent>

    // =========================================================================================
    // Analytics — Chat Detail specific events
    // =========================================================================================

    /** Pro 折扣引導橫幅曝光 */
    fun trackProDiscountChatBannerView() {
        // Events are dropped while in onboarding mode.
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(Event.ProDiscountChatBannerView, mapOf("bot_id" to getBotId()))
        }
    }

    /** ChatModes 互動彈窗顯示 */
    fun trackChatModePopupView(fromChatmodeId: String) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(Event.ChatmodePopupView, mapOf("from_chatmode_id" to fromChatmodeId))
        }
    }

    /** ChatModes 互動彈窗點擊 */
    fun trackChatModePopupClick(modeName: String) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(Event.ChatmodePopupClick, mapOf("mode_name" to modeName))
        }
    }

    /** 新手引導推薦回覆選項點擊 */
    fun trackGuideReplyClick(stepIndex: Int, replyIndex: Int) {
        // This one has no onboarding check, so it is reported in onboarding mode, unlike the
        // events above.
        tracker.track(
            Event.GuideReplyClick,
            mapOf(
                "bot_id" to botId,
                "step_index" to stepIndex,
                "reply_index" to replyIndex,
            ),
        )
    }

    // 上報新手引導中途被關閉 App 的待處理記錄
    private fun checkAndTrackPendingKillApp() {
        viewModelScope.launch {
            // A failed or missing user lookup ends here without reading storage or tracking
            // anything.
            val userId = runCatching { userGateway.getUserInfo()?.id.orEmpty() }.getOrDefault("")
            if (userId.isEmpty()) return@launch
            // The stored bot id is consumed here, so a pending kill-app is reported at most once
            // per stored record. Null means nothing is pending.
            val killedBotId = onboardingChatStorage.consumeGuideKillAppBotId(userId, false) ?: return@launch
            tracker.track(Event.GuideKillApp, mapOf("bot_id" to killedBotId))
        }
    }

    /** 新手引導任務完成，同時清除待上報的 KillApp 記錄 */
    fun trackGuideComplete(botId: String) {
        // Clearing the pending kill-app record runs in a coroutine, so GuideComplete is tracked
        // below without waiting for it. A failed user lookup skips the clear but still reports
        // completion.
        viewModelScope.launch {
            val userId = runCatching { userGateway.getUserInfo()?.id.orEmpty() }.getOrDefault("")
            if (userId.isNotEmpty()) {
                onboardingChatStorage.consumeGuideKillAppBotId(userId)
            }
        }
        tracker.track(Event.GuideComplete, mapOf("bot_id" to botId))
    }

    /**
     * Pairs in otherParams come last, so one with a duplicate key replaces the base value. For
     * example, passing "bot_id" to "b2" reports "b2". A missing grade is reported as 0.
     */
    private suspend fun getTrackMap(vararg otherParams: Pair<String, Any?>) = mapOf(
        "bot_id" to botId,
        "intimacy_level" to (currentGrade.value?.grade ?: 0),
        "pro_state" to if (userGateway.isVip()) "1" else "0",
        *otherParams,
    )

    fun scrollToBottom(delay: Duration = 0.toDuration(DurationUnit.SECONDS)) {
        viewModelScope.launch {
            // The send can suspend, so it is launched rather than run on the caller.
            _scrollToBottomEvent.send(ScrollToBottomEvent.Animated(delay = delay))
        }
    }

    fun scrollToBottomInstant(isInitialEvent: Boolean) {
        viewModelScope.launch {
            val event = if (isInitialEvent) {
                ScrollToBottomEvent.InitializeInstant
            } else {
                ScrollToBottomEvent.Instant
            }
            _scrollToBottomEvent.send(event)
        }
    }

    companion object

}
