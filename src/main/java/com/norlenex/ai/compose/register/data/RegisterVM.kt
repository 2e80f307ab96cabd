/*
 * Drives the signup profile flow: it collects attribution data from the Adjust SDK, submits the
 * profile to the backend and then refreshes the stored user, persists guide bots and pre-caches
 * their media. Three StateFlows let the UI show a random-name spinner, the loaded user and a
 * save-in-progress state. Step-by-step profile answers are written to and read back from
 * RegisterStorage, keyed by user id, so an interrupted signup can resume. The attribution fields
 * are shared state: the init-time polling loop and saveUserProfile both fill them through
 * fetchAdjustAttribution, and the save request reads whatever they hold at that moment. Password
 * reset and funnel tracking calls are forwarded to helper functions inside viewModelScope.
 */
package com.norlenex.ai.compose.register.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import coil3.ImageLoader
import coil3.request.ImageRequest
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.norlenex.ai.comp.component.video.data.VideoCacheUtil
import com.norlenex.ai.compose.onboarding.OnboardingBotModel
import com.norlenex.ai.compose.onboarding.toOnboardingBotModel
import com.norlenex.ai.compose.onboarding.data.OnboardingChatStorage
import com.norlenex.ai.compose.register.GenderOption
import com.norlenex.ai.compose.register.UserProfileStep
import com.norlenex.ai.export.SexPreference
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.login.ProfileV2Response
import com.norlenex.ai.network.model.login.UserProfileRequest
import com.norlenex.ai.network.model.login.ValidEmailResult
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.TrackerDestination
import com.norlenex.ai.track.export.Event
import com.norlenex.ai.user.export.UserGateway
import com.norlenex.ai.user.export.model.UserModel
import java.math.BigInteger
import java.security.MessageDigest
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class RegisterVM(
    application: Application,
    internal val userGateway: UserGateway,
    internal val tracker: Tracker,
    private val registerStorage: RegisterStorage,
    private val onboardingChatStorage: OnboardingChatStorage,
    private val imageLoader: ImageLoader,
) : AndroidViewModel(application) {

    /** Signup method reported with the register and signup-complete tracking events. */
    var signupMethod: String? = null

    // ---- Shuffle generating state ----

    private val _isShuffleGenerating = MutableStateFlow(false)
    /**
     * Read-only view of the spinner flag; only getRandomUsername changes it.
     */
    val isShuffleGenerating: StateFlow<Boolean> = _isShuffleGenerating.asStateFlow()

    /**
     * Null until loadUserModel finishes; it is not refreshed automatically after registration.
     */
    private val _userModel = MutableStateFlow<UserModel?>(null)
    val userModel: StateFlow<UserModel?> = _userModel.asStateFlow()

    /**
     * Guards saveUserProfile against overlapping submissions and drives the UI's saving indicator.
     */
    private val _isSavingProfile = MutableStateFlow(false)
    val isSavingProfile: StateFlow<Boolean> = _isSavingProfile.asStateFlow()


    private companion object {
        // The polling loop fetches at elapsed 0, 10 000, … 60 000 ms, so it makes at most seven
        // attempts over about 70 seconds.
        const val ADJUST_POLL_INTERVAL_MS = 10_000L
        const val ADJUST_POLL_DURATION_MS = 60_000L
        // Upper bound on the extra attribution wait inside saveUserProfile, so a slow SDK cannot
        // hold up the profile request for longer than this.
        const val ADJUST_FETCH_TIMEOUT_MS = 2_000L
    }

    /**
     * Empty means no Meta referrer is known yet; it is sent to the backend as null in that case.
     */
    private var fbInstallReferrer: String = ""

    /**
     * Emptiness of this field is the loop's stop condition and the trigger for the last-chance
     * fetch before saving.
     */
    private var advertiseChannel: String = ""

    init {
        loadAdjustAttribution()
    }

    /**
     * Poll Adjust SDK for attribution data. On first launch attribution may not
     * be available immediately, so we retry every [ADJUST_POLL_INTERVAL_MS] for
     * up to [ADJUST_POLL_DURATION_MS] until advertiseChannel is ready.
     */
    private fun loadAdjustAttribution() {
        // Runs in viewModelScope, so polling stops when the ViewModel is cleared.
        viewModelScope.launch {
            var elapsed = 0L
            while (elapsed <= ADJUST_POLL_DURATION_MS) {
                fetchAdjustAttribution()
                if (advertiseChannel.isNotEmpty()) break
                delay(ADJUST_POLL_INTERVAL_MS)
                elapsed += ADJUST_POLL_INTERVAL_MS
            }
        }
    }

    /**
     * Suspends until the Adjust callback delivers attribution, which may be null, and then
     * overwrites both fields, including with empty values.
     */
    internal suspend fun fetchAdjustAttribution() {
        val attribution = suspendCancellableCoroutine<AdjustAttribution?> { cont ->
            Adjust.getAttribution { cont.resume(it) }
        }
        // With a null attribution, both fields become empty, so the polling loop keeps going.
        fbInstallReferrer = attribution?.fbInstallReferrer.orEmpty()
        // Prefer fbInstallReferrer for Meta campaigns; fallback to attribution.network
        advertiseChannel =
            if (fbInstallReferrer.isNotEmpty()) "Meta" else attribution?.network.orEmpty()
    }

    fun loadUserModel() {
        viewModelScope.launch {
            // Suspends on the gateway and publishes the result, which may be null, to observers.
            _userModel.value = userGateway.getUserInfo()
        }
    }

    /**
     * Call the backend random-username API with a minimum 1-second loading time.
     * Sets [isShuffleGenerating] to true before the request, back to false after
     * the 1-second wait. Reports the new name through [callback], or the error.
     */
    fun getRandomUsername(callback: ApiCallback<String>) {
        viewModelScope.launch {
            _isShuffleGenerating.value = true
            // The `!!` turns a null payload into an exception, so a missing name reaches
            // callback.onError rather than onSuccess.
            runCatching {
                ApiService.getInstance().getRandomUsername()
                    .getDataAssertNoErrors()!!
            }.onSuccess { name ->
                delay(1000L)
                // The one-second wait comes after the response in both branches, so the spinner
                // stays on for the response time plus one second.
                _isShuffleGenerating.value = false
                callback.onSuccess(name)
            }.onFailure { error ->
                delay(1000L)
                _isShuffleGenerating.value = false
                callback.onError(error)
            }
        }
    }

    /**
     * Submits the collected profile data in a single request and reports the
     * guide bots through [callback]. Ignored while a save is already running.
     */
    fun saveUserProfile(
        gender: String?,
        birthday: String,
        sexPreference: Int? = null,
        nickname: String,
        callback: ApiCallback<List<OnboardingBotModel>>,
    ) {
        // The check runs before the coroutine starts, and the flag is only set once the coroutine
        // runs.
        if (_isSavingProfile.value) return
        viewModelScope.launch {
            _isSavingProfile.value = true
            try {
            // Wait up to 2 s for Meta referrer before sending — don't block indefinitely
            if (advertiseChannel.isEmpty()) {
                // withTimeoutOrNull returns null on timeout and leaves the fields as they were,
                // while runCatching absorbs SDK errors, so the save always proceeds.
                runCatching {
                    withTimeoutOrNull(ADJUST_FETCH_TIMEOUT_MS) {
                        fetchAdjustAttribution()
                    }
                }
            }
            runCatching {
                // Empty attribution strings are sent as null rather than as blank values.
                ApiService.getInstance().saveUserProfile(
                    UserProfileRequest(
                        birthday = birthday, gender = gender, isRegister = true,
                        nickname = nickname, sexPreference = sexPreference,
                        fbInstallReferrer = fbInstallReferrer.takeIf { it.isNotEmpty() },
                        advertiseChannel = advertiseChannel.takeIf { it.isNotEmpty() },
                    )
                ).getDataAssertNoErrors()
            }.onSuccess { response: ProfileV2Response? ->
                val guideBots = response?.guideBots.orEmpty()
                // Each post-register step runs in its own runCatching so a
                // failure in one does not skip the next. The user info refresh
                // runs first so userGateway.getUserInfo() below returns the
                // user id for the guide-bots storage.
                runCatching {
                    // If this refresh fails, getUserInfo below may return no id, and the guide
                    // bots are then cached but not saved.
                    userGateway.queryAndSaveUserInfo()
                }.onFailure {
                    AppLogger.e(it) { "Post-register: refresh user info failed" }
                }
                runCatching {
                    // clearProfileProgress launches its own coroutine, so the callback can fire
                    // before storage is actually cleared.
                    clearProfileProgress()
                }.onFailure {
                    AppLogger.e(it) { "Post-register: clear progress failed" }
                }
                // Persist guide_bots + pre-cache assets in its own runCatching.
                if (guideBots.isNotEmpty()) {
                    runCatching {
                        // A failed or null user lookup becomes an empty id, which skips the
                        // storage write but still lets pre-caching run.
                        val userId = runCatching { userGateway.getUserInfo()?.id.orEmpty() }
                            .getOrDefault("")
                        if (userId.isNotEmpty()) {
                            onboardingChatStorage.saveGuideBots(userId, guideBots)
                        }
                        preCacheBotAssets(guideBots.map { it.toOnboardingBotModel() })
                    }.onFailure {
                        AppLogger.e(it) { "Post-register: guide bots persist/pre-cache failed" }
                    }
                }
                // Map the guide bots for the caller; a mapping failure is
                // reported through callback.onError.
                runCatching { guideBots.map { it.toOnboardingBotModel() } }
                    .onSuccess { callback.onSuccess(it) }
                    .onFailure {
                        AppLogger.e(it) { "Post-register: guide bots mapping failed" }
                        // The flag is cleared before the error callback so the UI sees the save as
                        // finished when it reacts.
                        _isSavingProfile.value = false
                        callback.onError(it)
                    }
            }.onFailure { error ->
                AppLogger.e(error) { "Save user profile failed" }
                // As in the mapping failure case, the flag is reset before callback.onError.
                _isSavingProfile.value = false
                callback.onError(error)
            }
            } finally {
            // Covers the success path and any uncaught exception, so the flag cannot stay true
            // after the coroutine ends.
            _isSavingProfile.value = false
            }
        }
    }

    /**
     * Enqueue avatar downloads and video pre-caching for bot models so they're
     * ready when the chat screen opens.
     */
    private fun preCacheBotAssets(bots: List<com.norlenex.ai.compose.onboarding.OnboardingBotModel>) {
        // The Application context is used so queued loads do not hold a reference to a screen.
        val context = getApplication<Application>()
        for (bot in bots) {
            // Bots with an empty avatar or video URL are skipped for that asset only.
            if (bot.avatarUrl.isNotEmpty()) {
                // enqueue returns immediately; the caller does not wait for downloads to finish.
                imageLoader.enqueue(
                    ImageRequest.Builder(context)
                        .data(bot.avatarUrl)
                        .build()
                )
            }
            if (bot.greetingVideo.isNotEmpty()) {
                VideoCacheUtil.preCacheUrl(context, bot.greetingVideo)
            }
        }
    }

    /**
     * Check downgrade-device status. If the user's
     * [UserModel.degradeDevice] is already true, skip the request.
     */
    fun checkDowngradeDevice() {
        viewModelScope.launch {
            // A failure while reading user info counts as not flagged, so the check request is
            // still sent.
            val alreadyFlagged =
                runCatching { userGateway.getUserInfo()?.degradeDevice ?: false }.getOrDefault(false)
            if (alreadyFlagged) return@launch
            // The response and any error are discarded; the call only informs the backend.
            runCatching {
                ApiService.getInstance().downgradeDeviceCheck().getDataAssertNoErrors()
            }
        }
    }

    // ===================================================================
    // Profile Progress Persistence
    // ===================================================================

    fun saveProfileProgress(
        step: Int,
        gender: GenderOption?,
        sexPreference: SexPreference?,
        nickname: String,
        birthday: java.time.LocalDate,
    ) {
        viewModelScope.launch {
            // With no user id, nothing is written and the call does nothing.
            val userId = userGateway.getUserId() ?: return@launch
            // A null gender is stored as an empty string and a null preference as -1;
            // loadProfileProgress reads the empty gender back as null.
            registerStorage.setGender(userId, gender?.description ?: "")
            registerStorage.setSexPreference(userId, sexPreference?.code ?: -1)
            registerStorage.setNickname(userId, nickname)
            // LocalDate.toString gives ISO form, for example 1995-03-07, which LocalDate.parse in
            // loadProfileProgress reads back.
            registerStorage.setBirthday(userId, birthday.toString())
            // The step is written after the answers it describes.
            registerStorage.setStep(userId, step)
        }
    }

    /**
     * onLoaded is not called at all when there is no user id or the stored step is below the
     * gender step, so callers keep their defaults.
     */
    fun loadProfileProgress(
        onLoaded: (
            step: Int,
            gender: GenderOption?,
            sexPreference: SexPreference?,
            nickname: String,
            birthday: java.time.LocalDate?,
        ) -> Unit,
    ) {
        viewModelScope.launch {
            val userId = userGateway.getUserId() ?: return@launch
            val step = registerStorage.getStep(userId)
            if (step < UserProfileStep.GENDER.code) return@launch
            // An empty stored gender means none was chosen and yields null without calling
            // fromString.
            val gender = registerStorage.getGender(userId).takeIf { it.isNotEmpty() }
                ?.let { GenderOption.fromString(it) }
            val sexPreference = SexPreference.fromCode(registerStorage.getSexPreference(userId))
            val nickname = registerStorage.getNickname(userId)
            // An empty or unparsable birthday becomes null instead of throwing.
            val birthday = registerStorage.getBirthday(userId).takeIf { it.isNotEmpty() }
                ?.let { runCatching { java.time.LocalDate.parse(it) }.getOrNull() }
            // The stored step is passed through resolveResumeStep together with the restored
            // gender before it is reported.
            val resumeStep = resolveResumeStep(step, gender)
            onLoaded(resumeStep, gender, sexPreference, nickname, birthday)
        }
    }

    /**
     * Launches separately, so callers do not wait for storage to be cleared.
     */
    private fun clearProfileProgress() {
        viewModelScope.launch {
            val userId = userGateway.getUserId() ?: return@launch
            registerStorage.clear(userId)
        }
    }

    // ===================================================================
    // Password Reset
    // ===================================================================

    fun sendVerifyCode(email: String, type: Int, callback: ApiCallback<Boolean>) {
        viewModelScope.launch { doSendVerifyCode(email, type, callback) }
    }

    fun verifyResetCode(email: String, code: String, callback: ApiCallback<ValidEmailResult>) {
        viewModelScope.launch { doVerifyResetCode(this@RegisterVM, email, code, callback) }
    }

    fun resetPassword(email: String, code: String, newPassword: String, callback: ApiCallback<Boolean>) {
        // The hash is computed on the calling thread. BigInteger(1, …).toString(16) gives
        // lowercase hex without leading zeros, so a digest whose first byte is 0x0a yields 31
        // characters instead of 32.
        val md5 = MessageDigest.getInstance("MD5")
            .digest(newPassword.toByteArray())
            .let { BigInteger(1, it).toString(16) }
        viewModelScope.launch { doResetPassword(md5, email, code, callback) }
    }

    // ===================================================================
    // Register Tracking
    // ===================================================================

    fun trackRegisterSuccess() {
        // Set synchronously, before the tracking coroutine runs, so code reading MemoryCache right
        // after this call already sees a new user.
        MemoryCache.isNewUser = true
        viewModelScope.launch {
            // The register event goes only to the Adjust and VolcEngine destinations; signupMethod
            // may be null in the params.
            tracker.track(
                event = Event.Register,
                params = mapOf("register" to signupMethod),
                destinations = setOf(TrackerDestination.Adjust, TrackerDestination.VolcEngine),
            )
        }
    }

    // ===================================================================
    // Signup Funnel Tracking
    // ===================================================================

    fun trackSignupStepView(step: Int) {
        viewModelScope.launch { doTrackSignupStepView(this@RegisterVM, step) }
    }

    fun trackSignupStepSubmit(step: Int, submitValue: String?) {
        // A null submit value is tracked as an empty string.
        viewModelScope.launch { doTrackSignupStepSubmit(this@RegisterVM, step, submitValue.orEmpty()) }
    }

    fun trackSignupComplete() {
        viewModelScope.launch {
            tracker.track(event = Event.SignupComplete, params = mapOf("signup_method" to signupMethod))
        }
    }

    /**
     * Maps the answer for the given step to the code string used by trackSignupStepSubmit. For
     * example, the gender step with FEMALE gives "1", and the age step with 2000-01-31 gives
     * "2000-01-31".
     */
    fun getSubmitValue(step: Int, genderSelected: GenderOption?, sexPreferred: SexPreference?, birthday: java.time.LocalDate): String? {
        return when (UserProfileStep.fromCode(step)) {
            UserProfileStep.GENDER -> when (genderSelected) {
                GenderOption.MALE -> "0"
                GenderOption.FEMALE -> "1"
                GenderOption.NON_BINARY -> "3"
                null -> null
            }
            UserProfileStep.INTERESTS -> when (sexPreferred) {
                SexPreference.Men -> "0"
                SexPreference.Women -> "1"
                SexPreference.NonBinary -> "3"
                // Everyone is treated like no selection and yields null.
                SexPreference.Everyone, null -> null
            }
            // The birthday is non-null, so the age step always yields a value.
            UserProfileStep.AGE -> birthday.toString()
            else -> null
        }
    }
}
