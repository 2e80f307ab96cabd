package com.norlenex.ai.common

import android.os.Build
import java.util.Locale

/**
 * Values are read on every call, so a locale change shows up in the next feedback mail.
 */
object DeviceInfoHelper {

    /** Device brand, or "Unknown" when not available */
    fun getDeviceBrand(): String = Build.BRAND ?: "Unknown"

    /** Android OS version string (e.g. "Android 14") */
    fun getSystemVersion(): String = "Android ${Build.VERSION.RELEASE}"

    /** Manufacturer + Model */
    fun getDeviceModel(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

    /** System locale language_country (e.g. "en_US") */
    fun getLanguage(): String = "${Locale.getDefault().language}_${Locale.getDefault().country}"

    /**
     * Builds a mailto: URI string with pre-filled device/user info.
     *
     * @param userId    App User ID
     * @param appVersion Formatted version string
     * @param mailTo    Optional full mailto target used instead of the default support address.
     */
    fun buildFeedbackMailtoUri(userId: String, appVersion: String, mailTo: String? = null): String {
        val brand   = getDeviceBrand()
        val sysVer  = getSystemVersion()
        val lang    = getLanguage()

        // The leading blank lines leave room above the device details for the user's own message.
        val notice =
            "\n\n\n\n- Please don't delete the lines below. They will help us better identify your problem." +
            "\n- \u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014" +
            "\n- UserID : $userId" +
            "\n- Platform: Android" +
            "\n- App Version: $appVersion" +
            "\n- Device Brand: $brand" +
            "\n- System Version: $sysVer" +
            "\n- language: $lang"

        // A given mailTo is used verbatim, so it must already carry the "mailto:" scheme. The
        // subject is always left empty.
        val emailAddr = mailTo ?: "mailto:support@mail.example"
        // Newlines in the body are sent URL-encoded as %0A.
        return (emailAddr +
                "?subject=&body=" +
                notice.replace("\n", "%0A"))
    }
}
