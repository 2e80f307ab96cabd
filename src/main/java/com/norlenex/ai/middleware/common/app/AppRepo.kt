/*
 * Adds time handling on top of AppStorage for the force-update popup flag, which is kept as a
 * timestamp rather than a boolean. The four force-update members convert a boolean into that
 * timestamp and back using the system clock. Every other member passes straight through to
 * AppStorage. Flow properties are getters over AppStorage's lazily created flows, so repeated
 * access returns the same instance. The exception is hasShownDressUpFlow, which is read once when
 * the repo is built.
 */
package com.norlenex.ai.middleware.common.app

import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.flow.Flow

/**
 * AppRepo 封装 AppStorage 提供的高层语义。
 */
class AppRepo(
    private val appStorage: AppStorage
) {

    /**
     * Read eagerly, so constructing the repo already forces AppStorage to create its key-value
     * store.
     */
    val hasShownDressUpFlow: Flow<Boolean> = appStorage.hasShownDressUpFlow

    val hasShownNewUserCreditsPopupFlow: Flow<Boolean>
        get() = appStorage.hasShownNewUserCreditsPopupFlow

    suspend fun getHasShownNewUserCreditsPopup(): Boolean =
        appStorage.getHasShownNewUserCreditsPopup()

    suspend fun setHasShownNewUserCreditsPopup(hasShown: Boolean) =
        appStorage.setHasShownNewUserCreditsPopup(hasShown)

    val hasShownForceUpdatePopupTodayFlow: Flow<Boolean>
        get() = appStorage.hasShownForceUpdatePopupTodayFlow

    /**
     * Passes the current instant with a one-day window, so the result is true only when fewer than
     * one whole day has elapsed since the stored timestamp. For example, stored at 10:00 and
     * checked at 09:59 the next day gives 0 days and true; checked at 10:00 the next day gives 1
     * and false.
     */
    suspend fun getHasShownForceUpdatePopupToday(): Boolean =
        appStorage.getHasShownForceUpdatePopup(Clock.System.now(), 1)

    /**
     * Writing the epoch start stores 0, which every force-update reader treats as never shown. So
     * false clears the flag and true records the current time.
     */
    suspend fun setHasShownForceUpdatePopupToday(hasShown: Boolean) =
        appStorage.setHasShownForceUpdatePopup(if (hasShown) Clock.System.now() else Instant.fromEpochMilliseconds(0))

    /**
     * A null time skips the day comparison, so any non-zero timestamp, however old, counts as
     * shown.
     */
    suspend fun getHasShownForceUpdatePopup(): Boolean =
        appStorage.getHasShownForceUpdatePopup(null)

    /**
     * Same encoding as the today setter: both write the one stored timestamp, so setting either
     * also changes what the other getter returns.
     */
    suspend fun setHasShownForceUpdatePopup(hasShown: Boolean) =
        appStorage.setHasShownForceUpdatePopup(if (hasShown) Clock.System.now() else Instant.fromEpochMilliseconds(0))

    val hasShownMeetAIPopupFlow: Flow<Boolean>
        get() = appStorage.hasShownMeetAIPopupFlow

    suspend fun getHasShownMeetAIPopup(): Boolean =
        appStorage.getHasShownMeetAIPopup()

    suspend fun setHasShownMeetAIPopup(hasShown: Boolean) =
        appStorage.setHasShownMeetAIPopup(hasShown)

    suspend fun getCachedPushToken(): String =
        appStorage.getCachedPushToken()

    suspend fun setCachedPushToken(token: String?) =
        appStorage.setCachedPushToken(token)

    val cachedPushTokenFlow: Flow<String>
        get() = appStorage.cachedPushTokenFlow

    suspend fun setHasShownSlideCardGuide(hasShown: Boolean) =
        appStorage.setHasShownSlideCardGuide(hasShown)

    suspend fun getHasShownSlideCardGuide(): Boolean =
        appStorage.getHasShownSlideCardGuide()

    suspend fun getSchemeLinkUrl(): String =
        appStorage.getSchemeLinkUrl()

    suspend fun setSchemeLinkUrl(url: String) =
        appStorage.setSchemeLinkUrl(url)

    suspend fun hasShownDressUp(): Boolean =
        appStorage.hasShownDressUp()

    suspend fun setHasShownDressUp(hasShown: Boolean) =
        appStorage.setHasShownDressUp(hasShown)

    suspend fun hasShownXmas2025Popup(): Boolean =
        appStorage.hasShownXmas2025Popup()

    suspend fun setHasShownXmas2025Popup(hasShown: Boolean) =
        appStorage.setHasShownXmas2025Popup(hasShown)

    suspend fun getCachedBonusCoinAmount(): Int? =
        appStorage.getCachedBonusCoinAmount()

    suspend fun setCachedBonusCoinAmount(amount: Int?) =
        appStorage.setCachedBonusCoinAmount(amount)

    val cachedBonusCoinAmountFlow: Flow<Int?>
        get() = appStorage.cachedBonusCoinAmountFlow

    suspend fun getCachedBonusCoinLastUpdateTime(): Long =
        appStorage.getCachedBonusCoinLastUpdateTime()

    suspend fun setCachedBonusCoinLastUpdateTime(timestamp: Long) =
        appStorage.setCachedBonusCoinLastUpdateTime(timestamp)

    suspend fun hasShownIntimacyHelpPopup(): Boolean =
        appStorage.hasShownIntimacyHelpPopup()

    suspend fun setHasShownIntimacyHelpPopup(hasShown: Boolean) =
        appStorage.setHasShownIntimacyHelpPopup(hasShown)

    suspend fun hasShownIntimacySwipeGuide(): Boolean =
        appStorage.hasShownIntimacySwipeGuide()

    suspend fun setHasShownIntimacySwipeGuide(hasShown: Boolean) =
        appStorage.setHasShownIntimacySwipeGuide(hasShown)

    val hasShownIntimacySwipeGuideFlow: Flow<Boolean>
        get() = appStorage.hasShownIntimacySwipeGuideFlow

    suspend fun getSeenIntimacyGiftIds(): Set<String> =
        appStorage.getSeenIntimacyGiftIds()

    suspend fun setSeenIntimacyGiftIds(ids: Set<String>) =
        appStorage.setSeenIntimacyGiftIds(ids)

    val seenIntimacyGiftIdsFlow: Flow<Set<String>>
        get() = appStorage.seenIntimacyGiftIdsFlow

    suspend fun getNotificationBannerLastShownTime(): Long =
        appStorage.getNotificationBannerLastShownTime()

    suspend fun setNotificationBannerLastShownTime(time: Long) =
        appStorage.setNotificationBannerLastShownTime(time)

    suspend fun getShownCouponKey(): String? =
        appStorage.getShownCouponKey()

    suspend fun setShownCouponKey(key: String) =
        appStorage.setShownCouponKey(key)
}
