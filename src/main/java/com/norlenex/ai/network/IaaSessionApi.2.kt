package com.norlenex.ai.network

import com.norlenex.ai.mobile.json.globalJson

import java.util.concurrent.TimeUnit

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.KotlinSerializationConverterFactory

/**
 * One shared client; per-call clients built from it with newBuilder() reuse its connection pool
 * and dispatcher.
 */
private val iaaSessionClient: OkHttpClient by lazy {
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
                    KotlinSerializationConverterFactory.create(
                        globalJson,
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
