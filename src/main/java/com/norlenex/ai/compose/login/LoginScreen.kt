/*
 * Builds the login entry screen in Compose: a guide page whose five wording pages advance on a
 * timer over an animated background, and an email login form reached from it. LoginScreen owns the
 * page type, the guide step counter and the scrolling flag. It passes step and scrolling down to
 * LoginBackgroundView and GuideFrontContent, and takes changes to both back through callbacks.
 * GuideFrontContent picks the wording page as step modulo 5 and hands it to GuideWordingArea,
 * which types the text in and draws a PageIndicator whose capsule fills over the page time.
 * Scrolling pauses both the step timer and the indicator, and a back press or the form's back
 * action returns to the guide page.
 */
package com.norlenex.ai.compose.login

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.EmailRound
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.text.Writer
import com.norlenex.ai.comp.component.text.typewriter
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.backgroundDarkerMain
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.gradientBackgroundDarker
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.guide.LoginBackgroundView
import com.norlenex.ai.resources.R
import kotlinx.coroutines.delay

/**
 * Main login screen container that handles navigation between guide page and login form.
 *
 * Animates between the guide page and the email login form, and advances the guide
 * wording automatically while the guide page is shown and not being scrolled.
 *
 * @param initialEmail Pre-populated email address for form fields
 * @param initialPassword Pre-populated password for form fields
 * @param isGoogleOAuthLoading Loading state for Google OAuth button
 * @param isLoginButtonLoading Loading state for email/password login button
 * @param onEmailPasswordLogin Called when email/password login is initiated
 * @param onGoogleOneTapLogin Called when Google One Tap login is triggered
 * @param onResetPassword Called when password reset is requested
 * @param onPrivacyPolicyClick Called when privacy policy link is clicked
 * @param onTermsOfServiceClick Called when terms of service link is clicked
 * @param onTrackPageView Called when page is loaded for analytics tracking
 */
