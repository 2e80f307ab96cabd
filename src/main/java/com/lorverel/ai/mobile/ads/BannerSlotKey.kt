@file:JvmName("BannerAdSlotsKt")

package com.lorverel.ai.mobile.ads

/**
 * 解析槽位键：
 * - 调用方显式传入非空白 slotKey 时直接使用；
 * - 未传 slotKey、但本次传了具体广告单元 ID 时，键等于该 ID；
 * - 两者都没传时优先复用上一次的槽位（[lastUsedKey]）；
 * - 仍无可复用槽位时退到 [defaultAdUnitId]。
 */
internal fun resolveBannerSlotKey(
    adUnitId: String?,
    slotKey: String?,
    defaultAdUnitId: String,
    lastUsedKey: String? = null,
): String {
    // Blank or whitespace-only keys count as absent, so slotKey "  " with adUnitId " x " yields
    // "x". lastUsedKey is returned untrimmed.
    slotKey?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
    adUnitId?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
    return lastUsedKey ?: defaultAdUnitId.trim()
}
