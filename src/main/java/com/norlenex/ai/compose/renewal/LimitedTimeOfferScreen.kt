/*
 * Builds a full-screen limited-time offer inside a dialog that cannot be closed by back press or
 * an outside tap, so it closes only through the callbacks it is given. LimitedTimeOfferScreen
 * collects the offer, loading, purchase-result, countdown and dialog state from RenewalViewModel
 * and passes plain values and callbacks down to LimitedTimeOfferContent. The content composable
 * draws a pulsing background, an animation header, the price card, a purchase button, a countdown
 * and a fading legal disclosure, with a loading overlay on top. Purchase results come back through
 * the view model's flow and are turned into toasts. The subscription check failure dialog is
 * driven by a separate dialog state.
 */
package com.norlenex.ai.compose.renewal

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.norlenex.ai.comp.component.dialog.BaseDialog
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.compose.member.data.DialogState
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.resources.R
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlinx.coroutines.delay
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextMotion
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.component.pag.PAGAnimation
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.limitedOfferBackground
import com.norlenex.ai.comp.theme.limitedOfferButton
import com.norlenex.ai.comp.theme.limitedOfferMainContent
import com.norlenex.ai.comp.theme.limitedOfferPrivacyText
import com.norlenex.ai.comp.theme.onLimitedOfferButton
import com.norlenex.ai.comp.theme.subTitleText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.web.WebActivity
import com.norlenex.ai.payment.export.SubscriptionProductObject
import kotlin.collections.listOf
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.ui.text.TextStyle
import com.norlenex.ai.comp.theme.limitedOfferText
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.norlenex.ai.comp.component.text.AutoResizeText
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.setValue
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews

/**
 * Shows the limited time offer in a dialog, reports purchase results as toasts
 * and shows the subscription check failure dialog.
 */
@Composable
fun LimitedTimeOfferScreen(
    modifier: Modifier = Modifier,
    viewModel: RenewalViewModel,
    onDismiss: () -> Unit = {},
    onClaimOffer: () -> Unit = {},
    onRouteToMember: () -> Unit,
    onClickSupportMail: () -> Unit,
) {
    // Taken from composition locals once per composition; activity is passed to the purchase call,
    // and context and toaster are captured by the purchase-result effect below.
    val activity = LocalActivity.current
    val toaster = LocalToaster.current
    val context = LocalContext.current

    // Hands the dismiss callback to the view model so it can close the screen itself. It is
    // reassigned on every recomposition, so the view model always holds the latest lambda.
    viewModel.dismiss = onDismiss

    // Each collectAsState call recomposes this screen when its flow emits; productDetails is a
    // list, and only its first entry is shown.
    val productDetails by viewModel.discountGood.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val purchaseResult by viewModel.purchaseResult.collectAsState()
    val countdownState by viewModel.countdownState.collectAsState()
    val showDialog by viewModel.showDialog.collectAsState()

    // Back presses go to the view model only while a secondary dialog is showing; with no dialog
    // state the handler is disabled, and the offer dialog itself ignores back presses.
    BackHandler(enabled = showDialog != null) {
        viewModel.dismissDialog()
    }

    // The offer is hosted in a dialog window with back, outside-tap dismissal and platform width
    // all turned off, and onDismissRequest is empty, so the dialog stays up until onDismiss or
    // onClaimOffer removes it.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // An empty product list gives a null discountGood, which hides the price card and leaves
        // the price in the claim button blank.
        LimitedTimeOfferContent(
            modifier = modifier,
            discountGood = productDetails.firstOrNull(),
            isLoading = isLoading,
            remainingTimeMs = when(val state = countdownState) {
                is CountdownState.Active ->{
                    // Only the Active state carries time; every other countdown state is shown as
                    // zero. For example, 90.5 seconds remaining becomes 90500 ms here and shows as
                    // 90 seconds further down.
                    state.remainingTime.toLong(DurationUnit.MILLISECONDS)
                }
                else -> 0L
            },
            onClose = onDismiss,
            onPurchase = {
                viewModel.purchaseMembershipItem(activity=activity)
            },
            onRouteToMember=onRouteToMember
        )
    }

    // The effect restarts whenever purchaseResult changes. If a new value arrives during the
    // two-second wait on success, this run is cancelled and onClaimOffer is not called for the old
    // result.
    LaunchedEffect(purchaseResult) {
        purchaseResult?.let { result ->
            if (result.isSuccess) {
                // Success shows the pay-success toast first.
                toaster.showToast(
                    message = context.getString(R.string.global_pay_success)
                )

                // The wait keeps the success toast on screen before onClaimOffer runs.
                // clearPurchaseResult is called only after that, so the result stays set during
                // the wait.
                delay(2.seconds)
                onClaimOffer()
                viewModel.clearPurchaseResult()
            } else {
                // A failure message comes from the exception if it has one. A failure with no
                // exception or no message falls back to the generic pay-fail string.
                val errorMessage = result.exceptionOrNull()?.message ?: context.getString(R.string.global_pay_fail)
                toaster.showToast(
                    message = errorMessage
                )
                viewModel.clearPurchaseResult()
            }
        }
    }

    // Only SubscriptionCheckFailed draws anything. Confirm and dismiss both go through
    // dismissDialog, which is also what the back handler above calls.
    when(showDialog){
        is DialogState.SubscriptionCheckFailed -> {
            // The support address param is a link that calls onClickSupportMail.
            // debounceInteraction wraps the handler before it is attached to the link.
            val message =  stringResourceParamsAnnotated(
                id = R.string.subscription_check_failed_message,
                params = *arrayOf(
                    StyledStringResourceParamModel(
                        param = "supportMail",
                        value = "support@offer-app.example",
                        link = "support@offer-app.example",
                        onLinkClick = debounceInteraction(onClick = onClickSupportMail)
                    )
                ),
            )

            BaseDialog(
                onDismissRequest = {
                    viewModel.dismissDialog()
                },
                text = message,
                confirmButtonText = stringResource(R.string.subscription_check_failed_ok),
                onConfirmClick = {
                    viewModel.dismissDialog()
                },
            )
        }

        else -> {
            // Do nothing
        }
    }
}

