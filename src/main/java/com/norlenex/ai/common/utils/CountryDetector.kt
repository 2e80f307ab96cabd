package com.norlenex.ai.common.utils

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

object CountryDetector {
    private const val DEFAULT_COUNTRY = "US"

    /**
     * Returns an upper-case ISO code and never null in practice; with no source available it falls
     * back to US.
     */
    fun getLikelyCountryCode(context: Context): String? {
        // 1. SIM 国家
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val simCountry = tm?.simCountryIso.takeIf { !it.isNullOrBlank() }?.uppercase()

        // 2. 网络国家（常用于漫游）
        val networkCountry = tm?.networkCountryIso.takeIf { !it.isNullOrBlank() }?.uppercase()

        // 3. 默认 Locale 国家
        val locale = Locale.getDefault()
        val localeCountry = locale.country.takeIf { it.isNotBlank() }?.uppercase()

        // 收集可用的值（去重）
        val candidates = listOfNotNull(simCountry, networkCountry, localeCountry)
        // All present sources agree, e.g. SIM "us" and locale "US" both give "US". With no sources
        // the set is empty and this is skipped.
        if (candidates.toSet().size == 1) return candidates.first()

        // 优先级逻辑：任意两个来源一致时取该值
        return when {
            // A. SIM 与 网络 一致，或 SIM 与 Locale 一致 -> 用 SIM；网络 与 Locale 一致 -> 用该值
            simCountry != null && simCountry == networkCountry && simCountry != localeCountry -> simCountry
            simCountry != null && simCountry == localeCountry -> simCountry
            // Network and locale outvote a differing SIM, e.g. SIM GB with network and locale FR
            // gives FR.
            localeCountry != null && localeCountry == networkCountry -> localeCountry

            // B. SIM 有效 -> 用 SIM
            simCountry != null -> simCountry

            // C. 网络 有效 -> 用 网络
            networkCountry != null -> networkCountry

            // D. 兜底
            else -> DEFAULT_COUNTRY
        }
    }
}
