/*
 * Implements a two-step password reset screen in Compose: first the user enters an email, requests
 * a six-digit code and verifies it, then sets and confirms a new password. ResetPasswordScreen
 * owns all state (current step, field text, error strings, resend countdown) and passes values and
 * callbacks down to the stateless EnterEmailStep and SetNewPasswordStep, which only draw fields
 * and report edits, blur events and clicks. Validation runs through the three top-level
 * predicates, both when a field loses focus and again on submit. Network calls go through
 * RegisterVM in order: sendVerifyCode, then verifyResetCode, then resetPassword, with the same
 * email and code reused for the last call.
 */
package com.norlenex.ai.compose.register

import android.util.Patterns
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.component.topbar.SlottedTopBar
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.auxGray
import com.norlenex.ai.comp.theme.backgroundDarkMain
import com.norlenex.ai.comp.theme.brandColor
import com.norlenex.ai.comp.theme.brandColorSuperLite
import com.norlenex.ai.comp.theme.fontHintBrand
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.secondaryText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.register.data.RegisterVM
import com.norlenex.ai.mobile.di.LocalDiScope
import com.norlenex.ai.network.model.apiCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel
import org.koin.viewmodel.defaultExtras
import com.norlenex.ai.resources.R

/**
 * Two negative lookaheads reject input made only of non-letters or only of non-digits, so at least
 * one ASCII letter and one digit are required, and .{6,20} fixes the length; for example "abc123"
 * passes, "abcdef" and "123456" fail, and "a1" fails on length.
 */
val passwordPattern = Regex("^(?![^a-zA-Z]+\$)(?!\\D+\$).{6,20}$") // 须同时包含字母和数字，长度6-20位

fun isValidEmail(email: String): Boolean =
    Patterns.EMAIL_ADDRESS.matcher(email).matches()

fun isValidPassword(password: String): Boolean =
    password.matches(passwordPattern)

/**
 * Exactly six characters, each a digit by Char.isDigit, which also accepts non-ASCII Unicode
 * digits; "123456" passes, while "12345" and "12345a" fail.
 */
fun isValidVerificationCode(code: String): Boolean =
    code.length == 6 && code.all { it.isDigit() }

/**
 * Hosts the whole reset flow; all field and step state lives here so that the step composables
 * stay stateless and the values survive switching between steps.
 */
