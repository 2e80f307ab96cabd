package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.export.Event
import com.norlenex.ai.track.export.id.FromGiftPageId
import com.norlenex.ai.track.export.id.IntimacyBtnType
import kotlinx.coroutines.launch

class ChatDetailVM(application: Application) : AndroidViewModel(application) {

    private val tracker = Tracker.get()
    /**
     * While this is true, every tracking method returns before launching a coroutine, so no events
     * are sent.
     */
    private var isOnboardingMode = false

    /**
     * 亲密度页面进入并查看的埋点
     * 进入页面后，埋点上报键值对 （player_id, bot_id, login_type, freeze_status, btn_type）
     * @param btnType
     * [IntimacyBtnType]
     */
    fun trackIntimacyPageLevelClick(btnType: IntimacyBtnType) {
        // Checked before launching, so events requested during onboarding are dropped rather than
        // queued.
        if (isOnboardingMode) return
        viewModelScope.launch {
            // Freeze state is sent as 1 for frozen and 0 otherwise. It is read inside the
            // coroutine, so it reflects the value when the coroutine runs, not when the method was
            // called.
            val isFreeze = if (intimacyFreeze.value) 1 else 0
            tracker.track(
                eventId = Event.IntimacyPageLevelClick,
                trackMap = getTrackMap(
                    "freeze_status" to isFreeze,
                    "btn_type" to btnType.value
                )
            )
        }
    }

    /**
     * 亲密度页面经验值点击的埋点, 任务完成状态点击以及免费经验值领取
     * 进入页面后，埋点上报键值对 （player_id, bot_id, login_type, freeze_status, task_id）
     * @param taskId 送礼记录传空
     */
    fun trackIntimacyPageTaskClick(taskId: String) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            val isFreeze = if (intimacyFreeze.value) 1 else 0
            tracker.track(
                eventId = Event.IntimacyPageTaskClick,
                trackMap = getTrackMap(
                    "freeze_status" to isFreeze,
                    "task_id" to taskId
                )
            )
        }
    }

    /**
     * 亲密度页每日免费礼物送礼组件展示和页面跳转埋点, 在列表页和亲密度页展示免费送礼组件时上报, 购买礼物的页面跳转时也会埋点上报一次
     * 埋点上报键值对 （player_id, bot_id, login_type, from_gift_page_id）
     * @param fromGiftPageId
     * [FromGiftPageId]
     */
    fun trackIntimacyGiftPageView(fromGiftPageId: FromGiftPageId) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                eventId = Event.IntimacyGiftPageView,
                trackMap = getTrackMap(
                    "from_gift_page_id" to fromGiftPageId.value
                )
            )
        }
    }

    /**
     * 亲密度页每日免费礼物送礼组件点击
     * 埋点上报键值对 （player_id, bot_id, login_type, from_gift_page_id, gift_id, gift_coins, freeze_status）
     * @param fromGiftPageId
     * [FromGiftPageId]
     * @param giftId
     * @param giftCoins
     */
    fun trackIntimacyGiftPageClick(
        fromGiftPageId: FromGiftPageId,
        giftId: String,
        giftCoins: Long
    ) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            val isFreeze = if (intimacyFreeze.value) 1 else 0
            tracker.track(
                eventId = Event.IntimacyGiftPageClick,
                trackMap = getTrackMap(
                    "from_gift_page_id" to fromGiftPageId.value,
                    "gift_id" to giftId,
                    "gift_coins" to giftCoins,
                    "freeze_status" to isFreeze
                )
            )
        }
    }

    /**
     * 亲密度页每日免费礼物送礼组件成功失败
     * 埋点上报键值对 （player_id, bot_id, login_type, from_gift_page_id, gift_id, gift_coins, freeze_status）
     * @param fromGiftPageId
     * [FromGiftPageId]
     * @param giftId
     * @param giftCoins
     * @param success [Boolean] 成功 or 失败
     */
    fun trackIntimacyGiftPageResult(
        fromGiftPageId: FromGiftPageId,
        giftId: String,
        giftCoins: Long,
        success: Boolean
    ) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            // Success and failure go out as two separate events with an identical payload, so the
            // outcome is only visible in the event id.
            val eventId = if (success) {
                Event.IntimacyGiftPageSuccess
            } else {
                Event.IntimacyGiftPageFailed
            }
            val isFreeze = if (intimacyFreeze.value) 1 else 0
            tracker.track(
                eventId = eventId,
                trackMap = getTrackMap(
                    "from_gift_page_id" to fromGiftPageId.value,
                    "gift_id" to giftId,
                    "gift_coins" to giftCoins,
                    "freeze_status" to isFreeze
                )
            )
        }
    }

    /**
     * ---RP: 角色扮演---
     * 当 inbox 点击 RP
     */
    fun trackRolePlayPageView() {
        if (isOnboardingMode) return
        viewModelScope.launch {
            // This payload is built directly with mapOf rather than getTrackMap, so it carries
            // only the keys listed here.
            tracker.track(
                eventId = Event.RoleplayPageView,
                trackMap = mapOf("bot_id" to botId)
            )
        }
    }

    /**
     * 点击对应 RP 卡片
     * @param isOfficial 是否 官方RP 卡片
     */
    fun trackRolePlayCardClick(isOfficial: Boolean) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            // The category value is inverted relative to the parameter: an official card reports 0
            // and any other card reports 1.
            tracker.track(
                eventId = Event.RoleplayCardClick,
                trackMap = mapOf(
                    "bot_id" to botId,
                    "roleplay_category" to if (!isOfficial) 1 else 0
                )
            )
        }
    }

    /**
     * ---视频区域---
     * 当视频缩略图浮现达到最上层时（意味着进入了视频区域）
     */
    fun trackVideoPageView(videoGalleryUrl: String?, videoSource: String?) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            // Both arguments may be null and are placed into the map unchanged. The gallery URL is
            // reported under the "image_gallery_url" key.
            tracker.track(
                eventId = Event.VideoPageView,
                trackMap = mapOf(
                    "bot_id" to botId,
                    "image_gallery_url" to videoGalleryUrl,
                    "video_source" to videoSource
                )
            )
        }
    }
}
