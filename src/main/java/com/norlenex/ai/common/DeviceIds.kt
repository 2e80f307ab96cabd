package com.norlenex.ai.common

import android.content.Context
import android.provider.Settings
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * The device id sent as Device-No and used as visitor id: the ANDROID_ID, or "" when the system has none.
 */
fun getDeviceId(context: Context): String =
    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

/**
 * The first IPv4 address of an interface that is up and not loopback, or null when there is none.
 */
fun getLocalIpAddress(): String? = runCatching {
    NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
        .filter { it.isUp && !it.isLoopback }
        .flatMap { it.inetAddresses.toList() }
        .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }
        ?.hostAddress
}.getOrNull()
