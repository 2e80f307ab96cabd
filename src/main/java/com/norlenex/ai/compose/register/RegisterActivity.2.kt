package com.norlenex.ai.compose.register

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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.theme.backgroundDarkMain
import com.norlenex.ai.compose.register.data.RegisterVM
import com.norlenex.ai.compose.register.data.UserProfileData
import com.norlenex.ai.export.SexPreference
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.network.model.ApiException
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.resources.R
import kotlinx.coroutines.launch

@Composable
fun RegisterScreen(
    email: String,
    type: RegisterType,
    needTrack: Boolean = false,
    vm: RegisterVM,
    onRegisterSuccess: () -> Unit = {},
) {
    // Keyed to nothing, so a later change of type does not reset the step once it has started.
    var currentOnboardingStep by remember {
        mutableStateOf(type)
    }
    // Held at this level so the chosen preference is still available after moving to FINISHED.
    var userData by remember {
        mutableStateOf(UserProfileData())
    }

    val scope = rememberCoroutineScope()
    val toaster = LocalToaster.current
    val context = LocalContext.current
    val appConfig = remember { DI.koin.get<AppConfigModel>() }

    LaunchedEffect(type) {
        // When the flow starts directly at profile setup, track the registration right away.
        if (type == RegisterType.PROFILE_INIT && needTrack) {
            // Otherwise tracking happens only after email verification, so each path tracks once.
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
                    onVerifyResult = {
                        currentOnboardingStep = RegisterType.PROFILE_INIT
                        vm.trackRegisterSuccess()
                    },
                )
            }

            RegisterType.PROFILE_INIT -> {
                // Runs each time the PROFILE_INIT branch enters composition, not once per screen.
                LaunchedEffect(Unit) {
                    vm.checkDowngradeDevice()
                }
                ProfileInitScreen(
                    userData = userData,
                    onUserDataChange = { updatedUserData ->
                        userData = updatedUserData

                        // Save user profile to API when data changes
                        vm.saveUserProfile(
                            gender = updatedUserData.gender?.let { GenderOption.toApiString(it) },
                            birthdate = updatedUserData.birthday.toString(),
                            preferredSex = updatedUserData.sexPreference?.code ?: 0,
                            nickname = updatedUserData.nickname ?: "",
                            callback = apiCallback {
                                // Only a successful save advances the flow; on failure the step
                                // stays and the local edits are kept.
                                onSuccess {
                                    currentOnboardingStep = RegisterType.FINISHED
                                }

                                onError {
                                    // Uses the screen's scope, so the toast coroutine is cancelled
                                    // if the screen leaves composition.
                                    scope.launch {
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
                RegisterFinishedScreen(
                    selectedSex = userData.sexPreference ?: SexPreference.Everyone,
                    onRegisterSuccess = onRegisterSuccess
                )
            }

            RegisterType.RESET_PASSWORD -> {
                ResetPasswordScreen()
            }
        }
    }
}

/**
 * Picks the toast text in priority order: a non-blank ApiException message is shown as is; release
 * builds otherwise get only the fallback; internal builds append the error's message or class
 * name, e.g. "Failed to save (timeout)".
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
    // simpleName is null for anonymous classes, so the plain fallback is returned then.
    return details?.let { "$fallback ($it)" } ?: fallback
}
