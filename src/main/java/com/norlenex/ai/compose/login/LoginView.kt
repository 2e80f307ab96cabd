/*
 * Builds the email-and-password login screen in Jetpack Compose. LoginView holds the form state:
 * email, password, the visibility toggle and the validation message. It passes these values and
 * their change callbacks down to EmailLoginForm, which draws the fields, the forgot-password link,
 * the submit button and PolicyText, and user edits come back up through those callbacks. A login
 * attempt must pass isValidEmail and a non-blank password check before onEmailPasswordLogin runs,
 * while the caller drives the spinner through isLoginButtonLoading. LoginButton and
 * BasicLoginButton provide a separate pill-shaped button with an optional icon and loading state.
 */
package com.norlenex.ai.compose.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.text.AutoResizeText
import com.norlenex.ai.comp.component.topbar.SlottedTopBar
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.backgroundDarkMain
import com.norlenex.ai.comp.theme.brandColor
import com.norlenex.ai.comp.theme.brandColorSuperLite
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.fontHintBrand
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.icon
import com.norlenex.ai.comp.theme.mainText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.resources.R
import kotlinx.coroutines.launch
import java.util.regex.Pattern

private const val PopShowAnimationDuration = 300

val EMAIL_ADDRESS_PATTERN: Pattern = Pattern.compile(
    """[a-zA-Z0-9\+\.\_\%\-\+]{1,256}\@[a-zA-Z0-9][a-zA-Z0-9\-]{0,64}(\.[a-zA-Z0-9][a-zA-Z0-9\-]{0,25})+"""
)

fun isValidEmail(email: String): Boolean {
    return EMAIL_ADDRESS_PATTERN.matcher(email).matches()
}

/**
 * initialEmail and initialPassword only seed the state when there is no saved value.
 * onNavigateToPolicy receives the key "term" or "privacy" depending on which link was tapped. The
 * top bar's back action calls onBackToGuide.
 */
@Composable
fun LoginView(
    modifier: Modifier = Modifier,
    isLoginButtonLoading: Boolean,
    initialEmail: String = "",
    initialPassword: String = "",
    onNavigateToModify: () -> Unit,
    onNavigateToPolicy: (String) -> Unit,
    onEmailPasswordLogin: (String, String) -> Unit,
    onBackToGuide: () -> Unit = {}
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val coroutineScope = rememberCoroutineScope()

    // rememberSaveable keeps the typed email and password across activity recreation, so the
    // initial values are read only on the first composition.
    var currentEmail by rememberSaveable { mutableStateOf(initialEmail) }
    var currentPassword by rememberSaveable { mutableStateOf(initialPassword) }
    // Plain remember means that after recreation the password is masked again and any error
    // message is cleared, even though the text itself survives.
    var passwordVisible by remember { mutableStateOf(false) }
    var emailValidationError by remember { mutableStateOf<String?>(null) }

    // Validation both returns the verdict and writes emailValidationError, so every call also
    // updates the message under the email field. The message text is read from resources through
    // the Context.
    fun validateEmail(): Boolean {
        return if (!isValidEmail(currentEmail)) {
            emailValidationError = context.getString(R.string.login_email_validator)
            false
        } else {
            emailValidationError = null
            true
        }
    }

    // Login proceeds only if the email passes validateEmail and the password is not blank. Because
    // && short-circuits, an invalid email shows its error and the password is never checked. On
    // success, focus is cleared and the keyboard hidden before the callback runs in a coroutine on
    // the scope remembered here.
    val onPasswordLoginAttempt = {
        if (validateEmail() && currentPassword.isNotBlank()) {
            focusManager.clearFocus()
            keyboardController?.hide()
            coroutineScope.launch {
                onEmailPasswordLogin(currentEmail, currentPassword)
            }
        }
    }

    // The Scaffold padding is applied to the form as top and bottom padding only. onEmailChange
    // re-runs validateEmail only while an error is already shown, so the message clears as soon as
    // the address becomes valid but never appears mid-typing on a fresh field.
    Scaffold(
        topBar = { SlottedTopBar({ onBackToGuide() }, modifier = Modifier.fillMaxWidth().statusBarsPadding()) },
        containerColor = MaterialTheme.colorScheme.backgroundDarkMain,
        contentColor = MaterialTheme.colorScheme.fontTitleLight
    ) { paddingValues ->
        EmailLoginForm(
            email = currentEmail,
            onEmailChange = {
                currentEmail = it
                if (emailValidationError != null) validateEmail()
            },
            onEmailCheck = ::validateEmail,
            emailError = emailValidationError,
            password = currentPassword,
            onPasswordChange = { currentPassword = it },
            isPasswordVisible = passwordVisible,
            onPasswordVisibilityChange = { passwordVisible = !passwordVisible },
            onLoginClick = onPasswordLoginAttempt,
            onForgotPasswordClick = onNavigateToModify,
            isLoginButtonLoading = isLoginButtonLoading,
            onTermsClick = { onNavigateToPolicy("term") },
            onPrivacyClick = { onNavigateToPolicy("privacy") },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = paddingValues.calculateTopPadding(), bottom = paddingValues.calculateBottomPadding()),
        )
    }
}

