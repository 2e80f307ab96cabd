package com.lorverel.ai.common.utils

import android.content.Context
import android.telephony.TelephonyManager

import java.util.Locale

object CountryDetector {

    private const val DEFAULT_COUNTRY = "US"

    /**
     * Returns best-known user country (ISO 3166-1 alpha-2).
     * Priority:
     * 1. SIM country
     * 2. Network country
     * 3. Device locale country
     * 4. Fallback (US)
     */
    fun getLikelyCountryCode(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

        val simCountry = tm?.simCountryIso?.takeIf { it.isNotBlank() }?.uppercase()
        val networkCountry = tm?.networkCountryIso?.takeIf { it.isNotBlank() }?.uppercase()
        val localeCountry =
            Locale.getDefault().country
                .takeIf { it.isNotBlank() }
                ?.uppercase()
        // Null or blank sources are dropped, so agreement is judged only among those present. If
        // none are present, the set is empty and the code falls through to the default.
        val candidates = listOfNotNull(simCountry, networkCountry, localeCountry)

        // 1. If all available candidates agree -> accept (return first)
        if (candidates.toSet().size == 1) {
            return candidates.first()
        }

        // 2. Telephony agreement (SIM matches network or locale) -> prefer SIM-based value
        if (simCountry != null && simCountry == networkCountry) {
            return simCountry
        }
        if (simCountry != null && simCountry == localeCountry) {
            return simCountry
        }

        // 3. SIM differs from locale but network matches locale -> return network
        if (networkCountry != null && networkCountry == localeCountry) {
            return networkCountry
        }

        // 4. Conflicting — choose by priority order (SIM > Network > Default)
        return simCountry ?: networkCountry ?: DEFAULT_COUNTRY
    }
}
