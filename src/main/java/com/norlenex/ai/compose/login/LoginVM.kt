/*
 * Drives email/password and Google one-tap sign-in, exposing progress and error state as
 * StateFlows for the UI to observe. Each sign-in clears PendingSessionHolder and calls ApiService.
 * On success it either saves the token and user info through userGateway, refreshes the push token
 * and invokes the callback, or, when the account is in deletion cooldown, parks the response and
 * callback and raises a dialog flag. The dialog then resolves through cancelDeletion, which
 * finishes the parked login, or declineCancelDeletion, which discards it and logs out. At
 * construction it polls Adjust attribution and reads a scheme link, so later login requests carry
 * channel and referrer fields.
 */
package com.norlenex.ai.compose.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.norlenex.ai.compose.login.data.LoginRepo
import com.norlenex.ai.compose.push.PushTokenHelper
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.middleware.common.app.AppGateway
import com.norlenex.ai.middleware.common.session.PendingSessionHolder
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.login.LoginRequest
import com.norlenex.ai.network.model.login.UserInfoResult
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.export.Event
import com.norlenex.ai.user.export.UserGateway

import kotlin.coroutines.resume

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import com.norlenex.ai.user.export.model.UserLevel
import com.norlenex.ai.user.export.model.UserModel

/**
 * Collaborators are constructor-injected, while ApiService, PendingSessionHolder and
 * PushTokenHelper are reached statically.
 */