/**
 * This overload draws a drawable resource in front of the label when iconRes is non-null. enabled
 * is passed through exactly as given.
 */
@Composable
fun LoginButton(
    iconRes: Int?,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    text: String,
    onClick: () -> Unit,
    backgroundColor: Color,
    contentColor: Color,
    borderColor: Color? = null,
    enabled: Boolean = true
) {
    BasicLoginButton(
        modifier = modifier,
        onClick = onClick,
        enabled = enabled,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        borderColor = borderColor,
        text = text,
        isLoading = isLoading,
        iconSlot = if (iconRes != null) {
            {
                // The image is decorative, has no content description, is 20dp in size and sits
                // 8dp before the text.
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = null, // 如果图标有意义，最好提供描述
                    modifier = Modifier
                        .padding(end = dimensionResource(id = R.dimen.sw_8dp))
                        .size(dimensionResource(id = R.dimen.sw_20dp))
                )
            }
        } else null
    )
}

/**
 * This overload draws an ImageVector in front of the label when imageVector is non-null.
 */
@Composable
fun LoginButton(
    imageVector: ImageVector?,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    text: String,
    onClick: () -> Unit,
    backgroundColor: Color,
    contentColor: Color,
    borderColor: Color? = null,
    enabled: Boolean = true
) {
    // This overload disables clicks while isLoading is true, in addition to the caller's enabled
    // flag.
    BasicLoginButton(
        modifier = modifier, onClick = onClick, enabled = enabled && !isLoading,
        backgroundColor = backgroundColor, contentColor = contentColor, borderColor = borderColor,
        text = text, isLoading = isLoading,
        iconSlot = if (imageVector != null) {
            {
                // Color.Unspecified applies no tint, so the vector keeps its own colors rather
                // than taking contentColor.
                Icon(
                    imageVector = imageVector,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = dimensionResource(id = R.dimen.sw_8dp))
                        .size(dimensionResource(id = R.dimen.sw_20dp)),
                    tint = Color.Unspecified // 假设 SVG 图标有自己的颜色
                )
            }
        } else null
    )
}

/**
 * Shared body of both LoginButton overloads. It draws a full-width, 48dp-high circular-ended
 * Button whose content is either a spinner or the optional icon followed by the label.
 */
@Composable
private fun BasicLoginButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    enabled: Boolean,
    backgroundColor: Color,
    contentColor: Color,
    borderColor: Color?,
    text: String,
    isLoading: Boolean = false,
    iconSlot: (@Composable RowScope.() -> Unit)? = null
) {
    val shape = CircleShape
    // The disabled state reuses the background color at half alpha. For example, an opaque color
    // becomes 50% transparent instead of switching to the theme's disabled color.
    val buttonColors = ButtonDefaults.buttonColors(
        containerColor = backgroundColor,
        contentColor = contentColor,
        disabledContainerColor = backgroundColor.copy(alpha = 0.5f)
    )
    // A border is drawn only when borderColor is provided: a 1dp solid stroke of that color on the
    // outlined-button border template.
    val buttonBorder = borderColor?.let {
        ButtonDefaults.outlinedButtonBorder().copy(
            width = dimensionResource(id = R.dimen.sw_1dp),
            brush = SolidColor(it)
        )
    }

    // The width and height set here are appended after the caller's modifier.
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(dimensionResource(id = R.dimen.sw_48dp)),
        enabled = enabled,
        shape = shape,
        colors = buttonColors,
        border = buttonBorder,
    ) {
        // While loading, the spinner replaces both the icon and the label, and it uses
        // contentColor so it matches the text color.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(dimensionResource(id = R.dimen.sw_24dp)),
                color = contentColor,
                strokeWidth = dimensionResource(id = R.dimen.sw_2dp)
            )
        } else {
            // The slot is invoked with the Button's RowScope receiver, so the icon lays out in the
            // same row, just before the label.
            iconSlot?.invoke(this)
            // The label is limited to one line and given a font range from 16sp down to 12sp.
            AutoResizeText(
                text = text,
                maxFontSize = dimensionResourceSp(id = R.dimen.sw_16sp),
                minFontSize = dimensionResourceSp(id = R.dimen.sw_12sp),
                maxLines = 1,
                style = MaterialTheme.textStyle.copy(color = contentColor, fontWeight = FontWeight.Medium)
            )
        }
    }
}

