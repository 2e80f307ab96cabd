/*
 * Formats strings and currency in the current default locale, with the Unicode extension nu=latn
 * added. Digits come out as 0–9 even where the locale normally uses other numerals, while
 * separators and currency symbols stay locale-specific.
 */
package com.norlenex.ai.common.utils

import java.text.NumberFormat
import java.util.Locale

object NumberFormatter {
    fun forceLatinDigits(locale: Locale = Locale.getDefault()): Locale {
        return Locale.Builder()
            .setLocale(locale)
            .setUnicodeLocaleKeyword("nu", "latn")
            .build()
    }

    fun format(pattern: String, vararg args: Any): String {
        val locale = forceLatinDigits()
        return String.format(locale, pattern, *args)
    }

    fun currencyInstance(): NumberFormat {
        val locale = forceLatinDigits()
        return NumberFormat.getCurrencyInstance(locale)
    }
}