/**
 * Draws the offer body from plain values with no view model. discountGood may be null, which hides
 * the price card. remainingTimeMs feeds the countdown. onPurchase and onClose are wired to the
 * claim button and the round close button. While isLoading is true, a dimmed overlay with a
 * spinner covers everything.
 */
@Composable
fun LimitedTimeOfferContent(
    modifier: Modifier = Modifier,
    discountGood: GoodsModel? = null,
    isLoading: Boolean = false,
    remainingTimeMs: Long = 0L,
    onClose: () -> Unit,
    onPurchase: () -> Unit = {},
    onRouteToMember: () -> Unit = {}
) {
    val context = LocalContext.current

    val density = LocalDensity.current

    // Is null when there is no good or its product is not a SubscriptionProductObject. The
    // disclosure then receives an empty price.
    val originalPrice =
        (discountGood?.product as? SubscriptionProductObject)?.originalFormattedPrice

    // The background pulses from alpha 1 to 0.5 over 1500 ms and back again in reverse, so one
    // full fade cycle takes 3 seconds and it never stops while shown.
    val infiniteTransition = rememberInfiniteTransition(label = "background-image-transition")

    val alpha by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0.5f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1500,
                delayMillis = 0,
                easing = LinearEasing,
            ),
            repeatMode = RepeatMode.Reverse
        ),
        label = "background-alpha"
    )

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // The background image fills the whole box and is scaled to its width. Only its alpha
            // is animated.
            Image(
                painter = painterResource(R.drawable.stub_limited_off_light),
                contentDescription = null,
                modifier = Modifier.fillMaxSize().alpha(alpha),
                contentScale = ContentScale.FillWidth
            )
        }

        // These labels are both the visible link text and the link value in the disclosure params
        // below.
        val termsOfService = stringResource(R.string.login_clause)
        val userPrivacy = stringResource(R.string.user_privacy)

        // Fills the disclosure template by param name. The tos and privacy params are styled as
        // bold, white, underlined links that open WebActivity with the matching page and title.
        val privacyText = stringResourceParamsAnnotated(
            R.string.subscribe_modal_offer_pro_privacy,

            StyledStringResourceParamModel(
                "price",
                originalPrice.orEmpty()
            ),
            StyledStringResourceParamModel(
                "platform",
                "Google Play"
            ),
            StyledStringResourceParamModel(
                "tos",
                termsOfService,
                style = SpanStyle(
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    textDecoration = TextDecoration.Underline
                ),
                link = termsOfService,
                onLinkClick = {
                    WebActivity.start(
                        context,
                        "https://www.company.example/app/terms.html",
                        context.getString(R.string.web_terms_of_service),
                    )
                },
            ),
            StyledStringResourceParamModel(
                "privacy",
                userPrivacy,
                style = SpanStyle(
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    textDecoration = TextDecoration.Underline
                ),
                link = userPrivacy,
                onLinkClick = {
                    WebActivity.start(
                        context,
                        "https://www.company.example/app/privacy.html",
                        context.getString(R.string.user_privacy),
                    )
                },
            )
        )

        // The mask colour and the two offsets are read outside drawWithContent, because the draw
        // lambda cannot call composable resource or theme functions.
        val blackMask = MaterialTheme.colorScheme.blackMask
        val disclosure30Offset = dimensionResource(R.dimen.sw_30dp)
        val disclosure50Offset = dimensionResource(R.dimen.sw_50dp)
        // Converts the dp offsets to pixels for the gradient. remember has no keys, so each value
        // is computed once for this composition.
        val disclosure30OffsetPx = remember { with(density) { disclosure30Offset.toPx() } }
        val disclosure50OffsetPx = remember { with(density) { disclosure50Offset.toPx() } }

        // The offscreen layer gives the DstIn rectangle its own buffer. The gradient then
        // multiplies only the disclosure text's alpha instead of blending with the background
        // behind it. The box is a fixed 60dp high window at the bottom and scrolls vertically.
        Column(
            modifier = Modifier.graphicsLayer(
                compositingStrategy = CompositingStrategy.Offscreen
            ).fillMaxWidth().padding(dimensionResource(R.dimen.sw_16dp))
                .height(dimensionResource(R.dimen.sw_60dp)).align(
                    Alignment.BottomCenter
                ).drawWithContent {
                    // Masks the drawn text with a vertical gradient so it fades out towards the bottom
                    val colors =
                        listOf(blackMask, Color.Transparent)

                    // Content must be drawn before the rectangle, because DstIn keeps the already
                    // drawn pixels only where the gradient has alpha. Text is kept fully where
                    // blackMask applies, down to the 30dp offset, fades out between 30dp and 50dp,
                    // and is hidden beyond that.
                    drawContent()
                    drawRect(
                        brush = Brush.verticalGradient(
                            colors = colors,
                            startY = disclosure30OffsetPx,
                            endY = disclosure50OffsetPx
                        ), blendMode = BlendMode.DstIn
                    )
                }.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The disclosure font size and line height come from dimension values reused as sp
            // numbers. TextMotion.Animated is set on this text while it moves under the fade.
            AppThemeText(
                text = privacyText,
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.limitedOfferPrivacyText,
                    fontSize = dimensionResource(R.dimen.sw_10sp).value.sp,
                    lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                    textMotion = TextMotion.Animated
                )
            )

            // The trailing space lets the last disclosure lines scroll up out of the faded area
            // into the visible part.
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_30dp)))
        }

        // The central column holds the card stack and, below it, the close button, centred
        // vertically in the screen.
        Column(
            modifier = Modifier.align(
                Alignment.Center
            ).fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The three children overlap in this box. First comes the rounded background panel,
            // then the animation, then the content column that sits over both.
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                // The panel takes the stack's full size but starts 100dp lower, so the top of the
                // animation shows above the panel.
                Box(
                    modifier = Modifier.matchParentSize().padding(top = dimensionResource(R.dimen.sw_100dp))
                        .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                        .clip(RoundedCornerShape(size = dimensionResource(R.dimen.sw_24dp))).background(
                            brush = MaterialTheme.colorScheme.limitedOfferBackground
                        )
                )

                // Width minus 16dp padding on each side with a 1.5 ratio fixes the animation
                // height. For example, a 360dp width gives 328dp by about 218.7dp.
                Box(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                        .aspectRatio(1.5f).align(Alignment.TopCenter),
                    contentAlignment = Alignment.TopStart
                ) {
                    PAGAnimation(
                        spec = PAGCompositionSpec.Asset("anim_limited_off_front.pag"),
                        modifier = Modifier.fillMaxSize()
                    )
                }

                Column(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // This spacer uses the same width, padding and 1.5 ratio as the animation box,
                    // so the card begins just below the animation. Changing one without the other
                    // makes them overlap or leaves a gap.
                    Spacer(Modifier.fillMaxWidth().aspectRatio(1.5f))

                    // The card and the two heart images share this box, so the hearts can sit over
                    // the card's top corners.
                    Box(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // Modifier order matters here: outer padding, then the gradient fill and
                        // border with the same 16dp rounded shape, then inner padding for the
                        // content.
                        Column(
                            modifier = Modifier.fillMaxWidth()
                                .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
                                .background(
                                    brush = MaterialTheme.colorScheme.limitedOfferMainContent,
                                    shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))
                                )
                                .border(
                                    width = dimensionResource(R.dimen.sw_1dp),
                                    color = MaterialTheme.colorScheme.primary,
                                    shape = RoundedCornerShape(size = dimensionResource(R.dimen.sw_16dp))
                                ).padding(horizontal = dimensionResource(R.dimen.sw_24dp))
                                .padding(
                                    top = dimensionResource(R.dimen.sw_24dp),
                                    bottom = dimensionResource(R.dimen.sw_12dp)
                                ),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            AppThemeText(
                                text = stringResource(R.string.limited_time_offer_title),
                                style = MaterialTheme.textStyle.copy(
                                    fontSize = with(density) { dimensionResource(R.dimen.sw_24dp).toSp() },
                                    fontWeight = FontWeight.ExtraBold,
                                    lineHeight = with(density) { dimensionResource(R.dimen.sw_24dp).toSp() },
                                    color = Color.White
                                )
                            )

                            Spacer(Modifier.height(dimensionResource(R.dimen.sw_24dp)))

                            // The price card is drawn only when a good exists; a null good leaves
                            // just the two spacers between the title and the button.
                            discountGood?.let { model ->
                                LimitedTimePriceCard(
                                    model = model,
                                    modifier = Modifier.fillMaxWidth(),
                                    onRouteToMember = onRouteToMember
                                )
                            }

                            Spacer(Modifier.height(dimensionResource(R.dimen.sw_24dp)))

                            // The whole pill is the click target. A tap calls onPurchase even when
                            // discountGood is null.
                            Box(
                                modifier = Modifier.fillMaxWidth().height(dimensionResource(R.dimen.sw_48dp))
                                    .background(
                                        brush = MaterialTheme.colorScheme.limitedOfferButton,
                                        shape = CircleShape
                                    )
                                    .clickable { onPurchase() },
                                contentAlignment = Alignment.Center
                            ) {
                                // The price param is the product's formatted price, or empty when
                                // there is no good.
                                AppThemeText(
                                    text = stringResourceParams(
                                        R.string.limited_time_offer_claim_button,
                                        StringResourceParamModel(
                                            "price",
                                            discountGood?.product?.formattedPrice.orEmpty()
                                        )
                                    ),
                                    color = MaterialTheme.colorScheme.onLimitedOfferButton,
                                    fontSize = with(density) { dimensionResource(R.dimen.sw_18dp).toSp() },
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = with(density) { dimensionResource(R.dimen.sw_18dp).toSp() }
                                )
                            }
                        }

                        // The smaller heart is pinned to the top-start corner, 6dp down, and
                        // shifted 6dp left so it sticks out past the card.
                        Image(
                            painter = painterResource(R.drawable.stub_limited_off_heart),
                            contentDescription = null,
                            modifier = Modifier.align(Alignment.TopStart)
                                .padding(top = dimensionResource(R.dimen.sw_6dp)).offset(x = (-6).dp)
                                .size(dimensionResource(R.dimen.sw_44dp)),
                            contentScale = ContentScale.Fit
                        )

                        // The larger heart is pinned to the top-end corner and moved by the two
                        // dimension offsets, so it overlaps the card's edge.
                        Image(
                            painter = painterResource(R.drawable.stub_limited_off_heart),
                            contentDescription = null,
                            modifier = Modifier.align(Alignment.TopEnd)
                                .offset(
                                    x = dimensionResource(R.dimen.sw_5dp),
                                    y = dimensionResource(R.dimen._sw_9dp)
                                )
                                .size(dimensionResource(R.dimen.sw_60dp)),
                            contentScale = ContentScale.Fit
                        )
                    }

                    Spacer(Modifier.height(dimensionResource(R.dimen.sw_8dp)))

                    // The countdown is centred below the card stack and gets the already converted
                    // millisecond value.
                    LimitedTimeCountdown(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        remainingTimeMs = remainingTimeMs
                    )

                    Spacer(Modifier.height(dimensionResource(R.dimen.sw_8dp)))
                }
            }

            // clip comes before clickable, so the touch ripple stays inside the circle. onClose is
            // the same callback the screen passes as onDismiss.
            Box(
                modifier = Modifier.padding(vertical = dimensionResource(R.dimen.sw_16dp))
                    .align(Alignment.CenterHorizontally)
                    .size(dimensionResource(R.dimen.sw_24dp)).clip(CircleShape).clickable { onClose() }
                    .background(color = Color.Black.copy(alpha = 0.6f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = IconPack.Close,
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                    tint = MaterialTheme.colorScheme.subTitleText
                )
            }
        }

        // The overlay is declared last, so it draws above all other children. matchParentSize
        // makes it cover the full offer box during a purchase.
        if (isLoading) {
            Box(
                modifier = Modifier.fillMaxWidth().matchParentSize().background(Color.Black.copy(0.5f))
                    .noEffectClickable(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    color = Color.White
                )
            }
        }
    }
}

