/*
 * Implements AppGateway by forwarding each read, write and flow straight to the injected AppRepo.
 * It adds no logic, caching or conversion of its own. The flow properties are read from the repo
 * once, when the gateway is constructed, so every caller shares the same Flow instances. The
 * suspend getters and setters call through on each invocation. Defaults, sentinel values and
 * dispatcher switching all come from the repo and the storage beneath it, so behaviour changes
 * belong there rather than here.
 */
package com.norlenex.ai.middleware.common.app

import kotlinx.coroutines.flow.Flow

/**
 * AppGatewayImpl 是 AppGateway 的默认实现，封装 AppRepo 对外提供能力。
 */
class AppGatewayImpl(
    private val repo: AppRepo
) : AppGateway {

    /**
     * Assigned at construction, so building the gateway already reads the repo's flow, and that
     * makes the storage create its key-value store at that moment.
     */
    override val hasShownNewUserCreditsPopupFlow: Flow<Boolean> = repo.hasShownNewUserCreditsPopupFlow

    override suspend fun getHasShownNewUserCreditsPopup(): Boolean =
        repo.getHasShownNewUserCreditsPopup()

    override suspend fun setHasShownNewUserCreditsPopup(hasShown: Boolean) =
        repo.setHasShownNewUserCreditsPopup(hasShown)

    /**
     * True while the stored force-update timestamp is less than one whole day old; the repo and
     * storage decide how that timestamp is written and compared.
     */
    override val hasShownForceUpdatePopupTodayFlow: Flow<Boolean> = repo.hasShownForceUpdatePopupTodayFlow

    override suspend fun getHasShownForceUpdatePopupToday(): Boolean =
        repo.getHasShownForceUpdatePopupToday()

    override suspend fun setHasShownForceUpdatePopupToday(hasShown: Boolean) =
        repo.setHasShownForceUpdatePopupToday(hasShown)

    /**
     * Unlike the today variant, this stays true for any non-zero stored timestamp, however old.
     */
    override suspend fun getHasShownForceUpdatePopup(): Boolean =
        repo.getHasShownForceUpdatePopup()

    override suspend fun setHasShownForceUpdatePopup(hasShown: Boolean) =
        repo.setHasShownForceUpdatePopup(hasShown)

    override val hasShownMeetAIPopupFlow: Flow<Boolean> = repo.hasShownMeetAIPopupFlow

    override suspend fun getHasShownMeetAIPopup(): Boolean =
        repo.getHasShownMeetAIPopup()

    override suspend fun setHasShownMeetAIPopup(hasShown: Boolean) =
        repo.setHasShownMeetAIPopup(hasShown)

    override suspend fun getCachedPushToken(): String =
        repo.getCachedPushToken()

    /**
     * A null token is stored as an empty string, so getCachedPushToken afterwards returns ""
     * rather than null.
     */
    override suspend fun setCachedPushToken(token: String?) =
        repo.setCachedPushToken(token)

    override val cachedPushTokenFlow: Flow<String> = repo.cachedPushTokenFlow

    override suspend fun getHasShownSlideCardGuide(): Boolean =
        repo.getHasShownSlideCardGuide()

    override suspend fun setHasShownSlideCardGuide(hasShown: Boolean) =
        repo.setHasShownSlideCardGuide(hasShown)

    override suspend fun getSchemeLinkUrl(): String =
        repo.getSchemeLinkUrl()

    override suspend fun setSchemeLinkUrl(url: String) =
        repo.setSchemeLinkUrl(url)

    override suspend fun hasShownDressUp(): Boolean =
        repo.hasShownDressUp()

    override suspend fun setHasShownDressUp(hasShown: Boolean) =
        repo.setHasShownDressUp(hasShown)

    override val hasShownDressUpFlow: Flow<Boolean> = repo.hasShownDressUpFlow

    override suspend fun hasShownXmas2025Popup(): Boolean =
        repo.hasShownXmas2025Popup()

    override suspend fun setHasShownXmas2025Popup(hasShown: Boolean) {
        repo.setHasShownXmas2025Popup(hasShown)
    }

    /**
     * Null means nothing is cached; the storage encodes that as -1.
     */
    override suspend fun getCachedBonusCoinAmount(): Int? =
        repo.getCachedBonusCoinAmount()

    override suspend fun setCachedBonusCoinAmount(amount: Int?) {
        repo.setCachedBonusCoinAmount(amount)
    }

    override val cachedBonusCoinAmountFlow: Flow<Int?> = repo.cachedBonusCoinAmountFlow

    /**
     * Returns 0 when no update time has been written.
     */
    override suspend fun getCachedBonusCoinLastUpdateTime(): Long =
        repo.getCachedBonusCoinLastUpdateTime()

    override suspend fun setCachedBonusCoinLastUpdateTime(timestamp: Long) {
        repo.setCachedBonusCoinLastUpdateTime(timestamp)
    }

    override suspend fun hasShownIntimacyHelpPopup(): Boolean =
        repo.hasShownIntimacyHelpPopup()

    override suspend fun setHasShownIntimacyHelpPopup(hasShown: Boolean) =
        repo.setHasShownIntimacyHelpPopup(hasShown)

    override suspend fun hasShownIntimacySwipeGuide(): Boolean =
        repo.hasShownIntimacySwipeGuide()

    override suspend fun setHasShownIntimacySwipeGuide(hasShown: Boolean) =
        repo.setHasShownIntimacySwipeGuide(hasShown)

    override val hasShownIntimacySwipeGuideFlow: Flow<Boolean> = repo.hasShownIntimacySwipeGuideFlow

    /**
     * The ids travel through storage as one comma-joined string, so they should not contain
     * commas.
     */
    override suspend fun getSeenIntimacyGiftIds(): Set<String> =
        repo.getSeenIntimacyGiftIds()

    override suspend fun setSeenIntimacyGiftIds(ids: Set<String>) =
        repo.setSeenIntimacyGiftIds(ids)

    override val seenIntimacyGiftIdsFlow: Flow<Set<String>> = repo.seenIntimacyGiftIdsFlow

    override suspend fun getNotificationBannerLastShownTime(): Long =
        repo.getNotificationBannerLastShownTime()

    override suspend fun setNotificationBannerLastShownTime(time: Long) =
        repo.setNotificationBannerLastShownTime(time)

    /**
     * Null when no key is stored or the stored key is empty.
     */
    override suspend fun getShownCouponKey(): String? =
        repo.getShownCouponKey()

    override suspend fun setShownCouponKey(key: String) =
        repo.setShownCouponKey(key)
}
