/*
 * Converts a nullable Adjust attribution into an AdvertisingAttribution, turning null fields into
 * empty strings, and checks whether any field of the result is set.
 */
package com.norlenex.ai.track

import com.adjust.sdk.AdjustAttribution
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/** 从 Adjust 获取attribution的超时时间 */
internal val ADJUST_ATTRIBUTION_TIMEOUT: Duration = 500.toDuration(DurationUnit.MILLISECONDS)

fun AdjustAttribution?.toAdvertisingAttribution(): AdvertisingAttribution {
    // A null attribution yields the no-argument AdvertisingAttribution().
    if (this == null) return AdvertisingAttribution()
    return AdvertisingAttribution(
        channel = resolveChannel(),
        campaign = campaign.orEmpty(),
        adGroup = adgroup.orEmpty(),
        creative = creative.orEmpty()
    )
}

/** 有 Facebook install referrer 时视为 Meta 渠道，否则取 Adjust 的 network。 */
private fun AdjustAttribution.resolveChannel(): String {
    // A non-empty Facebook install referrer takes priority, so the channel becomes "Meta" even
    // when network is also set.
    if (!fbInstallReferrer.isNullOrEmpty()) return "Meta"
    return network.orEmpty()
}

/** 是否拿到了非空 attribution（至少一个字段非空）。 */
internal fun AdvertisingAttribution.hasAnyValue(): Boolean =
    channel.isNotEmpty() || campaign.isNotEmpty() || adGroup.isNotEmpty() || creative.isNotEmpty()
