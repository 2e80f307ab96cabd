/*
 * Declares the Iaa session and send-permit calls and builds a Retrofit client for them against a
 * given base URL. All clients derive from one lazily built OkHttp base with fixed timeouts, no
 * automatic retries or redirects, and a NonReplayingIaaPostInterceptor. Each createIaaSessionApi
 * call derives a new client from it that stamps the caller's headers on every request, then wraps
 * the Retrofit Api in CapturedIaaSessionApi.
 */
package com.norlenex.ai.network

import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.network.model.ApiResponse
import com.norlenex.ai.network.model.chat.NetworkSendMsgPermit
import com.norlenex.ai.network.model.iaa.IaaCanWatchAdRequest
import com.norlenex.ai.network.model.iaa.IaaCanWatchAdVO
import com.norlenex.ai.network.model.iaa.IaaGenerateIdRequest
import com.norlenex.ai.network.model.iaa.IaaGenerateIdVO
import com.norlenex.ai.network.model.iaa.IaaReportWatchedVO
import com.norlenex.ai.network.model.iaa.IaaReportWatchedWireRequest
import com.norlenex.ai.network.model.iaa.IaaWatchStatusVO
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

interface IaaSessionApi {
    val isProductionApi: Boolean

    suspend fun canWatchIaaAd(request: IaaCanWatchAdRequest): ApiResponse<IaaCanWatchAdVO>

    suspend fun generateIaaId(request: IaaGenerateIdRequest): ApiResponse<IaaGenerateIdVO>

    suspend fun getIaaWatchStatus(iaaId: String): ApiResponse<IaaWatchStatusVO>

    suspend fun reportWatched(request: IaaReportWatchedWireRequest): ApiResponse<IaaReportWatchedVO>

    suspend fun getSendMsgPermit(): ApiResponse<NetworkSendMsgPermit>

    suspend fun skipChatRewarded(): ApiResponse<Unit>
}

/**
 * Clients derived through newBuilder share this client's connection pool and dispatcher, so
 * creating many session APIs doesn't open separate pools.
 */
private val iaaSessionClient: OkHttpClient by lazy {
    // Connection failures and 3xx responses are surfaced to the caller instead of being retried or
    // followed, so OkHttp itself never resends a request.
    OkHttpClient.Builder()
        .callTimeout(30L, TimeUnit.SECONDS)
        .readTimeout(30L, TimeUnit.SECONDS)
        .connectTimeout(30L, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .followRedirects(false)
        .followSslRedirects(false)
        .addInterceptor(NonReplayingIaaPostInterceptor())
        .build()
}

/**
 * The header interceptor is added after NonReplayingIaaPostInterceptor, so that one runs first,
 * and headers() replaces every header already on the request with the given set.
 */
fun createIaaSessionApi(baseUrl: String, headers: Headers): IaaSessionApi =
    iaaSessionClient.newBuilder()
        .addInterceptor(
            Interceptor { chain ->
                chain.proceed(chain.request().newBuilder().headers(headers).build())
            },
        )
        .build()
        .let { client ->
            Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(
                    globalJson.asConverterFactory(
                        "application/json; charset=UTF8".toMediaType(),
                    ),
                )
                .build()
                .create(Api::class.java)
                .let { api ->
                    // Capturing is only enabled against the production host
                    CapturedIaaSessionApi(
                        api,
                        baseUrl == "https://api.service.example",
                    )
                }
        }
