package com.lorverel.ai.common.utils

import java.text.NumberFormat
import java.util.Locale

object NumberFormatter {

    /**
     * Force Latin digits (0-9) regardless of locale
     */
    fun forceLatinDigits(locale: Locale = Locale.getDefault()): Locale {
        // The "nu-latn" extension selects the Latin numbering system. An Arabic locale then
        // formats 12 as "12" while keeping its other conventions.
        return Locale.Builder()
            .setLocale(locale)
            .setUnicodeLocaleKeyword("nu", "latn")
            .build()
    }

    /**
     * Format string with Latin digits
     */
    fun format(pattern: String, vararg args: Any?): String {
        // The default locale is read on every call, so a locale change applies from the next call.
        return String.format(forceLatinDigits(), pattern, *args)
    }

    /**
     * Get a currency instance with Latin digits
     */
    fun currencyInstance(): NumberFormat {
        return NumberFormat.getCurrencyInstance(forceLatinDigits())
    }

}
