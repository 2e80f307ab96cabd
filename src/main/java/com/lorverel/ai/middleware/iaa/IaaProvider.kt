/*
 * Ad providers, each paired with the name used for it on the wire.
 */
package com.lorverel.ai.middleware.iaa

import java.util.Locale

enum class IaaProvider(val wireName: String) {
    Admob("ADMOB"),
    AppLovinMax("APPLOVIN"),
    ;

    companion object {
        /**
         * Matches case-insensitively against either the wire name or the enum name, so "applovin"
         * and "AppLovinMax" both give AppLovinMax. Any other input gives null.
         */
        fun fromWireName(value: String): IaaProvider? {
            val normalized = value.uppercase(Locale.ROOT)
            return entries.firstOrNull { provider ->
                provider.wireName == normalized || provider.name.uppercase(Locale.ROOT) == normalized
            }
        }
    }
}