/**
 * Renders the legal notice with tappable terms and privacy spans. The email-login and other login
 * flows use different sentence templates.
 */
@Composable
fun PolicyText(
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Center,
    isEmailLogin: Boolean,
) {
    val termsOfServiceText = stringResource(id = R.string.login_clause)
    val privacyText = stringResource(id = R.string.user_privacy)

    // isEmailLogin chooses between two string templates, and both are expected to contain the
    // "tos" and "privacy" placeholders filled below.
    val text = if (isEmailLogin) {
        R.string.login_verify_tip
    } else {
        R.string.login_oath_verify_tip
    }
    // Each param replaces its named placeholder with the localized link text, styled in the brand
    // hint color and underlined. Each click handler is wrapped by debounceInteraction before being
    // attached.
    val annotatedString = stringResourceParamsAnnotated(
        id = text,
        params = arrayOf(
            StyledStringResourceParamModel(
                param = "tos", value = termsOfServiceText,
                style = SpanStyle(
                    color = MaterialTheme.colorScheme.fontHintBrand,
                    textDecoration = TextDecoration.Underline
                ),
                link = "https://www.app.example/legal/terms.html",
                onLinkClick = debounceInteraction(onClick = onTermsClick),
            ),
            StyledStringResourceParamModel(
                param = "privacy", value = privacyText,
                style = SpanStyle(
                    color = MaterialTheme.colorScheme.fontHintBrand,
                    textDecoration = TextDecoration.Underline
                ),
                link = "https://www.app.example/legal/privacy.html",
                onLinkClick = debounceInteraction(onClick = onPrivacyClick),
            )
        )
    )

    // dimensionResource returns a Dp, and .value.sp reuses that number as sp. A resource that
    // resolves to 12 therefore becomes 12.sp, and the line height is set the same way.
    AppThemeText(
        annotatedString,
        modifier = modifier.fillMaxWidth(),
        style = MaterialTheme.textStyle.copy(
            color = MaterialTheme.colorScheme.mainText,
            fontSize = dimensionResource(id = R.dimen.sw_12sp).value.sp,
            textAlign = textAlign,
            lineHeight = dimensionResource(id = R.dimen.sw_16sp).value.sp
        )
    )
}

/**
 * Stateless with respect to email, password, error and visibility, which all arrive from the
 * caller. The only state it keeps locally is the email TextFieldValue, its focus requester and its
 * horizontal scroll position.
 */
