package com.lorverel.ai.mobile.ads.internal

import android.view.ViewGroup
import com.lorverel.ai.ads.data.AdsStatus

private const val BANNER_REFRESH_INTERVAL_MS = 60 * 1000L

private const val BANNER_CACHE_TTL_MS = 60 * 60 * 1000L

internal fun shouldReuseBannerMaterial(
    forceRefresh: Boolean,
    lifecycleCanReuse: Boolean,
    hasLoadedResource: Boolean,
): Boolean = !forceRefresh && lifecycleCanReuse && hasLoadedResource

/**
 * Uses identity, not equals, so only the exact object that took ownership can release the banner.
 */
internal fun canReleaseBannerOwner(
    activeOwner: Any?,
    releasingOwner: Any,
): Boolean = activeOwner === releasingOwner

internal fun shouldExpireDetachedBanner(ownerToken: Any?): Boolean = ownerToken == null

internal fun bannerChildLayout(): BannerChildLayout = BannerChildLayout(
    width = ViewGroup.LayoutParams.MATCH_PARENT,
    height = ViewGroup.LayoutParams.MATCH_PARENT,
)

/**
 * Publishes only from release's callback, so the error follows the release. If release never calls
 * back, nothing is published.
 */
internal fun publishBannerShowErrorAfterRelease(
    message: String,
    errorCode: Int,
    release: (onReleased: () -> Unit) -> Unit,
    publish: (AdsStatus.Error) -> Unit,
) {
    release {
        publish(
            AdsStatus.Error(
                message = message,
                errorCode = errorCode,
                releasePlacement = true,
            ),
        )
    }
}

/**
 * Null means no refresh is scheduled while nothing is loaded.
 */
internal fun resolveBannerRefreshDelayMs(
    hasLoadedResource: Boolean,
    remainingFreshnessMs: Long?,
): Long? = if (hasLoadedResource) remainingFreshnessMs else null
