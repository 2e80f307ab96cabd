/*
 * Launches a coroutine that, for a logged-in user, reads the current FCM token, compares it with
 * the token cached by the app gateway, and binds it to the server when they differ or when
 * skipCheck is set. The cache is written only after the server answers true, so a failed bind is
 * tried again on the next call. Errors are logged, never thrown to the caller.
 */
package com.norlenex.ai.compose.push

import com.google.firebase.messaging.FirebaseMessaging
import com.norlenex.ai.middleware.common.app.AppGateway
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.push.PushTokenBindRequest
import com.norlenex.ai.network.model.push.PushTokenType
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

object PushTokenHelper {
    
    private const val TAG = "PushTokenHelper"
    
    /**
     * 检查并更新推送令牌（令牌未变化且不跳过检查时不上报）
     * 
     * @param scope 协程作用域
     * @param userGateway 用户网关，用于检查登录状态
     * @param appGateway 应用网关，用于读写已缓存的令牌
     * @param skipCheck 是否跳过检查
     */
    fun checkAndUpdatePushToken(scope: CoroutineScope, userGateway: UserGateway, appGateway: AppGateway, skipCheck: Boolean = false) {
        // Fire-and-forget: the caller gets no result, and the work stops if the scope is
        // cancelled.
        scope.launch {
            try {
                // 检查用户是否已登录
                if (!userGateway.isLogin()) {
                    AppLogger.d(TAG) { "User not logged in, skipping push token check" }
                    return@launch
                }
                
                // Suspends until the Firebase task completes; a failed task throws here and lands
                // in the outer catch.
                val currentToken = FirebaseMessaging.getInstance().token.await()

                // 获取当前已上报的token
                val cachedToken = appGateway.getCachedPushToken()

                // With cached and current both "abc", the call returns here unless skipCheck is
                // true, which re-binds the same token.
                if (currentToken == cachedToken && !skipCheck) {
                    AppLogger.d(TAG) { "FCM token unchanged, no update needed" }
                    return@launch
                }

                AppLogger.i(TAG) { "FCM token changed, updating to server" }
                AppLogger.d(TAG) { "Cached: $cachedToken, Current: $currentToken" }

                // 上传新token到服务器
                val result = runCatching {
                    val response = ApiService.getInstance()
                        .bindPushToken(PushTokenBindRequest(currentToken, PushTokenType.FCM))
                    val res = response.getDataAssertNoErrors()
                    // Both false and null count as a failed bind, so the cache is left unchanged.
                    if(res != true){
                        AppLogger.w("AppGateway") { "Push token update failed with false response" }
                        return@runCatching false
                    }
                    appGateway.setCachedPushToken(currentToken)
                    AppLogger.i("AppGateway") { "Push token updated successfully: $currentToken" }
                    true
                }
                result.onFailure {
                    AppLogger.e("AppGateway", it) { "Failed to update push token: $currentToken" }
                }
                // Both a false response and a thrown exception give false here.
                val handled = result.getOrDefault(false)
                AppLogger.i(TAG) { "Token change update result: $handled" }
                
            } catch (e: Exception) {
                AppLogger.e(TAG, e) { "Failed to check and update push token" }
            }
        }
    }

}
