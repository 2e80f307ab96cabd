/*
 * Calls onLogout when a response signals logout, either by HTTP 401 or by a JSON body whose
 * top-level "code" is 109, 421 or 420. A 401 or an audio response is returned as it came. Any
 * other body is read into a string to find the code. It is then wrapped in a new body with the
 * same media type, because reading uses it up.
 */
package com.norlenex.ai.network.interceptor

import com.norlenex.ai.mobile.json.globalJson
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

class LogoutInterceptor(
    private val onLogout: () -> Unit  // 登出回调
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response: Response = chain.proceed(chain.request())
        val body: ResponseBody = response.body!!
        val mediaType = body.contentType()

        // 如果状态码是 401，直接触发登出
        if (response.code == 401) {
            onLogout.invoke()
            return response
        }

        // 需要触发登出的业务层 code
        val logoutCodes = setOf("109", "421", "420")
        val contentType = mediaType?.type
        // 音频响应不读取 body，直接返回
        if (contentType == "audio") {
            return response
        }
        // Reading consumes the body. If reading fails the error reaches the caller.
        val bodyString: String? = body.string()
        
        // 检查是否需要登出
        if (bodyString != null) {
            // A body that is not a JSON object, or whose "code" is not a primitive, fails here
            // silently and causes no logout. Both {"code":"421"} and {"code":421} give "421".
            runCatching {
                val jsonObject = globalJson.parseToJsonElement(bodyString).jsonObject
                jsonObject["code"]?.jsonPrimitive?.contentOrNull
            }.onSuccess { code ->
                if (code in logoutCodes) {
                    onLogout.invoke()
                }
            }
        }
        
        // body 已被读取，需要重新构建
        val newBody = (bodyString?.toResponseBody(mediaType) ?: "".toResponseBody(mediaType))
        // The caller gets the buffered text, or an empty body if the string was null.
        return response.newBuilder().body(newBody).build()
    }
}