// Countdown block: a time-left label with the remaining seconds, followed by a hint label,
// laid out in a column.

@Composable
private fun LimitedTimeCountdown(
    modifier: Modifier = Modifier,
    remainingTimeMs: Long
) {
        // The label and the seconds value sit side by side, with the hint line centred under them.
        Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Font size and line height are both set from the same 12dp dimension, converted to sp
            // with the current density.
            AppThemeText(
                text = stringResource(R.string.limited_time_offer_time_left),
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.limitedOfferText,
                    fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_12dp).toSp() },
                    fontWeight = FontWeight.Medium,
                    lineHeight = with(LocalDensity.current) { dimensionResource(R.dimen.sw_12dp).toSp() }
                )
            )
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
            // Integer division truncates, so 1999 ms shows as 1 second and anything under 1000 ms
            // shows as 0.
            StableCountdownText(
                remainingSeconds = remainingTimeMs / 1000,
                textStyle = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_12dp).toSp() },
                    fontWeight = FontWeight.Medium,
                    lineHeight = with(LocalDensity.current) { dimensionResource(R.dimen.sw_12dp).toSp() }
                )
            )
        }
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))
        // The hint line uses the same style as the time-left label.
        AppThemeText(
            text = stringResource(R.string.limited_time_offer_hint),
            style = MaterialTheme.textStyle.copy(
                color = MaterialTheme.colorScheme.limitedOfferText,
                fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_12dp).toSp() },
                fontWeight = FontWeight.Medium,
                lineHeight = with(LocalDensity.current) { dimensionResource(R.dimen.sw_12dp).toSp() }
            )
        )
    }
}

