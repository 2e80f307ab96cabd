package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.chat.data.model.DressUpUnlockType
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.export.Event
import com.norlenex.ai.track.export.id.FromClothesPageId
import kotlinx.coroutines.launch

/**
 * Reports chat-detail analytics events. Every event carries "bot_id", and each one is sent from a
 * coroutine in viewModelScope.
 */
class ChatDetailVM(application: Application) : AndroidViewModel(application) {
    // Determines if this session is onboarding
    private var isOnboardingMode = false

    /**
     * If this is read before it is assigned, the launched coroutine throws
     * UninitializedPropertyAccessException; the call that launched it does not.
     */
    private lateinit var tracker: Tracker

    fun trackVideoPageClick(videoGalleryUrl: String?, videoSource: String?) {
        // The mode is read at call time, before the launch. While the flag is set, the event is
        // skipped and no coroutine starts.
        if (isOnboardingMode) return
        // viewModelScope cancels this when the ViewModel is cleared, so an event fired just before
        // that may never be sent.
        viewModelScope.launch {
            // A null URL or source stays in the map as a null value. It is not removed.
            tracker.track(
                Event.VideoPageClick,
                mapOf(
                    "bot_id" to getBotId(),
                    "image_gallery_url" to videoGalleryUrl,
                    "video_source" to videoSource,
                )
            )
        }
    }

    fun trackVideoDownloadError(videoGalleryUrl: String?, videoSource: String?) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                Event.VideoDownloadError,
                mapOf(
                    "bot_id" to getBotId(),
                    "image_gallery_url" to videoGalleryUrl,
                    "video_source" to videoSource,
                )
            )
        }
    }

    fun trackDressUpPageView() {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                Event.DressupPageView,
                mapOf(
                    "bot_id" to getBotId(),
                )
            )
        }
    }

    /**
     * This has no onboarding check, so it also reports in onboarding sessions. The unlock type
     * goes under "unlock_type"; the click and success events use "clothes_unlock_type".
     */
    fun trackDressUpClothesView(clothesId: String, unlockType: DressUpUnlockType) {
        viewModelScope.launch {
            tracker.track(
                Event.DressupClothesPopupView,
                mapOf(
                    "bot_id" to getBotId(),
                    "clothes_id" to clothesId,
                    "unlock_type" to unlockType.name,
                )
            )
        }
    }

    /**
     * This has no onboarding check. It sends the same fields as trackDressUpClothesSuccess but
     * under a different event.
     */
    fun trackDressUpClothesClick(
        clothesId: String,
        unlockType: DressUpUnlockType,
        fromClothesPageId: FromClothesPageId,
        clothesCoins: Int,
    ) {
        viewModelScope.launch {
            tracker.track(
                Event.DressupClothesPopupClick,
                mapOf(
                    "bot_id" to getBotId(),
                    "clothes_id" to clothesId,
                    "clothes_unlock_type" to unlockType.name,
                    "from_clothes_page_id" to fromClothesPageId.value,
                    "clothes_coins" to clothesCoins,
                )
            )
        }
    }

    fun trackDressUpClothesSuccess(
        clothesId: String,
        unlockType: DressUpUnlockType,
        fromClothesPageId: FromClothesPageId,
        clothesCoins: Int,
    ) {
        viewModelScope.launch {
            tracker.track(
                Event.DressupClothesPopupSuccess,
                mapOf(
                    "bot_id" to getBotId(),
                    "clothes_id" to clothesId,
                    "clothes_unlock_type" to unlockType.name,
                    "from_clothes_page_id" to fromClothesPageId.value,
                    "clothes_coins" to clothesCoins,
                )
            )
        }
    }

    /**
     * The flag is sent as "is_first_time_user".
     */
    fun trackMomentImageGenerateEvent(isFirstTime: Boolean) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                Event.MomentButtonClick,
                mapOf(
                    "bot_id" to getBotId(),
                    "is_first_time_user" to isFirstTime,
                )
            )
        }
    }

    fun trackMomentPopupShow() {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                Event.MomentPopupShow,
                mapOf(
                    "bot_id" to getBotId(),
                )
            )
        }
    }

    fun trackMomentPopupClick() {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                Event.MomentPopupClick,
                mapOf(
                    "bot_id" to getBotId(),
                )
            )
        }
    }

    fun trackMomentUnlockImageEvent(copyVariantId: String) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                Event.MomentProactiveUnlockClick,
                mapOf(
                    "bot_id" to getBotId(),
                    "copy_variant_id" to copyVariantId,
                )
            )
        }
    }

    fun trackMomentLoadFailed(messageId: String) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                Event.MomentImgLoadFailed,
                mapOf(
                    "bot_id" to getBotId(),
                    "message_id" to messageId,
                )
            )
        }
    }

}
