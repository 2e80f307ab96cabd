/*
 * Runs a multi-step registration flow. The activity reads the starting step, email, tracking flag
 * and signup method from its intent extras, gives the signup method to a view model resolved from
 * the root Koin scope, and renders RegisterScreen. RegisterScreen keeps the current step in
 * saveable state and moves from email verification to profile setup to the finished screen. A
 * profile save must succeed before the flow reaches FINISHED; a failed save shows a toast whose
 * text comes from saveProfileErrorMessage. On finishing, the activity opens the main screen,
 * sometimes the membership screen, and then closes itself.
 */
package com.norlenex.ai.compose.register

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.norlenex.ai.comp.component.toast.ToastHost
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.compose.base.BaseComponentActivity
import com.norlenex.ai.compose.main.MainActivity
import com.norlenex.ai.compose.member.MemberActivity
import com.norlenex.ai.compose.register.data.RegisterVM
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.mobile.di.DI
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.theme.backgroundDarkMain
import com.norlenex.ai.compose.register.data.UserProfileData
import com.norlenex.ai.export.SexPreference
import com.norlenex.ai.network.model.ApiException
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.resources.R
import kotlinx.coroutines.launch

class RegisterActivity : BaseComponentActivity() {

    override fun isBackgroundDark(): Boolean {
        return true
    }

    // Resolved from the root scope of the app-wide Koin container
    private val vm: RegisterVM by lazy(LazyThreadSafetyMode.NONE) {
        // Passing the activity's viewModelStore ties the view model to this activity, so it
        // outlives configuration changes. LazyThreadSafetyMode.NONE skips locking, so vm should
        // only be touched from the main thread, as onCreate does.
        resolveViewModel(
            RegisterVM::class,
            viewModelStore,
            null,
            defaultExtras(this),
            null,
            DI.getKoin().scopeRegistry.rootScope,
            null
        )
    }