/*
 * Part of the limited-time offer screen: the price card shown for a discounted
 * goods model. It lays out the discounted price, the struck-through original
 * price with its interval, and the benefits line that routes to membership.
 */
@Composable
private fun LimitedTimePriceCard(
    model: GoodsModel,
    modifier: Modifier = Modifier,
    onRouteToMember: () -> Unit
) {
    // The product is read once. The price and the original price both depend on whether it is a
    // SubscriptionProductObject.
    val product = model.product
    // Falls back to a fixed price label when the product is not a subscription
    val price = (product as? SubscriptionProductObject)?.formattedPrice ?: "\$49.99"
    // The second cast is kept so the interval can be read for the struck-through line.
    val subscription = product as? SubscriptionProductObject
    val originalPrice = subscription?.originalFormattedPrice
    // Lays out the price row first, then the underlined, clickable benefits line under it.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The price is limited to one line. Its font size is chosen between the 40dp and 24dp
            // bounds in 0.25dp steps. weight(1f, false) lets it shrink to make room for the badge
            // column without being stretched to fill the row.
            AutoResizeText(
                text = price,
                modifier = Modifier
                    .alignByBaseline()
                    .weight(1f, false),
                maxFontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_40dp).toSp() },
                minFontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_24dp).toSp() },
                stepSize = with(LocalDensity.current) { 0.25.dp.toSp() },
                maxLines = 1,
                style =
                    MaterialTheme.textStyle
                        .copy(
                            fontWeight = FontWeight.ExtraBold,
                            color = Color.White,
                        ),
            )

            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))

            Column(
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_4dp)),
            ) {
                // Three corners are rounded at 50 percent and the bottom-start corner stays
                // square, which gives the badge its tag shape.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(topStartPercent = 50, topEndPercent = 50, bottomEndPercent = 50))
                        .background(MaterialTheme.colorScheme.error)
                        .padding(
                            horizontal = dimensionResource(R.dimen.sw_8dp),
                            vertical = dimensionResource(R.dimen.sw_4dp),
                        ),
                ) {
                    // The discount label is filled with a fixed percent param.
                    AppThemeText(
                        text = stringResourceParams(
                            R.string.limit_time_offer_discount,
                            StringResourceParamModel("percent", 20),
                        ),
                        style =
                            MaterialTheme.textStyle
                                .copy(
                                    fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_12dp).toSp() },
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = with(LocalDensity.current) { dimensionResource(R.dimen.sw_12dp).toSp() },
                                    color = Color.White,
                                ),
                    )
                }
                // The struck-through line appears only for subscription products that have an
                // original price. A missing interval still leaves the slash, for example "$9.99/".
                if (originalPrice != null) {
                    AppThemeText(
                        text =
                            originalPrice + "/" +
                                (subscription?.interval?.display ?: ""),
                        style =
                            MaterialTheme.textStyle
                                .copy(
                                    textDecoration = TextDecoration.LineThrough,
                                    fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_14dp).toSp() },
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = with(LocalDensity.current) { dimensionResource(R.dimen.sw_14dp).toSp() },
                                    color = MaterialTheme.colorScheme.limitedOfferText,
                                ),
                    )
                }
            }
        }
        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_12dp)))

        // Both parts are read from resources outside the builder, because buildAnnotatedString is
        // not a composable scope.
        val benefitsPart1 = stringResource(R.string.limited_time_offer_benefits_p1)
        val benefitsPart2 = stringResource(R.string.limited_time_offer_benefits_p2)
        // Part one is joined to part two by a single space, and only part two is underlined. The
        // click handler covers the whole text, not just the underlined part.
        val benefits =
            buildAnnotatedString {
                append(benefitsPart1)
                append(" ")
                withStyle(
                    style = SpanStyle(textDecoration = TextDecoration.Underline),
                ) {
                    append(benefitsPart2)
                }
            }

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
        AppThemeText(
            text = benefits,
            modifier =
                Modifier
                    .clickable { onRouteToMember() },
            style =
                MaterialTheme.textStyle
                    .copy(
                        fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.sw_14dp).toSp() },
                        fontWeight = FontWeight.Medium,
                        lineHeight = with(LocalDensity.current) { dimensionResource(R.dimen.sw_14dp).toSp() },
                        color = MaterialTheme.colorScheme.limitedOfferText,
                    ),
        )
    }
}

/**
 * A theme preview that renders AppTheme with no content.
 */
@ThemePreviews
@Composable
private fun LimitedTimeOfferContentPreview() {
    AppTheme {
    }
}

/**
 * A preview that counts down one second at a time from the starting value until it reaches zero.
 */
@ThemePreviews
@Composable
private fun LimitedTimeCountdownPreview() {
    // Use mutableLongStateOf to allow state changes in preview
    var remainingTimeMs by remember { mutableLongStateOf(3661000L) } // 1 hour, 1 minute, 1 second

    // Countdown logic
    LaunchedEffect(Unit) {
        // The loop checks the value before each step, so it stops at exactly 0 when the starting
        // value is a multiple of 1000 ms.
        while (remainingTimeMs > 0) {
            remainingTimeMs -= 1000
            delay(1.seconds)
        }
    }

    // The countdown is shown on the primary colour, so its onPrimary seconds text stays readable
    // in the preview.
    AppTheme {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.primary),
            contentAlignment = Alignment.Center
        ) {
            LimitedTimeCountdown(
                remainingTimeMs = remainingTimeMs
            )
        }
    }
}
