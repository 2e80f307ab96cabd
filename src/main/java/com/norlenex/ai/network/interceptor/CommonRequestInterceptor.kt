/*
 * Adds the shared headers to an OkHttp Request.Builder and formats the app version for them.
 * Values come from the config and from factory lambdas. Each lambda is called once per merge, so
 * its value can change from one request to the next. Nullable factories that return null add no
 * header.
 */
package com.norlenex.ai.network.interceptor

import androidx.annotation.VisibleForTesting

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.network.getDefaultLang
import com.norlenex.ai.network.getRegionTag

import java.net.URLEncoder

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

private const val ACCEPT_JSON = "application/json, text/plain, */*"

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
    return apply {
        if (needAcceptHeader) {
            addHeader("accept", ACCEPT_JSON)
        }

        // A null device number still sends the header, with an empty value.
        addHeader("Device-No", deviceNumberFactory() ?: "")

        // 仅在未设置时添加默认语言
        if (build().header("Accept-Language") == null) {
            // header replaces while addHeader appends. The check above builds a throwaway request,
            // so an Accept-Language the caller already set is kept.
            header("Accept-Language", getDefaultLang())
        }

        addHeader("Source-Platform", "android")
        addHeader("Timezone", timeZoneFactory())
        addHeader("App-Version", formatAppVersionHeader(appConfig.appVersionName))
        addHeader("X-App-Name", appConfig.appName)
        addHeader("X-SYSTEM-REGION", getRegionTag())

        simOperatorNameFactory()?.let {
            // The operator name is URL-encoded because OkHttp rejects non-ASCII header values.
            addHeader("Sim-Operator-Name", URLEncoder.encode(it, "UTF-8"))
        }
        simOperatorIdFactory()?.let { addHeader("Sim-Operator-Code", it) }
        payRegionFactory()?.let { addHeader("X-PAY-REGION", it) }
        countryFactory()?.let { addHeader("Country", it) }
    }
}

@VisibleForTesting
fun formatAppVersionHeader(versionName: String): String {
    val segments = versionName.split(".")
    // Exactly three segments become the major, a two-digit minor and a three-digit patch, so 1.2.3
    // gives 102003. Any other count just drops the dots, so 1.2 gives 12.
    if (segments.size != 3) {
        return versionName.replace(".", "")
    }

    val major = segments[0]
    val minor = segments[1].padStart(2, '0')
    val patch = segments[2].padStart(3, '0')
    return "$major$minor$patch"
}

/**
 * Adds the common headers to every request. The factories are called on every request;
 * isOpenStatisticsHeader off leaves out the JSON accept header (server-sent event streams set
 * their own).
 */
class CommonRequestInterceptor(
    private val appConfigModel: AppConfigModel,
    private val isOpenStatisticsHeader: Boolean = true,
    private val visitorIdFactory: () -> String?,
    private val timeZoneFactory: () -> String,
    private val simOpNameFactory: () -> String?,
    private val simOpIdFactory: () -> String?,
    private val payRegionFactory: () -> String?,
    private val countryCodeFactory: () -> String?,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .mergeCommonHeaders(
                    appConfig = appConfigModel,
                    needAcceptHeader = isOpenStatisticsHeader,
                    deviceNumberFactory = visitorIdFactory,
                    timeZoneFactory = timeZoneFactory,
                    simOperatorNameFactory = simOpNameFactory,
                    simOperatorIdFactory = simOpIdFactory,
                    payRegionFactory = payRegionFactory,
                    countryFactory = countryCodeFactory,
                )
                .build(),
        )
}