@OptIn(KoinInternalApi::class)
@Composable
fun ResetPasswordScreen() {
    // Fails fast with an IllegalStateException if no ViewModelStoreOwner is provided, because
    // resolveViewModel below needs its store.
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    val extras = defaultExtras(viewModelStoreOwner)
    val diScope = LocalDiScope.current
    // Resolves RegisterVM from the owner's ViewModelStore through the DI scope, and remember keyed
    // on owner, extras and scope only resolves it again when one of those changes.
    val vm = remember(viewModelStoreOwner, extras, diScope) {
        resolveViewModel(
            RegisterVM::class,
            viewModelStoreOwner.viewModelStore,
            extras = extras,
            scope = diScope
        )
    }
    // Held with remember, so the step and every field below persist across recompositions and
    // across step switches, since they live above the when(step) branch.
    var step by remember { mutableStateOf<ResetPasswordStep>(ResetPasswordStep.EnterEmail) }
    var email by remember { mutableStateOf("") }
    var verificationCode by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    // 验证错误信息
    var emailError by remember { mutableStateOf<String?>(null) }
    // One error slot per field group; null means no error to show, and the step composables also
    // read null as one of the conditions for enabling their submit buttons.
    var codeError by remember { mutableStateOf<String?>(null) }
    // Shared by both password fields, so it holds whichever problem was found last: a format error
    // from the new-password checks or a mismatch error from the confirm checks.
    var confirmError by remember { mutableStateOf<String?>(null) }
    // 验证码发送倒计时相关状态
    var timeLeft by remember { mutableIntStateOf(0) }
    // Derived on each recomposition, so the send button's label and clickability follow the
    // countdown without separate state.
    val isSendingCode = timeLeft > 0
    // This local shadows the LocalContext composition local and is used for getString inside
    // callbacks, where stringResource cannot be called.
    val LocalContext = LocalContext.current
    val toaster = LocalToaster.current
    val focusManager = LocalFocusManager.current
    // Scope for showing toasts from API callbacks, since showToast is launched as a coroutine here
    // and not called directly.
    val scope = rememberCoroutineScope()
    // 获取 Activity 的 OnBackPressedDispatcher
    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // 倒计时逻辑
    LaunchedEffect(timeLeft) {
        // Keyed on timeLeft, so each decrement relaunches this effect: 60 becomes 59 after about
        // one second, and so on until 0, where the guard stops the loop.
        if (timeLeft > 0) {
            delay(1000)
            timeLeft -= 1
        }
    }

    Scaffold(
        topBar = {
            SlottedTopBar(
                onBackClick = {
                    if (step == ResetPasswordStep.SetNewPassword) {
                        // From the password step, back returns to the email step without clearing
                        // email, code or passwords; from the email step it goes to the system back
                        // handler, and nothing happens if no dispatcher owner is present.
                        step = ResetPasswordStep.EnterEmail
                    } else {
                        onBackPressedDispatcher?.onBackPressed() // 用系统返回
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
            )
        },
        containerColor = MaterialTheme.colorScheme.backgroundDarkMain,
        contentColor = MaterialTheme.colorScheme.fontTitleLight,
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(top = padding.calculateTopPadding(), bottom = padding.calculateBottomPadding())
                .clickable(interactionSource = null, indication = null) {
                    // 点击页面任意位置时，取消输入框的焦点
                    focusManager.clearFocus()
                }
                .padding(horizontal = dimensionResource(R.dimen.sw_32dp))
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppThemeText(
                text = stringResource(R.string.reset_password_title), style = MaterialTheme.typography.titleLarge.copy(
                    fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = dimensionResource(R.dimen.sw_28sp).value.sp
                )
            )
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_8dp)))
            // The description switches with the step, while the title above stays the same in both
            // steps.
            val tipMessage =
                if (step == ResetPasswordStep.EnterEmail) stringResource(R.string.reset_password_enter_email_desc) else stringResource(R.string.reset_password_confirm_desc)
            AppThemeText(
                text = tipMessage, style = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.secondaryText,
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                )
            )
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_12dp)))

            // Switching steps removes the other step's composable, so state remembered inside a
            // step, such as password visibility, resets; all field text is kept because it lives
            // above.
            when (step) {
                ResetPasswordStep.EnterEmail -> {
                    EnterEmailStep(
                        email = email,
                        onEmailChange = {
                            email = it
                            // 若之前有错误，再次编辑后实时校验
                            if (emailError != null) {
                                // Live revalidation only starts once an error is showing, which
                                // the blur check sets; before that, typing does not flag a
                                // half-typed address.
                                emailError =
                                    if (isValidEmail(email)) null else LocalContext.getString(R.string.reset_password_enter_email_error)
                            }
                        },
                        onEmailCheck = {
                            emailError =
                                if (isValidEmail(email)) null else LocalContext.getString(R.string.reset_password_enter_email_error)
                        },
                        verificationCode = verificationCode,
                        onVerificationCodeCheck = {
                            codeError =
                                if (isValidVerificationCode(verificationCode)) null else LocalContext.getString(
                                    R.string.reset_password_wrong_verify_code_error
                                )
                        },
                        onVerificationCodeChange = {
                            // 只保留数字，最多6位
                            verificationCode = it.filter { it.isDigit() }.take(6)
                            if (codeError != null) {
                                // The input is filtered first, so pasting "12a34567" keeps
                                // "123456"; the error is then rechecked only if one is already
                                // shown.
                                codeError =
                                    if (isValidVerificationCode(verificationCode)) null else LocalContext.getString(
                                        R.string.reset_password_wrong_verify_code_error
                                    )
                            }
                        },
                        isSendingCode = isSendingCode,
                        timeLeft = timeLeft,
                        onSendCodeClick = {
                            if (isValidEmail(email)) {
                                // An invalid email makes this a no-op without setting emailError,
                                // though the send label is not clickable in that case anyway.
                                emailError = null
                                // Requests a code for the reset purpose; only on success does the
                                // 60-second countdown start, so a failed request can be retried at
                                // once.
                                vm.sendVerifyCode(email, RegisterType.RESET_PASSWORD.code, apiCallback {
                                    onSuccess = {
                                        // 启动60秒倒计时
                                        timeLeft = 60
                                    }
                                    // Toasts the server error message, or an empty string if it
                                    // has none; the countdown stays at 0.
                                    onError = {
                                        scope.launch {
                                            toaster.showToast(it.message.orEmpty())
                                        }
                                    }
                                })
                            }
                        },
                        onContinueClick = {
                            if (isValidVerificationCode(verificationCode)) {
                                // Rechecked here because the Continue button's enabled state only
                                // tests for a non-empty code and no shown error; typing "123"
                                // without leaving the field still enables it and falls into the
                                // else toast below.
                                codeError = null
                                // The step advances only after the server accepts the code; the
                                // same email and code are sent again later by resetPassword.
                                vm.verifyResetCode(email, verificationCode, apiCallback {
                                    onSuccess = {
                                        step = ResetPasswordStep.SetNewPassword
                                    }
                                    onError = { err ->
                                        scope.launch {
                                            toaster.showToast(err.message.orEmpty())
                                        }
                                    }
                                })
                            } else {
                                scope.launch {
                                    toaster.showToast(LocalContext.getString(R.string.reset_password_wrong_verify_code_error))
                                }
                            }
                        }, emailValidErrorMessage = emailError, verifyCodeErrorMessage = codeError
                    )
                }

                ResetPasswordStep.SetNewPassword -> {
                    // The password step reuses email and verificationCode from the first step as
                    // the reset credentials.
                    SetNewPasswordStep(
                        newPassword = newPassword,
                        onNewPasswordChange = {
                            newPassword = it
                            if (confirmError != null) {
                                // Typing in the new-password field rechecks only its format, even
                                // if the shown error was a mismatch, so the shared error can
                                // switch type.
                                confirmError =
                                    if (isValidPassword(newPassword)) null else LocalContext.getString(R.string.reset_password_invalid_verify_code_error)
                            }
                        },
                        onNewPasswordCheck = {
                            confirmError = if (isValidPassword(newPassword)) null else LocalContext.getString(R.string.reset_password_invalid_verify_code_error)
                        },
                        confirmPassword = confirmPassword,
                        onConfirmPasswordChange = {
                            confirmPassword = it
                            if (confirmError != null) {
                                // Typing in the confirm field rechecks only equality with
                                // newPassword, not its format.
                                confirmError =
                                    if (newPassword == confirmPassword) null else LocalContext.getString(R.string.reset_password_confirm_inconsistent_error)
                            }
                        },
                        onConfirmPasswordCheck = {
                            confirmError =
                                if (newPassword == confirmPassword) null else LocalContext.getString(R.string.reset_password_confirm_inconsistent_error)
                        },
                        onConfirmClick = {
                            if (isValidPassword(newPassword) && newPassword == confirmPassword) {
                                // Both rules must hold before calling the server, independent of
                                // whatever the shared error currently shows.
                                confirmError = null
                                // On success a toast is launched and the back press is launched in
                                // a separate coroutine; on error only a toast appears and the user
                                // stays on this step.
                                vm.resetPassword(email, verificationCode, newPassword, apiCallback {
                                    onSuccess = {
                                        scope.launch {
                                            toaster.showToast(LocalContext.getString(R.string.reset_password_success))
                                        }
                                        scope.launch {
                                            onBackPressedDispatcher?.onBackPressed()
                                        }
                                    }
                                    onError = { err ->
                                        scope.launch {
                                            toaster.showToast(err.message.orEmpty())
                                        }
                                    }
                                })
                            } else {
                                // Mismatch takes priority: "abc1" with "abc2" reports the
                                // mismatch, while "abc" with "abc" reports the format error.
                                if (newPassword != confirmPassword) {
                                    confirmError =
                                        LocalContext.getString(R.string.reset_password_confirm_inconsistent_error)
                                } else {
                                    confirmError =
                                        LocalContext.getString(R.string.reset_password_invalid_verify_code_error)
                                }
                            }
                        }, errorMessage = confirmError
                    )
                }
            }
        }
    }
}