@Composable
fun LoginScreen(
    initialEmail: String = "",
    initialPassword: String = "",
    isGoogleOAuthLoading: Boolean,
    isLoginButtonLoading: Boolean,
    onEmailPasswordLogin: (
        email: String,
        password: String,
    ) -> Unit,
    onGoogleOneTapLogin: () -> Unit,
    onResetPassword: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onTermsOfServiceClick: () -> Unit,
    onTrackPageView: () -> Unit,
) {
    // Starts on the guide page; only the email button, the form's back action and the back handler
    // change it.
    var pageType by remember { mutableStateOf(LoginPageType.Guide) }

    // Counts guide pages shown so far; this composable only ever increments it, and readers take
    // it modulo 5 to pick the page, so step 7 shows page 2. LoginBackgroundView can also set it
    // through onStepChange.
    var step by remember { mutableIntStateOf(0) }
    // True while LoginBackgroundView reports a scroll; it pauses both the auto-advance below and
    // the page indicator.
    var isScrolling by remember { mutableStateOf(false) }

    val isGuidePage = pageType == LoginPageType.Guide
    // Keyed on Unit so the page view is tracked once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        onTrackPageView()
    }
    // Because the effect restarts on every key change, each new step, page switch or scroll end
    // begins a fresh full delay; a step set by the background view resets the timer too.
    LaunchedEffect(isGuidePage, step, isScrolling) {
        // While scrolling or on the login form nothing is scheduled; when the key flips back the
        // effect relaunches and the wait starts over from zero rather than from where it stopped.
        if (isScrolling || !isGuidePage) return@LaunchedEffect
        // The fifth page (step % 5 == 4) stays twice as long: step 4 waits 6000 ms, while step 5
        // waits 3000 ms.
        val delayTime = if (step % 5 == 4) 6000L else 3000L
        delay(delayTime)
        // Incrementing step changes a key of this same effect, so it relaunches and schedules the
        // next advance, which forms the rotation loop.
        step += 1
    }

    // Back is only intercepted on the login form; on the guide page it passes on to the next
    // handler.
    BackHandler(enabled = pageType != LoginPageType.Guide) {
        pageType = LoginPageType.Guide
    }

    // Read outside the transition so the slide directions can be mirrored for right-to-left
    // layouts.
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        AnimatedContent(
            targetState = pageType,
            modifier = Modifier.fillMaxSize(),
            transitionSpec = {
                if (targetState == LoginPageType.Login) {
                    // Going to the form, `it` is the full content width, so in left-to-right
                    // layouts the form enters from the right edge and the guide leaves to the
                    // left; RTL negates both offsets.
                    slideInHorizontally(
                        initialOffsetX = { if (isRtl) -it else it },
                    ) togetherWith slideOutHorizontally(
                        targetOffsetX = { if (isRtl) it else -it },
                    )
                } else {
                    // Going back to the guide reverses both directions, so the guide returns from
                    // the start side and the form exits towards the end side.
                    slideInHorizontally(
                        initialOffsetX = { if (isRtl) it else -it },
                    ) togetherWith slideOutHorizontally(
                        targetOffsetX = { if (isRtl) -it else it },
                    )
                }
            },
        ) { targetPageType ->
            when (targetPageType) {
                LoginPageType.Guide -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // Drawn first so GuideFrontContent paints over it; it reports step changes
                        // and scrolling state back up to LoginScreen.
                        LoginBackgroundView(
                            step = step,
                            onStepChange = { nextStep ->
                                if (nextStep != step) {
                                    // Only a differing step is written, so a repeated report
                                    // leaves the state and the timer effect untouched.
                                    step = nextStep
                                }
                            },
                            onScrolling = { scrolling ->
                                isScrolling = scrolling
                            },
                        )

                        // Receives the raw, growing step; it derives the wording page itself.
                        GuideFrontContent(
                            modifier = Modifier.fillMaxSize(),
                            step = step,
                            isScrolling = isScrolling,
                            isGoogleOAuthLoading = isGoogleOAuthLoading,
                            onNavigateToLogin = {
                                pageType = LoginPageType.Login
                            },
                            onGoogleLogin = onGoogleOneTapLogin,
                            onPrivacyPolicyClick = onPrivacyPolicyClick,
                            onTermsOfServiceClick = onTermsOfServiceClick
                        )
                    }
                }

                LoginPageType.Login -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // Policy links arrive as a type string; only "term" and "privacy" are
                        // mapped to callbacks, and any other value is ignored.
                        LoginView(
                            modifier = Modifier.fillMaxSize(),
                            isLoginButtonLoading = isLoginButtonLoading,
                            initialEmail = initialEmail,
                            initialPassword = initialPassword,
                            onNavigateToModify = onResetPassword,
                            onNavigateToPolicy = { type ->
                                if (type == "term") {
                                    onTermsOfServiceClick()
                                } else if (type == "privacy") {
                                    onPrivacyPolicyClick()
                                }
                            },
                            onEmailPasswordLogin = onEmailPasswordLogin,
                            onBackToGuide = {
                                pageType = LoginPageType.Guide
                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Foreground content of the guide page.
 *
 * Shows the rotating guide wording with its page indicator, the Google and email
 * login buttons, and the terms/privacy notice.
 */
@Composable
fun GuideFrontContent(
    modifier: Modifier = Modifier,
    step: Int,
    isScrolling: Boolean = false,
    isGoogleOAuthLoading: Boolean = false,
    onNavigateToLogin: () -> Unit,
    onGoogleLogin: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onTermsOfServiceClick: () -> Unit,
) {
    // Stacks two bottom-aligned columns: a backdrop column, then the interactive column drawn over
    // it.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A square gradient block as wide as the screen, sitting directly above the dark
            // notice strip to form the backdrop behind the wording and buttons.
            Box(
                modifier = Modifier.fillMaxWidth()
                    .aspectRatio(1F)
                    .background(
                        brush = MaterialTheme.colorScheme.gradientBackgroundDarker,
                    ),
            )

            // Invisible copy of the notice, only used to size the dark background strip
            GuidePrivacyArea(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.backgroundDarkerMain)
                    .padding(
                        horizontal = dimensionResource(R.dimen.sw_32dp),
                        vertical = dimensionResource(R.dimen.sw_16dp),
                    ),
                isStub = true,
            )
        }

        // navigationBarsPadding keeps the wording, buttons and notice above the system navigation
        // bar; the backdrop column has no such padding, so its dark strip reaches the bottom edge
        // beneath the bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        bottom = dimensionResource(R.dimen.sw_16dp),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // Maps the growing step onto five pages; a negative step would give a negative
                // remainder, which no branch matches, leaving this area empty. Each branch is its
                // own call site, so a page change discards the previous GuideWordingArea's
                // remembered indicator progress.
                val page = step % 5
                when (page) {
                    0 -> GuideWordingArea(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .width(dimensionResource(R.dimen.sw_271dp)),
                        text = stringResource(R.string.guide_wording_1),
                        step = page,
                        isPaused = isScrolling,
                    )

                    1 -> GuideWordingArea(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .width(dimensionResource(R.dimen.sw_271dp)),
                        text = stringResource(R.string.guide_wording_2),
                        step = page,
                        isPaused = isScrolling,
                    )

                    2 -> GuideWordingArea(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .width(dimensionResource(R.dimen.sw_271dp)),
                        text = stringResource(R.string.guide_wording_3),
                        step = page,
                        isPaused = isScrolling,
                    )

                    3 -> GuideWordingArea(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .width(dimensionResource(R.dimen.sw_271dp)),
                        text = stringResource(R.string.guide_wording_4),
                        step = page,
                        isPaused = isScrolling,
                    )

                    // Only the last page passes a highlight prefix, which GuideWordingArea puts on
                    // its own first line at a different font size.
                    4 -> GuideWordingArea(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .width(dimensionResource(R.dimen.sw_271dp)),
                        text = stringResource(R.string.guide_wording_5),
                        step = page,
                        isPaused = isScrolling,
                        highlightPrefix = "100,000+",
                    )
                }
            }

            // Records a click event tagged with source google before handing control to
            // onGoogleLogin; the content descriptions here are fixed strings rather than
            // resources.
            LoginButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.sw_32dp))
                    .semantics { contentDescription = "Google login button" },
                text = stringResource(R.string.login_with_google),
                backgroundColor = Color.White,
                contentColor = MaterialTheme.colorScheme.fontTitle,
                iconRes = R.drawable.google,
                isLoading = isGoogleOAuthLoading,
                onClick = {
                    eventTrack(
                        event = "login_btn_click",
                        params = mapOf("source" to "google"),
                    )
                    onGoogleLogin()
                },
            )

            // No tracking event here; the tap only switches LoginScreen to the form. The border is
            // half-opacity white around a transparent fill.
            LoginButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = dimensionResource(R.dimen.sw_32dp),
                    )
                    .padding(
                        top = dimensionResource(R.dimen.sw_16dp),
                    )
                    .semantics { contentDescription = "Email login button" },
                text = stringResource(R.string.login_with_email),
                backgroundColor = Color.Transparent,
                contentColor = MaterialTheme.colorScheme.fontTitleLight,
                borderColor = Color.White.copy(alpha = 0.5f),
                imageVector = IconPack.EmailRound,
                onClick = onNavigateToLogin,
            )

            // The visible notice, padded the same as the invisible stub, so its height matches the
            // dark strip behind it.
            GuidePrivacyArea(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = dimensionResource(R.dimen.sw_32dp),
                        vertical = dimensionResource(R.dimen.sw_16dp),
                    ),
                onTosClick = onTermsOfServiceClick,
                onPrivacyClick = onPrivacyPolicyClick,
            )
        }
    }
}