    companion object {
        const val EXTRA_TYPE = "extra_type"
        const val EXTRA_EMAIL = "extra_email"
        const val EXTRA_SIGNUP_METHOD = "extra_signup_method"
        const val EXTRA_NEED_TRACK = "extra_need_track"
        const val ROSY_OFFICIAL_EMAIL = "support@mail.example"
        private const val REQUEST_NOTIFICATION_PERMISSION = 1001

        /**
         * The step is stored as its int code and decoded again by RegisterType.fromCode. The email
         * extra is only written when non-null; onCreate then reads a missing email as an empty
         * string.
         */
        fun start(
            context: Context,
            email: String? = null,
            type: RegisterType,
            needTrack: Boolean = false,
            signupMethod: String
        ) {
            val intent = Intent(context, RegisterActivity::class.java)
            intent.putExtra(EXTRA_TYPE, type.code)

            if (email != null) {
                intent.putExtra(EXTRA_EMAIL, email)
            }
            intent.putExtra(EXTRA_NEED_TRACK, needTrack)
            intent.putExtra(EXTRA_SIGNUP_METHOD, signupMethod)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

            // When the second callback reports that permission is not granted, the system dialog
            // for POST_NOTIFICATIONS is requested with request code 1001.
            askNotificationPermission({
            }) { isGranted ->
                if (!isGranted){
                    requestPermissions(
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        REQUEST_NOTIFICATION_PERMISSION
                    )
                }
            }

        val emailFromIntent = intent.getStringExtra(EXTRA_EMAIL).orEmpty()
        // A missing type extra defaults to VERIFY_EMAIL, code 1.
        val typeFromIntent = intent.getIntExtra(EXTRA_TYPE, RegisterType.VERIFY_EMAIL.code)
        val needTrack = intent.getBooleanExtra(EXTRA_NEED_TRACK, false)
        val signupMethod = intent.getStringExtra(EXTRA_SIGNUP_METHOD).orEmpty()

        val registerType = RegisterType.Companion.fromCode(typeFromIntent)
        // This is set before setContent, so the view model already holds the signup method when
        // any step calls it.
        vm.signupMethod = signupMethod

        setContent {
            AppTheme {
                ToastHost {
                    RegisterScreen(emailFromIntent, registerType!!, needTrack, vm) {
                        MainActivity.start(this)
                        // Membership page only when no chat deep link is waiting
                        if (MemoryCache.pendingChatDeepLink.botId.value == null) {
                            MemberActivity.start(this, fromName = "regist")
                        }
                        // Finishing removes the registration flow from the back stack, so pressing
                        // back on the newly started screens does not return here.
                        finish()
                    }
                }
            }
        }

    }
}

@Composable
fun RegisterScreen(
    email: String,
    type: RegisterType,
    needTrack: Boolean = false,
    vm: RegisterVM,
    onRegisterSuccess: () -> Unit = {},
) {
    // The step survives configuration changes through rememberSaveable, but userData uses plain
    // remember and resets to a fresh UserProfileData. After a recreation on FINISHED, the sex
    // preference therefore falls back to Everyone.
    var currentOnboardingStep by rememberSaveable {
        mutableStateOf(type)
    }
    var userData by remember {
        mutableStateOf(UserProfileData())
    }

    val scope = rememberCoroutineScope()
    val toaster = LocalToaster.current
    val context = LocalContext.current
    // Wrapping the lookup in remember means the Koin lookup happens once, not on every
    // recomposition.
    val appConfig = remember { DI.koin.get<AppConfigModel>() }

    // This is keyed on the starting type. A flow that starts at VERIFY_EMAIL tracks in
    // onVerifySuccess instead, so each path has one tracking point.
    LaunchedEffect(type) {
        // When the flow starts directly at profile setup, track the registration right away.
        if (type == RegisterType.PROFILE_INIT && needTrack) {
            vm.trackRegisterSuccess()
        }
    }

    // Block back navigation while the profile setup step is shown
    BackHandler(enabled = currentOnboardingStep == RegisterType.PROFILE_INIT) {
        // Do nothing - block all back navigation
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.backgroundDarkMain),
        contentAlignment = Alignment.TopStart
    ) {
        when (currentOnboardingStep) {
            RegisterType.VERIFY_EMAIL -> {
                EmailVerifyScreen(
                    email = email,
                    onVerifySuccess = {
                        currentOnboardingStep = RegisterType.PROFILE_INIT
                        vm.trackRegisterSuccess()
                    },
                )
            }

            RegisterType.PROFILE_INIT -> {
                // The Unit key runs this each time the PROFILE_INIT branch enters composition, not
                // on every recomposition.
                LaunchedEffect(Unit) {
                    vm.checkDowngradeDevice()
                }
                ProfileInitScreen(
                    data = userData,
                    onProfileInitSuccess = { updatedUserData ->
                        userData = updatedUserData

                        // Save user profile to API when data changes
                        vm.saveUserProfile(
                            gender = updatedUserData.gender?.let { with(GenderOption) { it.toApiString() } },
                            birthday = updatedUserData.birthday.toString(),
                            sexPreference = updatedUserData.sexPreference?.code ?: 0,
                            nickname = updatedUserData.nickname ?: "",
                            callback = apiCallback {
                                // The step only advances on success. After a failure the user
                                // stays on profile setup and can submit again.
                                onSuccess = {
                                    currentOnboardingStep = RegisterType.FINISHED
                                }

                                onError = {
                                    scope.launch {
                                        // The coroutine is launched in the composition's scope,
                                        // which is cancelled if RegisterScreen leaves composition.
                                        val message = saveProfileErrorMessage(
                                            error = it,
                                            fallback = context.getString(R.string.profile_failed_to_save),
                                            isInternalBuild = appConfig.isInternalBuild,
                                        )
                                        toaster.showError(message)
                                    }
                                }
                            }
                        )
                    }
                )
            }

            RegisterType.FINISHED -> {
                // A null preference is shown as Everyone.
                RegisterFinishedScreen(
                    sexPreferred = userData.sexPreference ?: SexPreference.Everyone,
                    onFinish = onRegisterSuccess
                )
            }

            // This step is reached only when the intent starts the flow here; no transition in
            // this screen leads to it.
            RegisterType.RESET_PASSWORD -> {
                ResetPasswordScreen()
            }
        }
    }
}

/**
 * Picks the toast text in priority order. First comes a non-blank ApiException message. Next,
 * non-internal builds get the fallback alone. Internal builds get the fallback with the error's
 * message, or its class name, in parentheses. Example: IOException("timeout") with fallback "Save
 * failed" in an internal build gives "Save failed (timeout)". With a blank message it gives "Save
 * failed (IOException)".
 */
fun saveProfileErrorMessage(
    error: Throwable,
    fallback: String,
    isInternalBuild: Boolean,
): String {
    val apiMessage = (error as? ApiException)
        ?.message
        ?.takeIf { it.isNotBlank() }
    if (apiMessage != null) {
        return apiMessage
    }

    if (!isInternalBuild) {
        return fallback
    }

    val details = error.message
        ?.takeIf { it.isNotBlank() }
        ?: error::class.simpleName
    // simpleName is null for anonymous classes, so details can be null; then only the fallback is
    // returned.
    return details?.let { "$fallback ($it)" } ?: fallback
}
