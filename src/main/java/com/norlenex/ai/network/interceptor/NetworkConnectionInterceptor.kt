/*
 * Turns a missing connection and some transport failures into a made-up HTTP 200 response whose
 * JSON body has the ApiResponse shape, so callers read an error code instead of catching an
 * exception. Connectivity is checked before the request is sent. If there is no active network
 * with internet capability, the request never goes out. DNS failure gives code 100003. No network,
 * socket, timeout and TLS handshake failures give code 100002. Any other exception still reaches
 * the caller.
 */
package com.norlenex.ai.network.interceptor

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.network.model.ApiResponse
import kotlinx.serialization.encodeToString
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException

class NetworkConnectionInterceptor(private val context: Context) : Interceptor {
    
    override fun intercept(chain: Interceptor.Chain): Response {
        // 检查网络连接状态
        if (!isNetworkAvailable(context)) {
            return createNoNetworkResponse(chain)
        }
        
        // 尝试执行网络请求
        return try {
            // SocketTimeoutException is not a subclass of SocketException, so it needs its own
            // catch.
            chain.proceed(chain.request())
        } catch (e: SocketException) {
            // 网络断开异常
            createNoNetworkResponse(chain)
        } catch (e: SocketTimeoutException) {
            // 超时异常
            createNoNetworkResponse(chain)
        } catch (e: SSLHandshakeException) {
            // SSL握手异常
            createNoNetworkResponse(chain)
        } catch (e: UnknownHostException) {
            // 域名解析失败
            createErrorResponse(chain, "100003", "Network error, please try again later")
        }
    }
    
    /**
     * 创建无网络连接的错误响应
     */
    private fun createNoNetworkResponse(chain: Interceptor.Chain): Response {
        // The same code 100002 is used both for "no network before sending" and for failures on
        // the socket.
        return createErrorResponse(chain, "100002", "Network disconnected")
    }
    
    /**
     * 创建错误响应
     */
    private fun createErrorResponse(
        chain: Interceptor.Chain,
        code: String,
        message: String
    ): Response {
        val responseBody = ApiResponse<Nothing>(
            code = code,
            message = message,
            result = null
        )
        
        // The result is null, so the body carries only the code and the message.
        val json = globalJson.encodeToString(responseBody)
        
        // Status 200 makes later code treat this as a normal reply and parse the body. The error
        // is carried only in the JSON code field.
        return Response.Builder()
            .request(chain.request())
            .protocol(Protocol.HTTP_1_1)
            .message(message)
            .code(200)
            .body(json.toResponseBody("application/json".toMediaType()))
            .build()
    }
    
    /**
     * 检查网络连接状态
     */
    private fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, or no capabilities reported for it, the device counts as
        // offline.
        val network = connectivityManager.activeNetwork ?: return false
        val activeNetwork = connectivityManager.getNetworkCapabilities(network) ?: return false
        
        // This is the capability the network declares, not a checked connection. A captive portal
        // can pass this test and then fail on the socket.
        return activeNetwork.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