/**
 * Shows one wording page typed in over 400 ms with the page indicator below it. With a highlight
 * prefix the text becomes prefix, newline, body; the body uses the sw_32sp size, the prefix is
 * restyled to sw_40sp, and auto-sizing is turned off so that pairing holds. Without a prefix the
 * text auto-sizes between sw_24sp and sw_40sp to fit the width.
 */
@Composable
private fun GuideWordingArea(
    modifier: Modifier = Modifier,
    text: String = "",
    step: Int,
    isPaused: Boolean,
    highlightPrefix: String? = null,
) {
    val density = LocalDensity.current
    // toSp converts through the density and font scale, so the rendered size stays at the
    // dimension's dp value whatever the user's font scale.
    val normalFontSize = with(density) {
        dimensionResource(R.dimen.sw_40sp).toSp()
    }
    val highlightFontSize = with(density) {
        dimensionResource(R.dimen.sw_32sp).toSp()
    }
    val fontSize = if (highlightPrefix != null) highlightFontSize else normalFontSize
    // Example: prefix "AB" and body "cd" give "AB\ncd"; the prefix covers indices 0 until 2, and
    // the newline at index 2 is not restyled below.
    val typeWriterText = if (highlightPrefix != null) "$highlightPrefix\n$text" else text

    // Both styles share size and weight, so the animation changes only the colour, from alpha 0 to
    // opaque white, over a 400 ms linear tween.
    val typeWriterString = typewriter(
        writer = Writer.WordWriterData(
        ),
        text = typeWriterText,
        startStyle = SpanStyle(
            color = Color.White.copy(alpha = 0F),
            fontSize = fontSize,
            fontWeight = FontWeight.ExtraBold,
        ),
        targetStyle = SpanStyle(
            color = Color.White,
            fontSize = fontSize,
            fontWeight = FontWeight.ExtraBold,
        ),
        animationSpec = tween(
            durationMillis = 400,
            delayMillis = 0,
            easing = LinearEasing,
        ),
    )
    val displayText =
        if (highlightPrefix != null) {
            buildAnnotatedString {
                // The size span is added after the typed string, so on the prefix range its font
                // size overrides the typewriter's size while the animated colour is kept.
                append(typeWriterString)
                // The highlighted prefix keeps the larger font size
                addStyle(
                    style = SpanStyle(
                        fontSize = normalFontSize,
                    ),
                    start = 0,
                    end = highlightPrefix.length,
                )
            }
        } else {
            typeWriterString
        }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The base colour is transparent, so any character not covered by a colour span from the
        // typewriter stays invisible.
        AppThemeText(
            text = displayText,
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.textStyle.copy(
                color = Color.White.copy(
                    alpha = 0F,
                ),
                fontSize = fontSize,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center,
            ),
            autoSize = if (highlightPrefix != null) {
                null
            } else {
                TextAutoSize.StepBased(
                    minFontSize = with(density) {
                        dimensionResource(R.dimen.sw_24sp).toSp()
                    },
                    maxFontSize = normalFontSize,
                )
            },
        )

        // pageCount must stay above zero because the indicator takes step modulo it; step here is
        // already the page, 0 to 4.
        PageIndicator(
            modifier = Modifier
                .padding(top = dimensionResource(R.dimen.sw_24dp))
                .fillMaxWidth()
                .height(8.dp),
            step = step,
            pageCount = 5,
            isPaused = isPaused,
        )
    }
}