/**
 * Stateless email and code form; every value comes from the caller, and it reports edits, focus
 * loss, send and continue through callbacks, so validation and network work stay in
 * ResetPasswordScreen.
 */
@Composable
fun EnterEmailStep(
    email: String,
    onEmailChange: (String) -> Unit,
    onEmailCheck: () -> Unit,
    verificationCode: String,
    onVerificationCodeCheck: () -> Unit,
    onVerificationCodeChange: (String) -> Unit,
    isSendingCode: Boolean,
    timeLeft: Int,
    onSendCodeClick: () -> Unit,
    onContinueClick: () -> Unit,
    emailValidErrorMessage: String?,
    verifyCodeErrorMessage: String?
) {
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current


    // The Box stacks the hint text over the field, drawn only while the email is empty, as a
    // placeholder.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.sw_40dp))
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .background(color = MaterialTheme.colorScheme.brandColorSuperLite)
            .padding(horizontal = dimensionResource(R.dimen.sw_12dp)), contentAlignment = Alignment.CenterStart

    ) {
        // Losing focus runs the email check only for non-empty text, so an untouched field never
        // shows an error; tapping the screen background, which clears focus, triggers this check
        // too.
        BasicTextField(
            value = email,
            onValueChange = onEmailChange,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .onFocusChanged { focusState ->
                    if (!focusState.isFocused && email.isNotEmpty()) {
                        onEmailCheck() // 当失去焦点时触发
                    }
                },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email, imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(
                onNext = {
                    focusManager.moveFocus(FocusDirection.Down)
                }),
            maxLines = 1,
            textStyle = MaterialTheme.textStyle.copy(color = MaterialTheme.colorScheme.fontTitleLight),
            cursorBrush = SolidColor(MaterialTheme.colorScheme.brandColor)
        )
        if (email.isEmpty()) {
            AppThemeText(
                text = stringResource(R.string.reset_email),
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.fontHintBrand,
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                )
            )
        }
    }
    Spacer(Modifier.height(dimensionResource(R.dimen.sw_4dp)))
    // Unlike the code error below, this line takes no reserved space, so the layout shifts down
    // when the error appears.
    if (emailValidErrorMessage != null) {
        AppThemeText(
            text = emailValidErrorMessage,
            modifier = Modifier
                .padding(start = dimensionResource(R.dimen.sw_16dp))
                .fillMaxWidth(),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall
        )
    }
    Spacer(Modifier.height(dimensionResource(R.dimen.sw_8dp)))

    // 验证码 + 发送按钮（验证码较长，占大部分空间）
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.sw_40dp))
            .clip(
                RoundedCornerShape(
                    dimensionResource(R.dimen.sw_8dp)
                )
            )
            .background(color = MaterialTheme.colorScheme.brandColorSuperLite)
            .padding(
                start = dimensionResource(R.dimen.sw_12dp),
                end = dimensionResource(R.dimen.sw_4dp)
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the code field all the width the send label leaves over.
        Box(
            modifier = Modifier.weight(1f)
        ) {
            // Only filtering in onVerificationCodeChange enforces digits and length; the number
            // keyboard alone does not limit pasted text.
            BasicTextField(
                value = verificationCode,
                onValueChange = onVerificationCodeChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .onFocusChanged { focusState ->
                        if (!focusState.isFocused && verificationCode.isNotEmpty()) {
                            onVerificationCodeCheck() // 当失去焦点时触发
                        }
                    },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number, imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        focusManager.clearFocus()
                    }),
                maxLines = 1,
                textStyle = MaterialTheme.textStyle
                    .copy(color = MaterialTheme.colorScheme.fontTitleLight),
                cursorBrush = SolidColor(MaterialTheme.colorScheme.brandColor)
            )
            if (verificationCode.isEmpty()) {
                AppThemeText(
                    text = stringResource(R.string.reset_verify_code),
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.fontHintBrand,
                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    )
                )
            }
        }
        // 发送验证码按钮逻辑
        val sendCodeText = if (isSendingCode) {
            // While counting down, the label shows the remaining seconds through the "time"
            // parameter, e.g. 42, and it updates every second as timeLeft changes.
            stringResourceParams(
                R.string.reset_password_email_resend_time,
                *arrayOf(StringResourceParamModel("time", timeLeft))
            )
        } else stringResource(R.string.reset_password_send_code)

        // The label is clickable only when no countdown runs and the email is valid; otherwise it
        // is drawn in the hint color with no click handler.
        AppThemeText(
            text = sendCodeText,
            modifier = if (isSendingCode || !isValidEmail(email)) Modifier.padding(
                end = dimensionResource(R.dimen.sw_12dp)
            )
            else Modifier
                .padding(end = dimensionResource(R.dimen.sw_12dp))
                .clickable { onSendCodeClick() },
            color = if (isSendingCode || !isValidEmail(email)) MaterialTheme.colorScheme.fontHintBrand else MaterialTheme.colorScheme.brandColor,
            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp
        )
    }
    Spacer(Modifier.height(dimensionResource(R.dimen.sw_4dp)))
    // Fixed 40dp height keeps space for the code error whether or not it shows, so the Continue
    // button does not move; that button is enabled only when both errors are null and both fields
    // are non-empty.
    Box(
        modifier = Modifier
            .height(dimensionResource(R.dimen.sw_40dp))
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        if (verifyCodeErrorMessage != null) {
            AppThemeText(
                text = verifyCodeErrorMessage,
                modifier = Modifier
                    .padding(start = dimensionResource(R.dimen.sw_16dp))
                    .fillMaxWidth(),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
    // 继续按钮
    Button(
        onClick = onContinueClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.sw_48dp)),
        enabled = verifyCodeErrorMessage == null && emailValidErrorMessage == null && verificationCode.isNotEmpty() && email.isNotEmpty(),
        colors = ButtonStyles.defaultButtonStyle()
    ) {
        AppThemeText(stringResource(R.string.reset_password_continue))
    }
}

