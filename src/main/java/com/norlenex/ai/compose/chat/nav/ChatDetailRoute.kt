package com.norlenex.ai.compose.chat.nav

import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.track.export.id.FromClothesPageId
import com.norlenex.ai.track.export.id.FromGiftPageId

/**
 * Sealed, so an exhaustive `when` must handle every route, and adding one breaks each such `when`
 * until it is covered. Data classes compare by all fields; objects only equal themselves.
 */
sealed interface ChatDetailRoute {

    data object ChatList : ChatDetailRoute

    /**
     * Every parameter has a default, so GiftGallery() is valid; a null maxSelection or targetLevel
     * means none was given.
     */
    data class GiftGallery(
        val maxSelection: Boolean? = null,
        val targetLevel: Int? = null,
        /** Surface the user opened the gift sheet from. See
         *  [FromGiftPageId]. Defaults to GiftIcon. */
        val fromGiftPageId: FromGiftPageId = FromGiftPageId.GiftIcon,
    ) : ChatDetailRoute

    /**
     * There is no default here, unlike GiftGallery, so every caller must name the page it came
     * from.
     */
    data class DressUp(val fromClothesPageId: FromClothesPageId) : ChatDetailRoute

    data object RolePlay : ChatDetailRoute

    data object PhotoUnlock : ChatDetailRoute

    data object ResetDialogue : ChatDetailRoute

    data object ReportDialogue : ChatDetailRoute

    data object RecordPermissionWarning : ChatDetailRoute

    data object VoiceSelect : ChatDetailRoute

    data object DeleteDialogue : ChatDetailRoute

    data object VoiceChat : ChatDetailRoute

    /** Voice-chat tune dialog. */
    data object VoiceTunePro : ChatDetailRoute

    data object IntimacyDetail : ChatDetailRoute

    data object IntimacyHelp : ChatDetailRoute

    data object MomentCheck : ChatDetailRoute

    data object VoiceChatProDialog : ChatDetailRoute

    data class InsufficientCoins(
        val modeName: String,
        val requiredCoins: Int,
    ) : ChatDetailRoute

    /**
     * Only messageId is required; mediaId and source may be null.
     */
    data class VideoUnlock(
        val messageId: String,
        val mediaId: String?,
        val source: String?,
    ) : ChatDetailRoute

    /**
     * Feedbacks show unless the caller passes false.
     */
    data class LargeVideoPreview(
        val messageId: String,
        val showFeedbacks: Boolean = true,
    ) : ChatDetailRoute

    data class LargeImagePreview(
        val messageId: String,
        val imageUrl: String,
        val videoSource: String?,
        val mediaId: String?,
        val canGenerateVideo: Boolean,
        val showFeedbacks: Boolean = true,
    ) : ChatDetailRoute

    data class IntimacyUpgrade(
        val spec: PAGCompositionSpec,
    ) : ChatDetailRoute

    /** PAG popup that plays the supplied [spec] for [iterations] loops;
     *  [autoClose] controls whether it dismisses itself afterwards. */
    data class PAGShowPopup(
        val spec: PAGCompositionSpec,
        val iterations: Int = 1,
        val autoClose: Boolean = true,
    ) : ChatDetailRoute

    /** Dialog showing the full introduction text. */
    data class FullIntroPreview(val fullIntro: String) : ChatDetailRoute

    /** ASMR screen. */
    data object ASMR : ChatDetailRoute

    /** Dialog shown when the coin balance is too low. */
    data object CoinShortageIaaUnlock : ChatDetailRoute

}