/**
 * Renders the terms and privacy notice with two underlined placeholders filled into
 * login_oath_verify_tip. With isStub the text is transparent and takeIf turns both link handlers
 * into null, so the copy only takes up the same space.
 */
@Composable
private fun GuidePrivacyArea(
    modifier: Modifier = Modifier,
    isStub: Boolean = false,
    onTosClick: () -> Unit = {},
    onPrivacyClick: () -> Unit = {},
) {
    val tosText = stringResource(R.string.login_clause)
    val privacyText = stringResource(R.string.user_privacy)
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // "tos" and "privacy" name the placeholders filled into the resource string, each with its
        // own text, underline, link and debounced handler. The sizes use the dp number directly as
        // sp, so unlike GuideWordingArea this text does follow the font scale.
        AppThemeText(
            text = stringResourceParamsAnnotated(
                R.string.login_oath_verify_tip,
                StyledStringResourceParamModel(
                    param = "tos",
                    value = tosText,
                    style = SpanStyle(
                        textDecoration = TextDecoration.Underline,
                    ),
                    link = "https://www.legal-docs.example/app/terms.html",
                    onLinkClick = debounceInteraction { onTosClick() }.takeIf { !isStub },
                ),
                StyledStringResourceParamModel(
                    param = "privacy",
                    value = privacyText,
                    style = SpanStyle(
                        textDecoration = TextDecoration.Underline,
                    ),
                    link = "https://www.legal-docs.example/app/privacy.html",
                    onLinkClick = debounceInteraction { onPrivacyClick() }.takeIf { !isStub },
                ),
            ),
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.textStyle.copy(
                color = if (isStub) Color.Transparent else MaterialTheme.colorScheme.descriptionText,
                fontSize = dimensionResource(R.dimen.sw_12sp)
                    .value
                    .sp,
                textAlign = TextAlign.Center,
                lineHeight = dimensionResource(R.dimen.sw_16sp)
                    .value
                    .sp,
            ),
        )
    }
}

