package com.lorverel.ai.ads.applovin.internal

import android.view.View
import android.view.ViewGroup
import com.lorverel.ai.ads.data.AdsStatus

private const val MaxBannerFallbackKey = "max_banner_fallback"
private const val BannerCacheTtlMillis = 60L * 60L * 1_000L
private const val BannerRefreshIntervalMillis = 60L * 1_000L

internal fun resolveMaxBannerSlotAddress(
    adUnitId: String?,
    slotKey: String?,
): MaxBannerSlotAddress {
    val normalizedPrimary = adUnitId.normalizedOrNull()
    val normalizedSlot = slotKey.normalizedOrNull()
    // The slot key wins over the ad unit id, and the fixed fallback key is used only when both are
    // null or blank. For example, ("  u1 ", "") gives the key "u1".
    return MaxBannerSlotAddress(
        normalizedSlot ?: normalizedPrimary ?: MaxBannerFallbackKey,
        normalizedPrimary,
        normalizedSlot,
    )
}

/**
 * Returns the delay until a cached banner should refresh: null when nothing has
 * loaded, zero once the cache has expired.
 */
internal fun getBannerRefreshDelayMs(loadedAtMs: Long?, nowMs: Long): Long? {
    val loadedAt = loadedAtMs ?: return null
    // A clock that reads earlier than the load time counts as age zero, so the delay never exceeds
    // the interval.
    val age = (nowMs - loadedAt).coerceAtLeast(0L)
    if (age >= BannerCacheTtlMillis) return 0L
    // Loaded 15 s ago gives 45_000 ms. Past 60 s but under an hour, the result is clamped to 0, so
    // a refresh is due at once while the cache still counts as fresh.
    return (BannerRefreshIntervalMillis - age).coerceIn(0L, BannerRefreshIntervalMillis)
}

internal fun isBannerCacheFresh(loadedAtMs: Long?, nowMs: Long): Boolean =
    loadedAtMs != null && (nowMs - loadedAtMs).coerceAtLeast(0L) < BannerCacheTtlMillis

internal fun shouldReuseMaxBannerMaterial(
    forceRefresh: Boolean,
    loadedAtMs: Long?,
    nowMs: Long,
): Boolean = !forceRefresh && isBannerCacheFresh(loadedAtMs, nowMs)

internal fun shouldRecreateMaxBannerForForceRefresh(
    forceRefresh: Boolean,
    status: AdsStatus,
): Boolean = forceRefresh && status == AdsStatus.Preloading

internal fun shouldPreserveBannerOnDetach(
    status: AdsStatus,
    loadedAtMs: Long?,
    nowMs: Long,
): Boolean = status == AdsStatus.Loaded && isBannerCacheFresh(loadedAtMs, nowMs)

/**
 * Caps the provider's height at the host's measured height, falling back to the
 * host's layout height. When neither is positive the provider height is kept.
 */
internal fun resolveMaxBannerChildHeightPx(
    providerHeightPx: Int,
    measuredHostHeightPx: Int,
    hostLayoutHeightPx: Int,
): Int {
    val availableHeight = when {
        measuredHostHeightPx > 0 -> measuredHostHeightPx
        hostLayoutHeightPx > 0 -> hostLayoutHeightPx
        else -> null
    }
    // With provider 90 and measured 50, the result is 50. With measured 0 and layout 120, it is
    // 90.
    return availableHeight
        ?.let { providerHeightPx.coerceAtMost(it) }
        ?: providerHeightPx
}

/**
 * Moves the MAX view into the host at full width and the given height, or
 * resizes it in place when it is already attached there.
 */
internal fun attachMaxBannerView(
    view: View,
    container: ViewGroup,
    childHeightPx: Int,
) {
    // The view is detached from its old parent first, because Android rejects adding a view that
    // still has a parent.
    if (view.parent !== container) {
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, childHeightPx)
        return
    }
    val params = view.layoutParams
    // When nothing changed, this returns early and skips an extra layout pass.
    if (params.width == ViewGroup.LayoutParams.MATCH_PARENT && params.height == childHeightPx) return
    params.width = ViewGroup.LayoutParams.MATCH_PARENT
    params.height = childHeightPx
    view.requestLayout()
}

/**
 * Destroys a failed MAX banner, then publishes its failure.
 */
internal inline fun disposeBannerAfterFailure(
    message: String,
    code: Int,
    isShowError: Boolean = false,
    destroy: () -> Unit,
    publish: (AdsStatus.Error) -> Unit,
) {
    // The view is destroyed before observers hear of the failure.
    destroy()
    publish(AdsStatus.Error(message, code, isShowError = isShowError))
}

/**
 * Whitespace-only input becomes null, so it falls through to the next key.
 */
private fun String?.normalizedOrNull(): String? = this?.trim()?.takeIf(String::isNotEmpty)

/**
 * True when the callback comes from the view currently held, compared by reference.
 */
internal fun isCurrentMaxBannerView(currentView: Any?, callbackView: Any): Boolean =
    currentView === callbackView

/**
 * A detached banner may expire only when no owner token holds it.
 */
internal fun shouldExpireDetachedMaxBanner(ownerToken: Any?): Boolean =
    ownerToken == null
