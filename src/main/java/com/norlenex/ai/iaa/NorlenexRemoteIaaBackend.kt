package com.norlenex.ai.iaa

import com.lorverel.ai.middleware.iaa.IaaAdFormat
import com.lorverel.ai.middleware.iaa.IaaProvider
import com.lorverel.ai.middleware.iaa.IaaUnavailableReason
import java.util.Locale

internal fun parseIaaProviderOrDefault(rawProvider: String?): IaaProvider? =
    rawProvider?.trim().let { value ->
        if (value.isNullOrEmpty()) IaaProvider.Admob else IaaProvider.fromWireName(value)
    }

/**
 * A null or blank provider falls back to AdMob and reports no reason. Only a non-blank name that
 * fails to parse reports ConfigMissing.
 */
internal fun resolveIaaProviderUnavailableReason(rawProvider: String?): IaaUnavailableReason? {
    val value = rawProvider?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    return if (parseIaaProviderOrDefault(value) == null) {
        IaaUnavailableReason.ConfigMissing
    } else {
        null
    }
}

internal fun resolveBannerFallbackAdUnitId(
    provider: IaaProvider,
    defaultAdUnitId: String,
    allowSampleAdUnit: Boolean,
): String? = when (provider) {
    // MAX has no fallback banner unit; only AdMob may fall back to the default unit ID.
    IaaProvider.AppLovinMax -> null
    // The default unit is used only when sample units are allowed and it is non-blank after
    // trimming.
    IaaProvider.Admob -> defaultAdUnitId.takeIf { allowSampleAdUnit }?.trim()?.takeIf(String::isNotEmpty)
}

/**
 * Locale.ROOT keeps the case-insensitive match independent of the device locale.
 */
internal fun parseChatAdFormat(value: String?): IaaAdFormat? =
    when (value?.trim()?.uppercase(Locale.ROOT)) {
        "REWARDED" -> IaaAdFormat.Rewarded
        "INTERSTITIAL" -> IaaAdFormat.Interstitial
        else -> null
    }