/**
 * Draws pageCount dots plus a white capsule that moves from the active dot to the next as progress
 * runs from 0 to 1 over 3000 ms, holding still while isPaused is set.
 */
@Composable
fun PageIndicator(
    modifier: Modifier = Modifier,
    step: Int,
    pageCount: Int,
    isPaused: Boolean,
) {
    // Remembered per call site, so each page's indicator starts from zero.
    val progress = remember { Animatable(0f) }

    // A new step rewinds progress to the start.
    LaunchedEffect(step) {
        progress.snapTo(0f)
    }

    LaunchedEffect(step, isPaused) {
        if (isPaused) {
            // stop leaves the value where it is, so the resume branch can continue from it.
            progress.stop()
        } else {
            // Continue from the current progress over the rest of the 3 s page time
            val remainingDuration = ((1f - progress.value) * 3000).toInt()
            // Example: paused at 0.6 leaves 0.4 × 3000 = 1200 ms, keeping the 3 s pace; at 1.0 the
            // result is 0 and no animation runs.
            if (remainingDuration > 0) {
                progress.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(
                        durationMillis = remainingDuration,
                        easing = LinearEasing,
                    ),
                )
            }
        }
    }

    Canvas(modifier = modifier) {
        val dotRadius = 4.dp.toPx()
        val dotDiameter = dotRadius * 2
        val spacing = 4.dp.toPx()
        // With 5 pages: 5 × 8dp + 4 × 4dp = 56dp, centred by startX; dot i's centre lies at startX
        // + i × 12dp + 4dp.
        val totalWidth = pageCount * dotDiameter + (pageCount - 1) * spacing
        val startX = (size.width - totalWidth) / 2f
        val centerY = size.height / 2f

        // Track dots at 40% white, drawn first so the active mark paints over them.
        repeat(pageCount) { index ->
            drawCircle(
                color = Color.White.copy(alpha = 0.4f),
                radius = dotRadius,
                center = Offset(
                    x = startX + index * (dotDiameter + spacing) + dotRadius,
                    y = centerY,
                ),
            )
        }

        val activeIndex = step % pageCount
        val nextIndex = (activeIndex + 1) % pageCount
        val fraction = progress.value

        // Only the last page wraps (4 to 0); there the capsule would have to run backwards, so a
        // plain solid dot is drawn and progress is not shown, while LoginScreen holds that page
        // for 6000 ms.
        if (nextIndex < activeIndex) {
            drawCircle(
                color = Color.White,
                radius = dotRadius,
                center = Offset(
                    x = startX + activeIndex * (dotDiameter + spacing) + dotRadius,
                    y = centerY,
                ),
            )
        } else {
            val activeStart = startX + activeIndex * (dotDiameter + spacing)
            val nextStart = startX + nextIndex * (dotDiameter + spacing)

            // First half stretches the capsule towards the next dot, second half pulls its tail along
            val headProgress = (fraction / 0.5f).coerceAtMost(1f)
            val tailProgress = ((fraction - 0.5f) / 0.5f).coerceAtLeast(0f)

            val activeEnd = activeStart + dotDiameter
            val capsuleTailX = (nextStart - activeStart) * tailProgress + activeStart
            val capsuleHeadX = activeEnd + (nextStart + dotDiameter - activeEnd) * headProgress

            // A corner radius equal to the dot radius makes the ends half-circles matching the
            // dots, so at fraction 0 and 1 the capsule looks like a single dot.
            drawRoundRect(
                color = Color.White,
                topLeft = Offset(capsuleTailX, centerY - dotRadius),
                size = Size(
                    width = capsuleHeadX - capsuleTailX,
                    height = dotDiameter,
                ),
                cornerRadius = CornerRadius(dotRadius, dotRadius),
            )
        }
    }
}

/**
 * Preview starting on the guide page with the default credentials, neither button loading, and
 * no-op callbacks.
 */
@ThemePreviews
@Composable
fun LoginScreenPreviewMain() {
    AppTheme {
        LoginScreen(
            isGoogleOAuthLoading = false,
            isLoginButtonLoading = false,
            onEmailPasswordLogin = { _, _ -> },
            onGoogleOneTapLogin = { },
            onResetPassword = { },
            onPrivacyPolicyClick = { },
            onTermsOfServiceClick = { },
            onTrackPageView = { },
        )
    }
}
