/*
 * Runs a step-by-step profile setup in which the user picks a gender, a preference, a birthday and
 * a nickname, and the screen reports the result through onProfileInitSuccess. The current step and
 * the answers live in remembered Compose state, seeded from the passed UserProfileData and then
 * overwritten by any progress the RegisterVM restores. Each continue press goes through
 * onContinueClick: it validates the current step, records analytics, saves progress with the next
 * step and then advances. On the name step it completes the flow instead. Back presses move one
 * step back, and AnimatedContent slides the matching step screen in the direction of travel,
 * mirrored for right-to-left layouts.
 */
package com.norlenex.ai.compose.register

import com.norlenex.ai.compose.register.ComposableSingletonsProfileInitScreenKt.backIcon
import com.norlenex.ai.compose.register.ComposableSingletonsProfileInitScreenKt.profileInitTitle
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.backgroundDarkMain
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.common.constants.RegexConstants
import com.norlenex.ai.compose.register.components.AnimatedContinueButton
import com.norlenex.ai.compose.register.components.AnimatedProfileProgressBar
import com.norlenex.ai.compose.register.data.RegisterVM
import com.norlenex.ai.compose.register.data.UserProfileData
import com.norlenex.ai.export.SexPreference
import com.norlenex.ai.mobile.di.injectViewModel
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.resources.R
import java.time.LocalDate

/**
 * 用户引导
 * */