class LoginVM(
    private val userGateway: UserGateway,
    private val loginRepo: LoginRepo,
    private val appGateway: AppGateway,
    private val tracker: Tracker,
) : ViewModel() {
    /**
     * Set only by googleAuth; email login uses the separate button flag below.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Set only around email/password login.
     */
    private val _isLoginButtonLoading = MutableStateFlow(false)
    val isLoginButtonLoading: StateFlow<Boolean> = _isLoginButtonLoading.asStateFlow()

    /**
     * Starts as a wrapper around null; each Google sign-in failure assigns a new
     * EmitTriggerWithParam holding the throwable.
     */
    private val _googleOneTapError = MutableStateFlow(EmitTriggerWithParam<Throwable?>(null))
    val googleOneTapError: StateFlow<EmitTriggerWithParam<Throwable?>> =
        _googleOneTapError.asStateFlow()

    /**
     * Raised by enterDeletionCooldown and lowered only by clearPendingDeletionCooldown.
     */
    private val _showDeletionCooldownDialog = MutableStateFlow(false)
    val showDeletionCooldownDialog: StateFlow<Boolean> = _showDeletionCooldownDialog.asStateFlow()

    /**
     * Makes cancelDeletion and declineCancelDeletion return early while a cancel request is in
     * flight.
     */
    private val _isCancelingDeletion = MutableStateFlow(false)
    val isCancelingDeletion: StateFlow<Boolean> = _isCancelingDeletion.asStateFlow()

    /**
     * Gets a new wrapper on each failed cancel-deletion call; a successful cancel leaves it
     * untouched.
     */
    private val _cancelDeletionError = MutableStateFlow(EmitTriggerWithParam<Throwable?>(null))
    val cancelDeletionError: StateFlow<EmitTriggerWithParam<Throwable?>> =
        _cancelDeletionError.asStateFlow()

    /**
     * Parked while the deletion-cooldown dialog is up; set together in enterDeletionCooldown and
     * cleared together in clearPendingDeletionCooldown.
     */
    private var pendingLoginResult: UserInfoResult? = null
    private var pendingLoginCallback: ApiCallback<UserInfoResult>? = null

    /**
     * Adjust 归因回读到的 Facebook install referrer。
     */
    private var fbInstallReferrer: String = ""

    /**
     * Adjust 归因回读到的广告渠道。
     * - `Meta`: fbInstallReferrer 非空时判定
     * - 否则为 Adjust 归因中的 network
     */
    private var advertiseChannel: String = ""

    /**
     * 深链来源。
     * 来自 [com.norlenex.ai.middleware.common.app.AppGateway],
     * 当前直接透传给登录接口。
     */
    private var referrer: String = ""

    /**
     * Attribution and referrer load asynchronously, so a login started before they arrive sends
     * the empty defaults.
     */
    init {
        loadAdjustAttribution()
    }

    fun login(email: String, password: String, callback: ApiCallback<UserInfoResult>) {
        viewModelScope.launch {
            _isLoginButtonLoading.value = true
            // Drops any token left in the holder by an earlier cooldown response before the new
            // attempt.
            PendingSessionHolder.clear()
            // Credentials are stored before the request, so they persist even when the login
            // fails.
            loginRepo.saveEmail(email)
            loginRepo.savePassword(password)
            // Any exception from the call or from getDataAssertNoErrorsNotNull becomes a failed
            // Result and goes to onFailure.
            val loginResult = runCatching {
                ApiService.getInstance().login(
                    LoginRequest.createDefault(
                        email = email,
                        password = password,
                        fbInstallReferrer = fbInstallReferrer,
                        advertiseChannel = advertiseChannel,
                        referer = referrer,
                    )
                ).getDataAssertNoErrorsNotNull()
            }

            loginResult.onSuccess { resp ->
                AppLogger.i { "Login Success, $resp" }
                _isLoginButtonLoading.value = false
                // A cooldown account is not logged in yet: nothing is saved, and the callback
                // waits for the user's choice in the dialog.
                if (resp.inDeletionCooldown) {
                    enterDeletionCooldown(resp, callback)
                    return@onSuccess
                }

                // saveLoginSession suspends, so the token and user info are stored before the
                // push-token check and the callback run.
                saveLoginSession(resp)
                PushTokenHelper.checkAndUpdatePushToken(viewModelScope, userGateway, appGateway, true)
                callback.onSuccess(resp)
            }.onFailure { throwable ->
                AppLogger.e(throwable) { "Login Failed" }
                _isLoginButtonLoading.value = false
                callback.onError(throwable)
            }
        }
    }

    /**
     * Follows the same flow as login, but it is tracked by isLoading, also publishes failures to
     * googleOneTapError, and stores no credentials.
     */
    fun googleAuth(idToken: String, callback: ApiCallback<UserInfoResult>) {
        viewModelScope.launch {
            _isLoading.value = true
            PendingSessionHolder.clear()
            val loginResult = runCatching {
                val signInRequest = LoginRequest.createGoogleOneTap(
                    idToken = idToken,
                    fbInstallReferrer = fbInstallReferrer,
                    advertiseChannel = advertiseChannel,
                    referer = referrer,
                )
                // A request built without auth is rejected locally, so no network call is made and
                // the failure path reports this message.
                if (signInRequest.auth == null) {
                    throw IllegalArgumentException("Google login seems has some problem\nPlease try again later")
                }
                ApiService.getInstance().login(signInRequest).getDataAssertNoErrorsNotNull()
            }

            loginResult.onSuccess { resp ->
                AppLogger.i { "Login Success, $resp" }
                _isLoading.value = false
                if (resp.inDeletionCooldown) {
                    enterDeletionCooldown(resp, callback)
                    return@onSuccess
                }

                saveLoginSession(resp)
                PushTokenHelper.checkAndUpdatePushToken(viewModelScope, userGateway, appGateway, true)
                callback.onSuccess(resp)
            }.onFailure { throwable ->
                AppLogger.e(throwable) { "Login Failed" }
                // The error is emitted before loading is cleared, and it is also passed to the
                // callback.
                _googleOneTapError.value = EmitTriggerWithParam(throwable)
                _isLoading.value = false
                callback.onError(throwable)
            }
        }
    }

    /**
     * A null or empty token keeps whatever token userGateway already holds, while the user info is
     * overwritten every time.
     */
    private suspend fun saveLoginSession(resp: UserInfoResult) {
        resp.token?.takeIf { it.isNotEmpty() }?.let { token ->
            userGateway.updateToken(token)
        }
        userGateway.updateUserInfo(resp.toModel())
    }

    /**
     * The token goes only to PendingSessionHolder, not to userGateway, until the user decides in
     * the dialog.
     */
    private fun enterDeletionCooldown(
        resp: UserInfoResult,
        callback: ApiCallback<UserInfoResult>,
    ) {
        PendingSessionHolder.token = resp.token
        pendingLoginResult = resp
        pendingLoginCallback = callback
        _showDeletionCooldownDialog.value = true
    }

    private fun clearPendingDeletionCooldown() {
        _showDeletionCooldownDialog.value = false
        pendingLoginResult = null
        pendingLoginCallback = null
    }

    fun cancelDeletion() {
        if (_isCancelingDeletion.value) return
        viewModelScope.launch {
            _isCancelingDeletion.value = true
            runCatching {
                // A failure here keeps the dialog and the parked login, so the user can retry or
                // decline.
                ApiService.getInstance().cancelUserDeletion().getDataAssertNoErrors()
            }.onSuccess {
                val resp = pendingLoginResult
                val callback = pendingLoginCallback
                // If the parked response or callback is missing, the dialog is closed without
                // logging in and no callback fires.
                if (resp == null || callback == null) {
                    AppLogger.e { "Deletion canceled but pending login session is missing" }
                    PendingSessionHolder.clear()
                    clearPendingDeletionCooldown()
                    _isCancelingDeletion.value = false
                    return@onSuccess
                }

                // The session is stored first, then the pending token and dialog are dropped, then
                // the push token is refreshed and the caller notified; the busy flag drops last.
                saveLoginSession(resp)
                PendingSessionHolder.clear()
                clearPendingDeletionCooldown()
                PushTokenHelper.checkAndUpdatePushToken(viewModelScope, userGateway, appGateway, true)
                callback.onSuccess(resp)
                _isCancelingDeletion.value = false
            }.onFailure { throwable ->
                AppLogger.e(throwable) { "Failed to cancel deletion" }
                _cancelDeletionError.value = EmitTriggerWithParam(throwable)
                _isCancelingDeletion.value = false
            }
        }
    }

    /**
     * Discards the parked login without a server call, then logs out in the background; logout
     * errors are only logged.
     */
    fun declineCancelDeletion() {
        if (_isCancelingDeletion.value) return
        PendingSessionHolder.clear()
        clearPendingDeletionCooldown()
        viewModelScope.launch {
            runCatching { userGateway.logout() }
                .onFailure { AppLogger.e(it) { "Failed to logout" } }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The pending token is tied to this ViewModel's lifetime and is cleared with it.
        PendingSessionHolder.clear()
    }

    /**
     * Starts two independent coroutines: attribution polling and a one-shot scheme-link read.
     */
    private fun loadAdjustAttribution() {
        viewModelScope.launch {
            var elapsedTime = 0L
            // With a 10 s interval and a 60 s budget, fetches run at 0, 10, ... 60 s, seven
            // attempts in all, stopping early once advertiseChannel is non-empty.
            while (elapsedTime <= ADJUST_POLL_DURATION_MS) {
                fetchAdjustAttribution()
                // An attribution with neither a network nor a Facebook referrer leaves the channel
                // empty, so polling continues.
                if (advertiseChannel.isNotEmpty()) {
                    return@launch
                }
                delay(ADJUST_POLL_INTERVAL_MS)
                elapsedTime += ADJUST_POLL_INTERVAL_MS
            }
        }
        viewModelScope.launch {
            referrer = appGateway.getSchemeLinkUrl()
        }
    }

    private suspend fun fetchAdjustAttribution() {
        // Wraps the Adjust callback so the coroutine suspends until Adjust answers; the answer may
        // be null.
        val attribution =
            suspendCancellableCoroutine<AdjustAttribution?> { continuation ->
                Adjust.getAttribution { attribution ->
                    continuation.resume(attribution)
                }
            }
        // Each fetch overwrites both fields, even with empty values.
        fbInstallReferrer = attribution?.fbInstallReferrer.orEmpty()
        // Example: a non-empty fbInstallReferrer yields "Meta" whatever the network is; otherwise
        // the network is used, or an empty string when it is missing.
        advertiseChannel = when {
            fbInstallReferrer.isNotEmpty() -> "Meta"
            attribution != null -> attribution.network.orEmpty()
            else -> ""
        }
    }

    fun trackPageView() {
        // Tracking runs fire-and-forget on viewModelScope.
        viewModelScope.launch { tracker.track(Event.LandingView) }
    }

    fun trackSignupClick(method: String) {
        // The method string is sent as the signup_method parameter.
        viewModelScope.launch { tracker.track(Event.LandingSignupClick, mapOf("signup_method" to method)) }
    }

    private companion object {
        /**
         * Interval and total budget for the attribution poll in loadAdjustAttribution.
         */
        const val ADJUST_POLL_INTERVAL_MS = 10_000L
        const val ADJUST_POLL_DURATION_MS = 60_000L
    }
}

/**
 * Builds a UserModel from the network result; userLevel is parsed from its string form by
 * UserLevel.fromString, and the other fields are passed positionally or by name.
 */
fun UserInfoResult.toModel(): UserModel{
    return UserModel(id, ids, isVip, userName, email, avatar, hasChat, gender,
        birthday, nickname, isFinishRegister,
        userMemoryStatus = userMemoryStatus,
        userLevel = UserLevel.fromString(userLevel),
        userRegisterEventExist = userRegisterEventExist)
}
