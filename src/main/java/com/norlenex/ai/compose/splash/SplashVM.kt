/*
 * Runs the splash screen's startup work: on creation a background job requests a config refresh,
 * caches onboarding guide bots for a logged-in user, reads the login state and then raises a
 * "prepared" flag. The screen reads isPreparedDataFlow, isLoginFlow and the user flow from
 * UserGateway, and isLoginFlow should only be trusted once prepared is true. Callers also pass in
 * scheme link URLs to store and deeplink URLs, which are queued in MemoryCache and logged
 * parameter by parameter.
 */
package com.norlenex.ai.compose.splash

import android.app.Application
import android.net.Uri
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.compose.config.ConfigGateway
import com.norlenex.ai.compose.config.model.ConfigConstants
import com.norlenex.ai.compose.login.data.LoginRepo
import com.norlenex.ai.compose.onboarding.data.OnboardingChatStorage
import com.norlenex.ai.middleware.common.app.AppGateway
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.login.ProfileV2Response
import com.norlenex.ai.network.model.login.UserProfileRequest
import com.norlenex.ai.user.export.UserGateway
import com.norlenex.ai.user.export.model.UserModel
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SplashVM(
    application: Application,
    private val appConfigModel: AppConfigModel,
    private val userGateway: UserGateway,
    private val loginRepo: LoginRepo,
    private val appGateway: AppGateway,
    private val configGateway: ConfigGateway,
    private val onboardingChatStorage: OnboardingChatStorage,
) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "SplashVM"
    }

    /**
     * Set to true exactly once, by the init job, whether or not its timed block finished.
     */
    private val _isPreparedDataFlow = MutableStateFlow(false)
    val isPreparedDataFlow: StateFlow<Boolean> = _isPreparedDataFlow.asStateFlow()

    /**
     * Stays false if the timeout ends the block before the login check is published.
     */
    private val _isLoginFlow = MutableStateFlow(false)
    val isLoginFlow: StateFlow<Boolean> = _isLoginFlow.asStateFlow()

    val userFlow: Flow<UserModel?> = userGateway.userFlow

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // The timeout only cancels at suspension points. On timeout the block returns null,
            // the login flag keeps its default false, and the prepared flag is still set below.
            withTimeoutOrNull(6.seconds) {
    
                // This only launches a separate coroutine on the view model scope, so the config
                // query is neither awaited nor bound by the 6-second timeout.
                loadXmasConfig()
                fetchAndSaveGuideBots()
    
                val isLogin = userGateway.isLogin()
                // Blocks the IO thread for 2000 ms before the login state is published, so
                // whenever this line is reached, preparation takes at least two seconds.
                SystemClock.sleep(2000)
                _isLoginFlow.value = isLogin
            }

            _isPreparedDataFlow.value = true
        }
    }

    private suspend fun fetchAndSaveGuideBots() {
        if (!userGateway.isLogin()) return
        // If getUserInfo throws or returns null, the id becomes empty and the guide-bot step is
        // skipped.
        val userId = runCatching { userGateway.getUserInfo()?.id ?: "" }.getOrDefault("")
        if (userId.isEmpty()) return
        // 如果本地已有完成标记，直接跳过，无需重复请求
        if (onboardingChatStorage.isOnboardingDone(userId)) return
        runCatching {
            val response = ApiService.getInstance().saveUserProfile(UserProfileRequest("", null, false, "", null))
            // The profile is requested with an empty request, and the cast accepts a null payload,
            // which yields null guide bots.
            val profileData = response.getDataAssertNoErrors() as ProfileV2Response?
            profileData?.guideBots
        }.onSuccess { guideBots ->
            if (!guideBots.isNullOrEmpty()) {
                // A non-empty list is saved without marking onboarding done. A null or empty list
                // marks it done instead, so later launches return early.
                onboardingChatStorage.saveGuideBots(userId, guideBots)
            } else {
                // guideBots 为空，标记完成
                onboardingChatStorage.markOnboardingDone(userId, false)
            }
        }.onFailure { e ->
            AppLogger.e(TAG, e) { "fetchAndSaveGuideBots failed" }
        }
    }

    fun saveSchemeLinkUrl(schemeLinkUrl: String?) {
        AppLogger.d(TAG) { "Saving scheme link URL: $schemeLinkUrl" }
        viewModelScope.launch {
            // A null URL is stored as an empty string.
            appGateway.setSchemeLinkUrl(schemeLinkUrl ?: "")
        }
    }

    private fun loadXmasConfig() {
        viewModelScope.launch {
            configGateway.queryAndSaveConfigs(ConfigConstants.TypeXmasConfig)
        }
    }

    fun parseDeeplinkParams(url: String?) {
        if (!url.isNullOrEmpty()) {
            // Every non-empty URL is queued here before any parsing, so a malformed URL is still
            // delivered. Everything after this point only logs.
            MemoryCache.pendingChatDeepLink.receive(url)
        }
        if (url.isNullOrEmpty()) {
            AppLogger.d(TAG) { "No deeplink URL to parse" }
            return
        }

        try {
            AppLogger.i(TAG) { "=== Parsing Adjust Deeplink ===" }
            AppLogger.i(TAG) { "Full URL: $url" }

            val uri = Uri.parse(url)

            // Parse all query parameters
            val params = mutableMapOf<String, String>()
            // A repeated name is logged once, with its first value, because getQueryParameter
            // returns the first match. For example, "?botid_home=7&src=ad" logs two entries.
            uri.queryParameterNames.forEach { paramName ->
                uri.getQueryParameter(paramName)?.let { paramValue ->
                    params[paramName] = paramValue
                }
            }

            if (params.isNotEmpty()) {
                AppLogger.i(TAG) { "Query Parameters:" }
                params.forEach { (key, value) ->
                    AppLogger.i(TAG) { "  $key = $value" }
                }
            } else {
                AppLogger.d(TAG) { "No query parameters found in URL" }
            }

            // Parse botid_home parameter (case-sensitive)
            val botIdHome = uri.getQueryParameter("botid_home")
            if (botIdHome != null) {
                AppLogger.i(TAG) { "=== botid_home Found ===" }
                AppLogger.i(TAG) { "botid_home: $botIdHome" }
                AppLogger.i(TAG) { "======================" }
            } else {
                AppLogger.d(TAG) { "botid_home parameter not found in URL" }
            }

            AppLogger.i(TAG) { "=== Deeplink Parsing Complete ===" }

        } catch (e: Exception) {
            // Parse errors are only logged, and the URL has already been queued above.
            AppLogger.e(TAG, e) { "Error parsing deeplink URL" }
        }
    }
}
