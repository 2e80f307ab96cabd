/*
 * Reads the device brand, Android release, manufacturer and model, and default locale from the
 * platform. It assembles the brand, release and locale into a prefilled feedback email string.
 * buildFeedbackMailtoUri calls the getters and combines their output with the caller's user ID and
 * app version in the message body.
 */
package com.lorverel.ai.common

import android.os.Build

import java.util.Locale

object DeviceInfoHelper {

    fun getDeviceBrand(): String {
        return Build.BRAND ?: "Unknown"
    }

    fun getSystemVersion(): String {
        return "Android ${Build.VERSION.RELEASE}"
    }

    fun getDeviceModel(): String {
        return "${Build.MANUFACTURER} ${Build.MODEL}"
    }
    fun getLanguage(): String {
        return "${Locale.getDefault().language}_${Locale.getDefault().country}"
    }

    /**
     * The result is mailTo unchanged, then ?subject=&body= and the encoded body, leaving the
     * subject empty. Only newlines become %0A, so spaces, colons or an ampersand inside userId or
     * appVersion pass through as they are.
     */
    fun buildFeedbackMailtoUri(userId: String, appVersion: String, mailTo: String): String {
        // Gather device and system info
        val deviceBrand = getDeviceBrand()
        val systemVersion = getSystemVersion()
        val language = getLanguage()

        // Construct the default message body
        val defaultBody = buildString {
            // Four leading blank lines leave room for the user to type above the device details.
            append("\n\n\n\n")
            append("- Please don't delete the lines below. They will help us better identify your problem.\n")
            append("- \u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014")
            append("\n- UserID : $userId")
            append("\n- Platform: Android")
            append("\n- App Version: $appVersion")
            append("\n- Device Brand: $deviceBrand")
            append("\n- System Version: $systemVersion")
            append("\n- language: $language")
        }

        // Encode newline characters to %0A for the mailto URI
        val encodedBody = defaultBody.replace("\n", "%0A")

        val finalMailtoUri = "$mailTo?subject=&body=$encodedBody"

        return finalMailtoUri
    }
}