@Composable
fun ProfileInitScreen(
    data: UserProfileData = UserProfileData(),
    onProfileInitSuccess: (data: UserProfileData) -> Unit = {},
) {
    // The view model supplies shuffle-name generation, progress persistence, saving flags and
    // signup tracking used throughout the screen.
    val vm: RegisterVM = injectViewModel()

    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // Both flags are collected as Compose state, so the name input, back button and continue
    // button recompose when a shuffle or save starts or ends.
    val isShuffleGenerating by vm.isShuffleGenerating.collectAsState()
    val isSavingProfile by vm.isSavingProfile.collectAsState()

    // Every flow starts on the gender step until the restore callback below replaces the step.
    var step by remember { mutableIntStateOf(UserProfileStep.GENDER.code) }
    var showGuideError by remember { mutableStateOf(false) }
    // Tells the transition and the preference screen whether the last move was forward (continue)
    // or backward (back).
    var isMovingForward by remember { mutableStateOf(true) }

    var selectedGender by remember { mutableStateOf(data.gender) }
    var selectedPreferences by remember { mutableStateOf(data.sexPreference) }
    // A missing nickname becomes an empty string, which the name check below reports as blank.
    var userName by remember { mutableStateOf(data.nickname ?: "") }
    // A missing birthday falls back to 1 January 2000, so the birthday picker always has a date to
    // show.
    var selectedDate by remember { mutableStateOf(data.birthday ?: LocalDate.of(2000, 1, 1)) }

    LaunchedEffect(Unit) {
        // Runs once when the screen enters composition. Restored null values and an empty name
        // leave the current values in place, so the caller's data or the defaults survive a
        // partial restore.
        vm.loadProfileProgress { restoredStep, gender, preference, name, birthday ->
            step = restoredStep
            gender?.let { selectedGender = it }
            preference?.let { selectedPreferences = it }
            if (name.isNotEmpty()) userName = name
            birthday?.let { selectedDate = it }
        }
    }

    // A successful random-name request overwrites whatever the user has typed.
    val handleShuffleNickname: () -> Unit = {
        vm.getRandomUsername(callback = apiCallback {
            onSuccess = {
                userName = it
            }
            onError = { }
        })
    }

    // The checks run in order, and the first match wins. A whitespace-only name gets the blank
    // warning before the length or character checks. A 21-character name gets the 20-character
    // message. A result of null means the name is valid.
    val nameErrorMessage by remember(userName, showGuideError) {
        derivedStateOf {
            when {
                userName.isBlank() -> context.getString(R.string.profile_name_input_warn)
                userName.length > 20 -> context.getString(R.string.register_name_chars_20)
                RegexConstants.INVALID_NICKNAME_CHARS.containsMatchIn(userName) -> context.getString(R.string.user_nickname_valid_message)
                else -> null
            }
        }
    }

    // Re-runs on every step change, so each visited step past INIT is reported once per arrival,
    // including arrivals through back navigation.
    LaunchedEffect(step) {
        // Track step views once past the initial step
        if (step > UserProfileStep.INIT.code) {
            vm.trackSignupStepView(step)
        }
    }

    // The back button is offered only for steps from AGE through NAME.
    val isCanShowBackBtnStep = step in UserProfileStep.AGE.code..UserProfileStep.NAME.code
    // While a save is running, the handler stays enabled even outside those steps, so the system
    // back press is consumed and ignored instead of leaving the screen.
    val canGoBack = isCanShowBackBtnStep || isSavingProfile

    BackHandler(enabled = canGoBack) {
        if (isSavingProfile) return@BackHandler
        step -= 1
        isMovingForward = false
        keyboardController?.hide()
    }

    // Shared by the continue button, the keyboard done action on the name step and the completion
    // step's callback.
    val onContinueClick: () -> Unit = clickEvent@{
        // A step with a missing answer only turns on the error display and stays put. For example,
        // pressing continue on GENDER with no gender selected shows the gender error.
        if ((step == UserProfileStep.GENDER.code && selectedGender == null) ||
            (step == UserProfileStep.INTERESTS.code && selectedPreferences == null) ||
            (step == UserProfileStep.NAME.code && nameErrorMessage != null)
        ) {
            showGuideError = true
            return@clickEvent
        }

        // The name step is the last one handled here. It submits tracking, reports completion and
        // hands the collected data to the caller without saving progress or advancing the step.
        if (step == UserProfileStep.NAME.code) {
            showGuideError = false
            vm.trackSignupStepSubmit(
                step,
                vm.getSubmitValue(step, selectedGender, selectedPreferences, selectedDate)
            )
            vm.trackSignupComplete()
            onProfileInitSuccess(
                UserProfileData(
                    selectedGender,
                    selectedDate,
                    userName,
                    selectedPreferences ?: SexPreference.Everyone
                )
            )
            return@clickEvent
        }

        showGuideError = false
        isMovingForward = true
        vm.trackSignupStepSubmit(
            step,
            vm.getSubmitValue(step, selectedGender, selectedPreferences, selectedDate)
        )
        val nextStep = step + 1
        // Progress is saved with the next step before the step changes, so a restore resumes on
        // the step the user is moving to.
        vm.saveProfileProgress(nextStep, selectedGender, selectedPreferences, userName, selectedDate)
        step = nextStep
    }

    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    // Tapping any empty area of the screen, with no ripple, clears focus so the text field lets go
    // of the keyboard.
    Column(modifier = Modifier
        .fillMaxSize()
        .clickable(interactionSource = null, indication = null) {
            focusManager.clearFocus()
        }) {
        CenterAlignedTopAppBar(title = { profileInitTitle() }, navigationIcon = {
            if (isCanShowBackBtnStep) {
                // Does the same as the system back handler, but is disabled while a save runs.
                IconButton(onClick = {
                    step -= 1
                    isMovingForward = false
                    keyboardController?.hide()
                }, enabled = !isSavingProfile) {
                    backIcon()
                }
            }
        }, colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.backgroundDarkMain,
            titleContentColor = MaterialTheme.colorScheme.fontTitleLight
        )
        )
        Column(
            modifier = Modifier
                .padding(horizontal = dimensionResource(R.dimen.sw_32dp))
                .fillMaxWidth()
        ) {
            // The progress bar and its spacing are hidden from the COMPLETE step onward.
            if (step < UserProfileStep.COMPLETE.code) {
                AnimatedProfileProgressBar(
                    step, modifier = Modifier.padding(top = dimensionResource(R.dimen.sw_8dp)),
                    totalStep = 5,
                    height = dimensionResource(R.dimen.sw_12dp),
                    width = dimensionResource(R.dimen.sw_156dp),
                )

                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_40dp)))
            }
            val duration = 400
            // The entering content waits the full 400 ms exit duration before it slides, so the
            // outgoing step leaves before the new one arrives.
            val delay = duration
            // A higher target step counts as forward. In left-to-right layouts the new step then
            // slides in from the right edge (positive full-width offset) and the old one slides
            // out to the left. Backward moves and right-to-left layouts swap these signs.
            AnimatedContent(targetState = step, transitionSpec = {
                if (targetState - initialState > 0) {
                    (fadeIn() + slideInHorizontally(tween(duration, delay)) {
                        if (isRtl) it * -1 else it
                    }).togetherWith(fadeOut() + slideOutHorizontally(tween(duration, 0)) {
                        if (isRtl) it else it * -1
                    })
                } else {
                    (fadeIn() + slideInHorizontally(tween(duration, delay)) {
                        if (isRtl) it else it * -1
                    }).togetherWith(fadeOut() + slideOutHorizontally(tween(duration, 0)) {
                        if (isRtl) it * -1 else it
                    })
                }
            }) { dynamicStep ->
                when (UserProfileStep.fromCode(dynamicStep)) {
                    UserProfileStep.GENDER -> {
                        GenderSelectorScreen(
                            showGenderSelectError = showGuideError,
                            selectedGender = selectedGender
                        ) { selectedGender = it }
                    }

                    UserProfileStep.INTERESTS -> {
                        SexPreferenceSelectorScreen(
                            sexPreferred = selectedPreferences,
                            onInterested = {
                                selectedPreferences = it
                            },
                            showError = showGuideError,
                            forward = isMovingForward
                        )
                    }

                    UserProfileStep.AGE -> {
                        BirthdaySelectorScreen(
                            initialDate = selectedDate
                        ) { selectedDate = it }
                    }

                    UserProfileStep.NAME -> {
                        // The done action submits the same way as the continue button, so the name
                        // validation applies to both.
                        NameInputScreen(
                            name = userName, onNameChange = { newName ->
                                userName = newName
                            }, onDone = onContinueClick,
                            isShuffleGenerating = isShuffleGenerating,
                            onShuffle = handleShuffleNickname,
                            showError = showGuideError, errorMessage = nameErrorMessage,
                            isSubmitting = isSavingProfile
                        )
                    }

                    UserProfileStep.COMPLETE -> {
                        Box(modifier = Modifier.fillMaxSize()) {
                            // Finishing the search screen routes through the same continue logic.
                            SearchCharactersScreen {
                                onContinueClick()
                            }
                        }
                    }

                    else -> Unit
                }
            }

            // The weighted spacer pushes the continue button toward the bottom of the column.
            Spacer(modifier = Modifier.weight(1f))

            AnimatedContinueButton(
                currentStep = step, isLoading = isSavingProfile,
                onClick = onContinueClick)

            // The keyboard's bottom inset is added to a fixed margin, so the button rises above
            // the keyboard while it is open.
            val bottomPadding =
                WindowInsets.ime.asPaddingValues().calculateBottomPadding() + dimensionResource(R.dimen.sw_114dp)
            // On Android Q and older, an extra fixed offset is added to the bottom spacing.
            val androidQBottomOffset =
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) dimensionResource(R.dimen.sw_300dp) else 0.dp
            Spacer(modifier = Modifier.height(bottomPadding + androidQBottomOffset))
        }
    }
}

/**
 * Renders the screen with default, empty profile data inside the app theme for design-time
 * previews.
 */
@ThemePreviews
@Composable
private fun RegisterProfileScreenPreview() = AppTheme {
    ProfileInitScreen()
}