@Composable
fun EmailLoginForm(
    email: String,
    onEmailChange: (String) -> Unit,
    onEmailCheck: () -> Unit,
    emailError: String?,
    password: String,
    onPasswordChange: (String) -> Unit,
    isPasswordVisible: Boolean,
    onPasswordVisibilityChange: () -> Unit,
    onLoginClick: () -> Unit,
    onForgotPasswordClick: () -> Unit,
    isLoginButtonLoading: Boolean,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val focusManager = LocalFocusManager.current
    val coroutineScope = rememberCoroutineScope()
    val emailFocusRequester = remember { FocusRequester() }
    val scrollState = rememberScrollState()
    // Remembered without a key, this holds the email text together with its cursor and selection.
    // It is built from email only once, and afterwards it changes only through onValueChange or
    // the tap handler below.
    val emailTextField =
        remember { mutableStateOf(TextFieldValue(text = email)) }

    // Tapping anywhere on the form outside a field clears focus with no ripple. When the email
    // field loses focus this way, its onFocusChanged handler runs the email check.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickable(interactionSource = null, indication = null) { focusManager.clearFocus() }
            .clip(
                RoundedCornerShape(
                    topStart = dimensionResource(id = R.dimen.sw_16dp),
                    topEnd = dimensionResource(id = R.dimen.sw_16dp)
                )
            )
            .padding(horizontal = dimensionResource(id = R.dimen.sw_32dp)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Left-aligned title at 20sp with a 28sp line height, placed 12dp above the email field.
        AppThemeText(
            text = stringResource(id = R.string.login_with_email),
            modifier = Modifier
                .padding(bottom = dimensionResource(id = R.dimen.sw_12dp))
                .align(Alignment.Start),
            color = MaterialTheme.colorScheme.fontTitleLight,
            style = MaterialTheme.typography.titleLarge.copy(
                fontSize = dimensionResource(id = R.dimen.sw_20sp).value.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = dimensionResource(id = R.dimen.sw_28sp).value.sp
            )
        )

        // Email Input Field
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.sw_40dp))
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.sw_8dp)))
                .background(MaterialTheme.colorScheme.brandColorSuperLite)
                .padding(horizontal = dimensionResource(id = R.dimen.sw_12dp))
                .horizontalScroll(scrollState)
                .semantics { contentDescription = "Login email input" }
                .clickable(
                    interactionSource = null,
                    indication = null,
                    onClick = {
                        emailFocusRequester.requestFocus()
                        emailTextField.value = emailTextField.value.copy(selection = TextRange(email.length))
                    },
                ),
            contentAlignment = Alignment.CenterStart
        ) {
            // Keep the end of the typed address in view
            LaunchedEffect(email) {
                // LaunchedEffect restarts on each change to email. Scrolling to maxValue keeps the
                // end of a long address visible inside the 40dp-high single-line box.
                coroutineScope.launch {
                    scrollState.animateScrollTo(scrollState.maxValue)
                }
            }

            // The local value is updated first so cursor and selection are kept, and then only the
            // plain text is reported upward. The IME Next action moves focus down to the password
            // field.
            BasicTextField(
                value = emailTextField.value,
                onValueChange = {
                    emailTextField.value = it
                    onEmailChange(it.text)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(emailFocusRequester)
                    .onFocusChanged { focus ->
                        val hasFocus = focus.isFocused
                        // The email is checked only when focus is lost with a non-empty value, so
                        // leaving the field untouched never shows an error.
                        if (!hasFocus && email.isNotEmpty()) {
                            onEmailCheck()
                        }
                    },
                textStyle = MaterialTheme.textStyle.copy(color = MaterialTheme.colorScheme.fontTitleLight),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(
                    onNext = {
                        focusManager.moveFocus(FocusDirection.Down) // Move to password field
                    }
                ),
                maxLines = 1, // 必须为1行才能横向滚动
                cursorBrush = SolidColor(MaterialTheme.colorScheme.primary), // Customize cursor color
            )
            // When the email is empty, the hint text is drawn in the same Box, overlapping the
            // empty field at the start edge.
            if (email.isEmpty()) {
                AppThemeText(
                    text = stringResource(id = R.string.login_email),
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.descriptionText,
                        fontSize = dimensionResource(id = R.dimen.sw_14sp).value.sp
                    )
                )
            }
        }

        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.sw_4dp)))

        // The error line takes up space only while a message is present, which moves the password
        // field down by its height.
        emailError?.let {
            AppThemeText(
                text = it,
                modifier = Modifier
                    .padding(start = dimensionResource(id = R.dimen.sw_16dp))
                    .fillMaxWidth(),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall // Use bodySmall for error messages
            )
        }

        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.sw_8dp)))

        // Password Input Field
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.sw_40dp))
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.sw_8dp)))
                .background(MaterialTheme.colorScheme.brandColorSuperLite)
                .padding(start = dimensionResource(id = R.dimen.sw_12dp), end = dimensionResource(id = R.dimen.sw_4dp))
                .semantics { contentDescription = "Login password input" },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text field all the row width except the 32dp visibility toggle.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                // Masking uses PasswordVisualTransformation unless isPasswordVisible is true. The
                // IME Done action clears focus and calls onLoginClick unless loading, without the
                // submit button's enable checks, so the field checks inside onLoginClick are what
                // guard that path.
                BasicTextField(
                    value = password,
                    onValueChange = onPasswordChange,
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = MaterialTheme.textStyle.copy(color = MaterialTheme.colorScheme.fontTitleLight),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            focusManager.clearFocus()
                            if (!isLoginButtonLoading) onLoginClick()
                        }
                    ),
                    maxLines = 1,
                    visualTransformation = if (isPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.brandColor),
                )
                // The password hint overlays the empty field in the same way as the email hint.
                if (password.isEmpty()) {
                    AppThemeText(
                        text = stringResource(id = R.string.login_password),
                        style = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.descriptionText,
                            fontSize = dimensionResource(id = R.dimen.sw_14sp).value.sp
                        )
                    )
                }
            }
            // Each tap calls the parent callback, which flips the visibility flag. The touch
            // target is 32dp while the icon is 16dp.
            IconButton(
                onClick =  onPasswordVisibilityChange,
                modifier = Modifier.size(dimensionResource(id = R.dimen.sw_32dp))
            ) {
                // The drawable and the content description both follow the current state, and the
                // description names the action a tap performs.
                Icon(
                    painter = painterResource(id = if (isPasswordVisible) R.drawable.watch else R.drawable.watch_dis),
                    contentDescription = if (isPasswordVisible) "Hide password" else "Show password",
                    modifier = Modifier.size(dimensionResource(id = R.dimen.sw_16dp)),
                    tint = MaterialTheme.colorScheme.icon
                )
            }
        }

        // Right-aligned underlined link that calls onForgotPasswordClick. Its 120dp bottom padding
        // sets the gap above the submit button.
        AppThemeText(
            text = stringResource(id = R.string.login_forget_password),
            modifier = Modifier
                .align(Alignment.End)
                .padding(bottom = dimensionResource(id = R.dimen.sw_120dp))
                .clickable {
                    onForgotPasswordClick()
                },
            color = MaterialTheme.colorScheme.mainText,
            fontSize = dimensionResourceSp(id = R.dimen.sw_12sp),
            textDecoration = TextDecoration.Underline
        )

        Button(
            onClick = onLoginClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.sw_48dp))
                .semantics { contentDescription = "Login submit button" },
            enabled = !isLoginButtonLoading && email.isNotBlank() && password.isNotBlank() && emailError == null,
            shape = CircleShape,
            colors = ButtonStyles.defaultButtonStyle(),
        ) {
            // While loading, the spinner replaces the label and is drawn in onPrimary.
            if (isLoginButtonLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(dimensionResource(id = R.dimen.sw_24dp)),
                    color = MaterialTheme.colorScheme.onPrimary,
                    strokeWidth = dimensionResource(id = R.dimen.sw_2dp)
                )
            } else {
                AppThemeText(
                    text = stringResource(id = R.string.login_login),
                    style = MaterialTheme.textStyle.copy(
                        fontSize = dimensionResourceSp(id = R.dimen.sw_16sp),
                        fontWeight = FontWeight.Medium,
                        lineHeight = dimensionResourceSp(id = R.dimen.sw_24sp)
                    )
                )
            }
        }

        // The weighted spacer takes whatever height is left over, pushing PolicyText to the bottom
        // of the available space.
        Spacer(modifier = Modifier.weight(1f))

        // Bottom Policy Text
        PolicyText(
            onTermsClick = onTermsClick,
            onPrivacyClick = onPrivacyClick,
            textAlign = TextAlign.Start,
            isEmailLogin = true
        )
    }
}

/**
 * Writes the event name and parameters to standard output. With the default argument, params
 * prints as {}.
 */
fun eventTrack(event: String, params: Map<String, String> = emptyMap()) {
    println("Event Tracked: $event, Params: $params")
}

/**
 * Preview with no-op callbacks and empty initial fields, so the submit button shows in its
 * disabled state.
 */
@ThemePreviews
@Composable
fun LoginViewPreview_EmailPop() {
    AppTheme {
        LoginView(
            isLoginButtonLoading = false,
            onNavigateToModify = {},
            onNavigateToPolicy = {},
            onEmailPasswordLogin = { _, _ -> }
        )
    }
}

/**
 * Preview of the non-email template, with no-op link callbacks.
 */
@ThemePreviews
@Composable
fun PolicyTextPreview() {
    AppTheme {
        PolicyText(
            onTermsClick = {},
            onPrivacyClick = {},
            isEmailLogin = false
        )
    }
}