/**
 * Stateless new-password form; the only state it owns is whether each field shows plain text, and
 * all checks and the submit action come from the caller.
 */
@Composable
fun SetNewPasswordStep(
    newPassword: String,
    onNewPasswordChange: (String) -> Unit,
    onNewPasswordCheck: () -> Unit,
    confirmPassword: String,
    onConfirmPasswordChange: (String) -> Unit,
    onConfirmPasswordCheck: () -> Unit,
    onConfirmClick: () -> Unit,
    errorMessage: String?
) {
    val focusManager = LocalFocusManager.current
    // The two visibility flags are separate so each field toggles on its own; both start hidden
    // each time this step enters composition.
    var isPasswordVisible by remember { mutableStateOf(false) }
    var isConfirmVisible by remember { mutableStateOf(false) }

    // 新密码输入
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.sw_40dp))
            .clip(
                RoundedCornerShape(
                    dimensionResource(R.dimen.sw_8dp)
                )
            )
            .background(color = MaterialTheme.colorScheme.brandColorSuperLite)
            .padding(
                start = dimensionResource(R.dimen.sw_12dp),
                end = dimensionResource(R.dimen.sw_4dp)
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // Blur checks the format through the caller, only for non-empty text; the Next action
            // moves focus down to the confirm field.
            BasicTextField(
                value = newPassword,
                onValueChange = onNewPasswordChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .onFocusChanged { focusState ->
                        if (!focusState.isFocused && newPassword.isNotEmpty()) {
                            onNewPasswordCheck() // 当失去焦点时触发
                        }
                    },
                visualTransformation = if (isPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password, imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(
                    onNext = {
                        focusManager.moveFocus(FocusDirection.Down)
                    }),
                maxLines = 1,
                textStyle = MaterialTheme.textStyle
                    .copy(color = MaterialTheme.colorScheme.fontTitleLight),
                cursorBrush = SolidColor(MaterialTheme.colorScheme.brandColor)
            )
            if (newPassword.isEmpty()) {
                AppThemeText(
                    text = stringResource(R.string.reset_password_new_password),
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.fontHintBrand,
                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    )
                )
            }
        }
        // Toggling swaps the visual transformation above between masked and plain; the text value
        // itself is unchanged.
        IconButton(
            onClick = { isPasswordVisible = !isPasswordVisible },
            modifier = Modifier.size(dimensionResource(R.dimen.sw_32dp))
        ) {
            Icon(
                painter = painterResource(if (isPasswordVisible) R.drawable.watch else R.drawable.watch_dis),
                contentDescription = if (isPasswordVisible) "Hide password" else "Show password",
                modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                tint = MaterialTheme.colorScheme.auxGray
            )
        }
    }
    Spacer(Modifier.height(dimensionResource(R.dimen.sw_12dp)))

    // 确认密码输入
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.sw_40dp))
            .clip(
                RoundedCornerShape(
                    dimensionResource(R.dimen.sw_8dp)
                )
            )
            .background(color = MaterialTheme.colorScheme.brandColorSuperLite)
            .padding(
                start = dimensionResource(R.dimen.sw_12dp),
                end = dimensionResource(R.dimen.sw_4dp)
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // The Done action clears focus and then submits, and onConfirmClick checks both rules
            // itself, so submit does not rely on the blur check having run.
            BasicTextField(
                value = confirmPassword,
                onValueChange = onConfirmPasswordChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .onFocusChanged { focusState ->
                        if (!focusState.isFocused && confirmPassword.isNotEmpty()) {
                            onConfirmPasswordCheck() // 当失去焦点时触发
                        }
                    },
                visualTransformation = if (isConfirmVisible) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password, imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        focusManager.clearFocus()
                        onConfirmClick()
                    }),
                maxLines = 1,
                textStyle = MaterialTheme.textStyle
                    .copy(color = MaterialTheme.colorScheme.fontTitleLight),
                cursorBrush = SolidColor(MaterialTheme.colorScheme.brandColor)
            )
            if (confirmPassword.isEmpty()) {
                AppThemeText(
                    text = stringResource(R.string.reset_password_confirm_password),
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.fontHintBrand,
                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    )
                )
            }
        }
        IconButton(
            onClick = { isConfirmVisible = !isConfirmVisible },
            modifier = Modifier.size(dimensionResource(R.dimen.sw_32dp))
        ) {
            Icon(
                painter = painterResource(if (isConfirmVisible) R.drawable.watch else R.drawable.watch_dis),
                contentDescription = if (isConfirmVisible) "Hide password" else "Show password",
                modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                tint = MaterialTheme.colorScheme.auxGray
            )
        }
    }
    Spacer(Modifier.height(dimensionResource(R.dimen.sw_4dp)))
    // Fixed height reserves room for the shared password error so the submit button stays in
    // place.
    Box(
        modifier = Modifier
            .height(dimensionResource(R.dimen.sw_40dp))
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // Shows whichever error the last check produced; the submit button is disabled while it is
        // non-null, even though it does not check password format itself.
        if (errorMessage != null) {
            AppThemeText(
                text = errorMessage,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }

    // 确认按钮
    Button(
        onClick = onConfirmClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.sw_48dp)),
        enabled = errorMessage == null && newPassword.isNotEmpty() && confirmPassword.isNotEmpty(),
        colors = ButtonStyles.defaultButtonStyle()
    ) {
        AppThemeText(stringResource(R.string.reset_password_submit))
    }
}


/**
 * Renders the email step with empty fields, no errors and no-op callbacks, so the Continue button
 * shows disabled and the send label shows not clickable.
 */
@ThemePreviews
@Composable
fun PreviewEnterEmailStep() {
    AppTheme {
        EnterEmailStep(
            email = "",
            onEmailChange = {},
            onEmailCheck = {},
            verificationCode = "",
            onVerificationCodeCheck = {},
            onVerificationCodeChange = {},
            isSendingCode = false,
            timeLeft = 0,
            onSendCodeClick = {},
            onContinueClick = {},
            emailValidErrorMessage = null,
            verifyCodeErrorMessage = null,
        )
    }
}

/**
 * Renders the password step with empty fields and no error, which leaves the submit button
 * disabled because both fields are empty.
 */
@ThemePreviews
@Composable
fun PreviewSetNewPasswordStep() {
    AppTheme {
        SetNewPasswordStep(
            newPassword = "",
            onNewPasswordChange = {},
            onNewPasswordCheck = {},
            confirmPassword = "",
            onConfirmPasswordChange = {},
            onConfirmPasswordCheck = {},
            onConfirmClick = {},
            errorMessage = null
        )
    }
}
