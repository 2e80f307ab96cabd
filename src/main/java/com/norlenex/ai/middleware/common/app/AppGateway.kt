/*
 * Declares the suspend read and write contract for small stored app values: popup and guide shown
 * flags, seen gift ids, a push token, a bonus coin cache, a timestamp and a scheme link URL.
 * Callers read a value through its get or has method and change it through the matching setter.
 * Only some values also have a Flow property exposing them as a stream, so the others must be read
 * again after a setter call.
 */
package com.norlenex.ai.middleware.common.app

import kotlinx.coroutines.flow.Flow

interface AppGateway {
    suspend fun getShownCouponKey(): String?
    suspend fun setShownCouponKey(key: String)

    suspend fun getHasShownMeetAIPopup(): Boolean
    suspend fun setHasShownMeetAIPopup(hasShown: Boolean)
    val hasShownMeetAIPopupFlow: Flow<Boolean>

    suspend fun getHasShownForceUpdatePopup(): Boolean
    suspend fun setHasShownForceUpdatePopup(hasShown: Boolean)
    /**
     * Kept apart from the lifetime flag above, so the shown state for today and the overall shown
     * state can differ.
     */
    suspend fun getHasShownForceUpdatePopupToday(): Boolean
    suspend fun setHasShownForceUpdatePopupToday(hasShown: Boolean)
    val hasShownForceUpdatePopupTodayFlow: Flow<Boolean>

    suspend fun getHasShownSlideCardGuide(): Boolean
    suspend fun setHasShownSlideCardGuide(hasShown: Boolean)

    /**
     * Reads may yield null elements while writes accept only non-null ids, so code checking this
     * set should handle null entries.
     */
    suspend fun getSeenIntimacyGiftIds(): Set<String?>
    suspend fun setSeenIntimacyGiftIds(ids: Set<String>)
    val seenIntimacyGiftIdsFlow: Flow<Set<String?>>

    suspend fun getNotificationBannerLastShownTime(): Long
    suspend fun setNotificationBannerLastShownTime(time: Long)

    suspend fun getHasShownNewUserCreditsPopup(): Boolean
    suspend fun setHasShownNewUserCreditsPopup(hasShown: Boolean)
    val hasShownNewUserCreditsPopupFlow: Flow<Boolean>

    suspend fun hasShownIntimacyHelpPopup(): Boolean
    suspend fun setHasShownIntimacyHelpPopup(hasShown: Boolean)

    suspend fun hasShownDressUp(): Boolean
    suspend fun setHasShownDressUp(hasShown: Boolean)
    val hasShownDressUpFlow: Flow<Boolean>

    suspend fun hasShownIntimacySwipeGuide(): Boolean
    suspend fun setHasShownIntimacySwipeGuide(hasShown: Boolean)
    val hasShownIntimacySwipeGuideFlow: Flow<Boolean>

    suspend fun getCachedPushToken(): String
    /**
     * Accepts null although the getter and flow are typed as non-null String, so an implementation
     * has to turn a null write into some non-null value on read.
     */
    suspend fun setCachedPushToken(token: String?)
    val cachedPushTokenFlow: Flow<String>

    /**
     * The nullable Int makes null a storable value here, alongside every Int amount.
     */
    suspend fun getCachedBonusCoinAmount(): Int?
    suspend fun setCachedBonusCoinAmount(amount: Int?)
    val cachedBonusCoinAmountFlow: Flow<Int?>

    suspend fun getCachedBonusCoinLastUpdateTime(): Long
    suspend fun setCachedBonusCoinLastUpdateTime(timestamp: Long)

    suspend fun getSchemeLinkUrl(): String
    suspend fun setSchemeLinkUrl(url: String)

    // Xmas 2025
    suspend fun hasShownXmas2025Popup(): Boolean
    suspend fun setHasShownXmas2025Popup(hasShown: Boolean)
}
