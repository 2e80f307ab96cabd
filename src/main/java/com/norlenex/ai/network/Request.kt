/*
 * Reads device and locale facts used for request headers: the language code, region tag, GMT
 * offset text, SIM operator name and code, and visitor ID. The locale, time zone and SIM values
 * are read again on each call, not cached.
 */
package com.norlenex.ai.network

import android.content.Context
import android.telephony.TelephonyManager

import com.norlenex.ai.common.getDeviceId

import java.util.Locale

import kotlin.time.Clock

import kotlinx.datetime.TimeZone
import kotlinx.datetime.offsetAt

val supportLanguages = listOf(
    "en", "es", "fr", "sv", "de", "it", "pt", "ar", "zh-TW"
)

fun getVisitorId(context: Context): String {
    return getDeviceId(context)
}

fun getDefaultLang(): String {
    val locale = Locale.getDefault()
    return formatAcceptLanguage(locale)
}

/**
 * Only Chinese is split: zh with a Traditional script or region gives "zh-TW". Every other locale
 * returns its bare language, so pt-BR gives "pt".
 */
fun formatAcceptLanguage(locale: Locale): String {
    return if (locale.language == "zh" && locale.isTraditionalChinese()) "zh-TW" else locale.language
}

private fun Locale.isTraditionalChinese(): Boolean {
    // An explicit script wins, so zh-Hans-HK stays "zh". The country decides only when no script
    // is set.
    return if (script.isNotEmpty()) {
        script == "Hant"
    } else {
        country in setOf("TW", "HK", "MO")
    }
}

fun getRegionTag(): String {
    return Locale.getDefault().country.lowercase()
}

fun getTimeZoneStringModern(timeZone: TimeZone = TimeZone.currentSystemDefault()): String {
    val instant = Clock.System.now()
    val offsetSec = timeZone.offsetAt(instant).totalSeconds
    // Integer division truncates toward zero and drops minutes: +19800 s (+5:30) gives GMT+5, and
    // -12600 s gives GMT-3.
    val hours = offsetSec / 3600

    // Negative hours already carry their minus sign, so only zero and positive values get "+";
    // zero gives GMT+0.
    return if (hours >= 0) {
        "GMT+$hours"
    } else {
        "GMT$hours"
    }
}

/**
 * Returns an empty string when TelephonyManager is unavailable or reports no operator.
 */
fun getSimOpName(context: Context): String {
    return context.getSystemService(TelephonyManager::class.java)?.simOperatorName.orEmpty()
}

fun getSimOpId(context: Context): String {
    return context.getSystemService(TelephonyManager::class.java)?.simOperator.orEmpty()
}
