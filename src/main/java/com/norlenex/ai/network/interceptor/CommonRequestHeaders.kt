/*
 * Adds shared client headers to a request builder: device number, language, platform, time zone,
 * app version and name, and system region. SIM, pay region and country headers are added only when
 * their factory returns non-null. formatAppVersionHeader packs a dotted version into one digit
 * string for App-Version.
 */
@file:JvmName("CommonRequestInterceptorKt")

package com.norlenex.ai.network.interceptor

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.network.getDefaultLang
import com.norlenex.ai.network.getRegionTag

import java.net.URLEncoder

import okhttp3.Request

fun Request.Builder.mergeCommonHeaders(
    appConfig: AppConfigModel,
    needAcceptHeader: Boolean = true,
    deviceNumberFactory: () -> String?,
    timeZoneFactory: () -> String,
    simOperatorNameFactory: () -> String?,
    simOperatorIdFactory: () -> String?,
    payRegionFactory: () -> String?,
    countryFactory: () -> String? = { null },
): Request.Builder {
    if (needAcceptHeader) {
        addHeader("accept", "application/json, text/plain, */*")
    }
    val deviceId = deviceNumberFactory()
    // A null device number still sends Device-No, with an empty value.
    val encodedDeviceId = deviceId ?: ""
    addHeader("Device-No", encodedDeviceId)
    addHeader("Accept-Language", getDefaultLang())
    addHeader("Source-Platform", "android")
    addHeader("Timezone", timeZoneFactory())
    addHeader("App-Version", formatAppVersionHeader(appConfig.appVersionName))
    addHeader("X-App-Name", appConfig.appName)
    addHeader("X-SYSTEM-REGION", getRegionTag())
    simOperatorNameFactory()?.let {
        // OkHttp rejects non-ASCII header values, so the name is form-encoded in UTF-8; spaces
        // become "+".
        val op = URLEncoder.encode(it, "UTF-8")
        addHeader("Sim-Operator-Name", op)
    }
    // Unlike the operator name, the operator code is added without encoding.
    simOperatorIdFactory()?.let { addHeader("Sim-Operator-Code", it) }
    payRegionFactory()?.let { addHeader("X-PAY-REGION", it) }
    countryFactory()?.let { addHeader("Country", it) }
    return this
}

fun formatAppVersionHeader(versionName: String): String {
    // 假设版本号格式为 "1.2.99"
    val parts = versionName.split(".")
    // Versions without exactly three parts only lose their dots: "1.2" gives "12".
    if (parts.size != 3) return versionName.replace(".", "")

    val major = parts[0]              // 不补零 -> "1"
    val minor = parts[1].padStart(2, '0') // 两位 -> "02"
    val patch = parts[2].padStart(3, '0') // 三位 -> "099"

    // Padding keeps each part at a fixed width, so "1.10.5" gives "110005". Longer parts are not
    // cut.
    return "$major$minor$patch" // 102099
}
