/*
 * Returns the uppercase hex MD5 of the device's ANDROID_ID, which AdsSdkProxyImpl uses to register
 * a test device, or null when the id can't be read or is blank.
 */
package com.lorverel.ai.mobile.ads.internal

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest

object AdsTestDeviceIds {
    fun hashedDeviceId(context: Context): String? {
        val androidId = runCatching {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }.getOrNull()?.takeIf { it.isNotBlank() } ?: return null
        return MessageDigest.getInstance("MD5")
            .digest(androidId.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02X".format(it) }
    }
}
