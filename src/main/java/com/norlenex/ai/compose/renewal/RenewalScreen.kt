/*
 * Shows a subscription renewal offer and connects it to a view model. RenewalScreen collects the
 * view model's discount goods, loading flag, purchase result and dialog state. It passes the first
 * good and remembered callbacks into the stateless RenewalScreenView, and shows a toast whenever a
 * purchase result arrives before clearing it. The view stacks a banner, title, description, price
 * card, animated claim button and fading legal text, with a back button that appears after a delay
 * and a loading scrim on top. Back presses open the view model's exit check; confirming it marks
 * the renewal closed and calls onDismiss.
 */
package com.norlenex.ai.compose.renewal

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextMotion
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.dialog.BaseDialog
import com.norlenex.ai.comp.component.dialog.DialogButtonLayout
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.pag.PAGAnimation
import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.string.RegexStyledStringResourceParamModel
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.backgroundDark
import com.norlenex.ai.comp.theme.backgroundDarkMain
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.gradientMember
import com.norlenex.ai.comp.theme.memberLikeGolden
import com.norlenex.ai.comp.theme.memberPrimary
import com.norlenex.ai.comp.theme.onGradientMember
import com.norlenex.ai.comp.theme.onMemberGradientButton
import com.norlenex.ai.comp.theme.primaryLite
import com.norlenex.ai.comp.theme.renewalCtaShineColorList
import com.norlenex.ai.comp.theme.renewalPriceCardBackground
import com.norlenex.ai.comp.theme.secondaryText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.member.PreviewSubscriptionProductObject
import com.norlenex.ai.compose.member.data.DialogState
import com.norlenex.ai.compose.web.WebActivity
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.GoodsType
import com.norlenex.ai.payment.export.GoogleProduct
import com.norlenex.ai.payment.export.SubscriptionProductObject
import com.norlenex.ai.resources.R

import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

/**
 * Stateful entry point: it turns the view model's flows into parameters for RenewalScreenView and
 * chooses which dialog to show from the dialog state.
 */
@Composable
fun RenewalScreen(
    modifier: Modifier = Modifier,
    renewalViewModel: RenewalViewModel,
    onDismiss: () -> Unit = {},
    onRenewalSuccess: () -> Unit = {},
    onClickSupportMail: () -> Unit = {},
) {
    // LocalActivity gives a nullable Activity, and it is passed to purchaseMembershipItem as it
    // is.
    val activity = LocalActivity.current
    val toaster = LocalToaster.current
    val context = LocalContext.current
    // Assigned on every recomposition, so the view model always holds the onDismiss from the
    // latest caller.
    renewalViewModel.dismiss = onDismiss
    val discountGood by renewalViewModel.discountGood.collectAsState()
    val isLoading by renewalViewModel.isLoading.collectAsState()
    val purchaseResult by renewalViewModel.purchaseResult.collectAsState()
    val dialogState by renewalViewModel.showDialog.collectAsState()
    // Only the first discount good is shown; an empty list gives null, which hides the price card
    // and leaves the legal text without a price.
    val model = discountGood.firstOrNull()

    // The back and purchase lambdas are remembered per view model (and per activity for purchase),
    // so the view gets the same callback instances across recompositions.
    RenewalScreenView(
        modifier = modifier,
        discountGood = model,
        isLoading = isLoading,
        onBack = remember(renewalViewModel) { { renewalViewModel.showExitDialog() } },
        onPurchase = remember(renewalViewModel, activity) {
            { renewalViewModel.purchaseMembershipItem(activity) }
        },
    )

    // Composed after RenewalScreenView, so while a dialog is open this enabled handler takes
    // priority over the view's own BackHandler. Back then closes the dialog instead of asking the
    // view model to show the exit check again.
    BackHandler(
        enabled = dialogState != null,
        onBack = remember(renewalViewModel) { { renewalViewModel.dismissDialog() } },
    )

    // Keyed on the result, so the effect runs again each time the view model publishes a different
    // value. Clearing the result sets the key back to null, so a later result, even an equal one,
    // triggers a new toast.
    LaunchedEffect(purchaseResult) {
        purchaseResult?.let { result ->
            val toastText = if (result.isSuccess) {
                // Only the success branch notifies the caller, and it does so before the success
                // text is resolved.
                onRenewalSuccess()
                context.getString(R.string.global_pay_success)
            } else {
                // A failure shows the exception's message when there is one; a missing exception
                // or null message falls back to the generic payment failure text.
                result.exceptionOrNull()?.message
                    ?: context.getString(R.string.global_pay_fail)
            }
            toaster.showToast(toastText)
            renewalViewModel.clearPurchaseResult()
        }
    }

    // Copying the delegated state into a local lets the when smart-cast it; null or any other
    // dialog state shows nothing.
    when (val currentDialog = dialogState) {
        is DialogState.SubscriptionCheckFailed -> {
            // The support link click goes through debounceInteraction before it reaches
            // onClickSupportMail.
            val handleSupportClick = debounceInteraction(
                onClick = onClickSupportMail,
            )
            // The same address is both the shown value and the link target of the supportMail
            // placeholder.
            val supportMail = "support@app.example"
            // Tapping outside and tapping the confirm button both just close the dialog; nothing
            // else changes.
            BaseDialog(
                onDismissRequest = remember(renewalViewModel) { { renewalViewModel.dismissDialog() } },
                text = stringResourceParamsAnnotated(
                    R.string.subscription_check_failed_message,
                    StyledStringResourceParamModel(
                        param = "supportMail",
                        value = supportMail,
                        link = supportMail,
                        onLinkClick = handleSupportClick,
                    ),
                ),
                confirmButtonText = stringResource(R.string.subscription_check_failed_ok),
                onConfirmClick = remember(renewalViewModel) { { renewalViewModel.dismissDialog() } },
            )
        }

        is DialogState.ExitCheck -> {
            // In the exit check, cancel only closes the dialog, while confirm also ends the
            // renewal flow.
            BaseDialog(
                onDismissRequest = remember(renewalViewModel) { { renewalViewModel.dismissDialog() } },
                text = stringResourceParamsAnnotated(
                    R.string.renewal_exit_alert_message,
                    RegexStyledStringResourceParamModel(
                        text = stringResource(R.string.renewal_exit_alert_message),
                        style = SpanStyle(color = MaterialTheme.colorScheme.primaryLite),
                    ),
                ),
                dismissButtonText = stringResource(R.string.renewal_exit_alert_cancel),
                onDismissClick = remember(renewalViewModel) { { renewalViewModel.dismissDialog() } },
                confirmButtonText = stringResource(R.string.renewal_exit_alert_confirm),
                onConfirmClick = remember(renewalViewModel, onDismiss) {
                    {
                        // The order is: close the dialog, record in the view model that renewal
                        // was closed, and only then hand control back to the caller.
                        renewalViewModel.dismissDialog()
                        renewalViewModel.markRenewalClosed()
                        onDismiss()
                    }
                },
                buttonLayout = DialogButtonLayout.Horizontal,
            )
        }

        else -> Unit
    }
}

/**
 * Stateless layout driven only by its parameters, so the preview can render it without a view
 * model. Its one piece of local state controls when the back button appears.
 */
@Composable
fun RenewalScreenView(
    modifier: Modifier = Modifier,
    discountGood: GoodsModel? = null,
    isLoading: Boolean = false,
    onBack: () -> Unit,
    onPurchase: () -> Unit = {},
) {
    // Starts false on every new entry into composition, so the delay begins again each time the
    // screen is shown.
    var showBackButton: Boolean by remember { mutableStateOf(false) }

    // The back button is revealed only after a short delay.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once per entry into composition and is cancelled if the view
        // leaves before the three seconds are up.
        delay(3.seconds)
        showBackButton = true
    }

    // System back is ignored until the back button is visible.
    val guardedBack = remember(onBack) { { if (showBackButton) onBack() } }
    // The handler is always enabled, so system back is consumed even during the first three
    // seconds. guardedBack reads showBackButton when it is called, so the remembered lambda sees
    // the flag once it flips.
    BackHandler(onBack = guardedBack)

    // Only a SubscriptionProductObject provides the original price for the legal text; any other
    // product type passes null.
    val subscriptionPrice = discountGood?.product
    val googleSik = subscriptionPrice as? SubscriptionProductObject
    // The clickable has no indication and an empty action, so taps on empty areas are consumed
    // here and do not reach content underneath.
    Box(
        modifier = modifier
            .fillMaxSize()
            .clickable(
                indication = null,
                interactionSource = null,
                onClick = remember { {} },
            )
            .background(MaterialTheme.colorScheme.backgroundDarkMain),
        contentAlignment = Alignment.TopStart,
    ) {
        // The banner and content come first in the Box, so the back button and the loading scrim
        // composed after them are drawn on top.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            RenewalTopBanner(
                modifier = Modifier.fillMaxWidth(),
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        horizontal = dimensionResource(R.dimen.sw_32dp),
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))
                RenewalTitleSection()
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
                AppThemeText(
                    text = stringResource(R.string.renewal_description),
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.secondaryText,
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
                    ),
                )
                // The weighted spacer takes all leftover height, which pins the price card, button
                // and legal area to the bottom of the screen.
                Spacer(modifier = Modifier.weight(1f))
                // Without a good there is no card, and the claim button moves up to sit right
                // under the weighted spacer.
                if (discountGood != null) {
                    RenewalPriceCard(
                        model = discountGood,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))
                RenewalClaimButton(
                    onPurchase = onPurchase,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))
                // Passes null when the product is not a subscription; the legal text then fills
                // its price placeholder with empty text.
                RenewalPrivacyArea(
                    googleSik?.originalFormattedPrice,
                    Modifier
                        .navigationBarsPadding(),
                )
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))
            }
        }
        // Placed at the Box's top start, over the banner, and faded in once the delay effect sets
        // the flag.
        AnimatedVisibility(
            visible = showBackButton,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // Calls onBack directly instead of guardedBack, because the button can only be tapped
            // once the flag is already true.
            IconButton(
                onClick = onBack,
                modifier = Modifier
                    .statusBarsPadding()
                    .height(dimensionResource(R.dimen.sw_40dp)),
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_back),
                    contentDescription = stringResource(R.string.login_btn_back),
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_24dp)),
                    tint = MaterialTheme.colorScheme.onTertiary,
                )
            }
        }

        // Composed last, so the half-transparent scrim covers everything, including the back
        // button, while a purchase is in progress.
        if (isLoading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        MaterialTheme.colorScheme.tertiary.copy(alpha = 0.5f)
                    )
                    .noEffectClickable(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    color = MaterialTheme.colorScheme.onTertiary
                )
            }
        }
    }
}

/**
 * Dark banner with rounded bottom corners, padded below the status bar. It plays a remote PAG
 * animation in a fixed-size box.
 */
@Composable
private fun RenewalTopBanner(
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .background(
                color = MaterialTheme.colorScheme.backgroundDark,
                shape = RoundedCornerShape(
                    bottomStart = dimensionResource(R.dimen.sw_24dp),
                    bottomEnd = dimensionResource(R.dimen.sw_24dp)
                )
            ).statusBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The two spacers together leave a gap of sw_40dp plus sw_12dp between the status bar and
        // the animation.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_40dp)))
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
        // The box sets the animation's area to sw_256dp by sw_140dp, and PAGAnimation fills it.
        Box(
            modifier = Modifier.size(
                width = dimensionResource(R.dimen.sw_256dp),
                height = dimensionResource(R.dimen.sw_140dp),
            )
        ) {
            PAGAnimation(
                spec = PAGCompositionSpec.Remote(
                    url = "https://cdn.app.example/pag/anim_renew_pro_top.pag",
                ),
                modifier = Modifier.fillMaxSize(),
                isPlaying = true,
                iterations = -1,
                scaleMode = 3,
            )
        }
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_56dp)))
    }
}

/**
 * Builds the title from two string resources in one annotated string: the first in the light title
 * color and the second in the golden member color.
 */
@Composable
private fun RenewalTitleSection(
    modifier: Modifier = Modifier,
) {
    AppThemeText(
        text = buildAnnotatedString {
            withStyle(
                SpanStyle(
                    color = MaterialTheme.colorScheme.fontTitleLight,
                )
            ) {
                append(stringResource(R.string.renewal_title_lost_pro))
            }
            // Each resource is appended exactly as written, so this space is the only separator
            // between the two phrases.
            append(" ")
            withStyle(
                SpanStyle(
                    color = MaterialTheme.colorScheme.memberLikeGolden,
                )
            ) {
                append(stringResource(R.string.renewal_title_rejoin_now))
            }
        },
        modifier = modifier.fillMaxWidth(),
        style = MaterialTheme.textStyle.copy(
            fontSize = dimensionResource(R.dimen.sw_24sp).value.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = dimensionResource(R.dimen.sw_34sp).value.sp,
        ),
    )
}

/**
 * Price card with an optional discount badge on its top edge. It shows the current price per
 * interval and, when there is one, the struck-through original price.
 */
@Composable
private fun RenewalPriceCard(
    model: GoodsModel,
    modifier: Modifier = Modifier,
) {
    // A product that is not a SubscriptionProductObject leaves product null, which hides both
    // price lines and sets the discount to zero, so no badge appears.
    val product = model.product as? SubscriptionProductObject
    // With no interval the suffix is empty. For example, a price "9.99" with display "Year" reads
    // "9.99/Year", and a null formattedPrice reads "--/Year".
    val interval = product?.interval?.display ?: ""
    // Only a positive result shows the badge; zero or a negative value hides it.
    val discountPercent = if (product != null) {
        renewalDiscountPercent(product)
    } else {
        0
    }
    val cardShape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // The top padding comes before height and background, so the painted card is sw_80dp tall
        // and starts sw_12dp down. The sw_20dp badge at the Box's top center therefore sits
        // sw_12dp above the card edge and sw_8dp over it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = dimensionResource(R.dimen.sw_12dp)
                )
                .height(dimensionResource(R.dimen.sw_80dp))
                .background(
                    MaterialTheme.colorScheme.renewalPriceCardBackground,
                    shape = cardShape
                )
                .border(
                    width = dimensionResource(R.dimen.sw_2dp),
                    brush = MaterialTheme.colorScheme.gradientMember,
                    shape = cardShape
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_8dp)))
            // With no product the card still draws its background and border, but holds only the
            // spacer.
            if (product != null) {
                AppThemeText(
                    text = (product.formattedPrice ?: "--") + "/" + interval,
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.fontTitleLight,
                        fontSize = dimensionResource(R.dimen.sw_24sp).value.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = dimensionResource(R.dimen.sw_34sp).value.sp,
                    ),
                )
            }
            // The struck-through line appears only when the product reports an original price; it
            // uses the same interval suffix as the main price.
            val originalFormattedPrice = product?.originalFormattedPrice
            if (originalFormattedPrice != null) {
                AppThemeText(
                    text = originalFormattedPrice + "/" + interval,
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.memberPrimary,
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                        textDecoration = TextDecoration.LineThrough,
                        lineHeight = dimensionResource(R.dimen.sw_18sp).value.sp,
                    ),
                )
            }
        }


        if (discountPercent > 0) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .height(dimensionResource(R.dimen.sw_20dp))
                    .background(
                        brush = MaterialTheme.colorScheme.gradientMember,
                        shape = CircleShape
                    )
                    .padding(
                        horizontal = dimensionResource(R.dimen.sw_12dp),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The computed percent fills the percent placeholder of the discount string.
                AppThemeText(
                    text = stringResourceParams(
                        R.string.renewal_discount_off,
                        StringResourceParamModel(
                            param = "percent",
                            value = discountPercent,
                        ),
                    ),
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.onGradientMember,
                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                        lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
                    ),
                )
            }
        }
    }
}

/**
 * Pill-shaped call-to-action that pulses in size and has a highlight band sweeping across it. Each
 * tap goes through debounceInteraction before calling onPurchase.
 */
@Composable
private fun RenewalClaimButton(
    onPurchase: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shineColors = MaterialTheme.colorScheme.renewalCtaShineColorList
    // The band width is converted to pixels once per composition, because the draw lambda works in
    // pixels.
    val shineWidthPx = with(LocalDensity.current) {
        dimensionResource(R.dimen.sw_56dp).toPx()
    }
    val infiniteTransition = rememberInfiniteTransition(label = "renewal-claim-button")
    // Scale eases from 1 to 1.03 over 800 ms and back, so each full pulse takes 1.6 s.
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.03f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 800, easing = EaseInOut),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "claim-button-pulse",
    )
    // Progress runs from 0 to 1 over 2.2 s and then jumps back to 0, so the sweep always moves in
    // one direction.
    val progress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 2_200, easing = EaseInOut),
            repeatMode = RepeatMode.Restart,
        ),
        label = "claim-button-shine",
    )
    // Scaling in a graphics layer changes only the drawing, so the pulse never shifts the
    // surrounding layout.
    val renewalClaimButtonGraphicsLayer: (GraphicsLayerScope.() -> Unit) = {
        scaleX = scale
        scaleY = scale
    }
    // Sweeps a highlight band across the button, entering and leaving outside its bounds.
    val shineOverlay: ContentDrawScope.() -> Unit = {
        drawContent()
        val sweepX = (size.width + shineWidthPx * 2f) * progress - shineWidthPx
        drawRect(
            brush = Brush.linearGradient(
                colors = shineColors,
                start = Offset(sweepX, 0f),
                end = Offset(sweepX + shineWidthPx, size.height),
            ),
        )
    }
    // The graphics layer comes first, so the scale applies to the whole pill. Clip comes before
    // background and the shine, so both are cut to the circle shape. Example: on a 300 px button
    // with a 100 px band, sweepX goes from -100 at progress 0 to 400 at progress 1, so the band
    // starts and ends fully outside the button.
    Box(
        modifier = modifier
            .graphicsLayer(renewalClaimButtonGraphicsLayer)
            .height(dimensionResource(R.dimen.sw_48dp))
            .clip(CircleShape)
            .background(brush = MaterialTheme.colorScheme.gradientMember)
            .drawWithContent(shineOverlay)
            .clickable(
                onClick = debounceInteraction(
                    onClick = onPurchase,
                ),
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Animated text motion suits text that is scaled on every frame by the pulse.
        AppThemeText(
            text = stringResource(R.string.renewal_button_claim_offer),
            style = MaterialTheme.textStyle.copy(
                color = MaterialTheme.colorScheme.onMemberGradientButton,
                fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = dimensionResource(R.dimen.sw_26sp).value.sp,
                textMotion = TextMotion.Animated,
            ),
        )
    }
}

/**
 * Legal text with terms and privacy links, shown in a short scrollable area whose lower part fades
 * out.
 */
@Composable
private fun RenewalPrivacyArea(
    originPrice: String?,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Each resolved string serves as both the visible placeholder value and its link identifier.
    val loginClause = stringResource(R.string.login_clause)
    val userPrivacy = stringResource(R.string.user_privacy)
    val linkStyle = SpanStyle(
        color = MaterialTheme.colorScheme.fontTitleLight,
        fontWeight = FontWeight.Bold,
        textDecoration = TextDecoration.Underline,
    )
    // Remembered per context; the click opens WebActivity with the terms page and its localized
    // title.
    val onTosClick = remember(context) {
        {
            WebActivity.start(
                context,
                "https://www.app.example/legal/terms.html",
                context.getString(R.string.web_terms_of_service),
                false,
            )
        }
    }
    val onPrivacyClick = remember(context) {
        {
            WebActivity.start(
                context,
                "https://www.app.example/legal/privacy.html",
                context.getString(R.string.user_privacy),
                false,
            )
        }
    }
    // Fills four named placeholders. A null price becomes empty text, and only the terms and
    // privacy values get the link style and a click handler.
    val annotatedText = stringResourceParamsAnnotated(
        R.string.renewal_privacy_policy,
        StyledStringResourceParamModel(
            param = "price",
            value = originPrice ?: ""
        ),
        StyledStringResourceParamModel(
            param = "platform",
            value = "Google Play"
        ),
        StyledStringResourceParamModel(
            param = "tos",
            value = loginClause,
            style = linkStyle,
            link = loginClause,
            onLinkClick = onTosClick,
        ),
        StyledStringResourceParamModel(
            param = "privacy",
            value = userPrivacy,
            style = linkStyle,
            link = userPrivacy,
            onLinkClick = onPrivacyClick,
        ),
    )
    // Read outside the draw lambda so the lambda can be remembered with the color as its key.
    val rememberedMask = MaterialTheme.colorScheme.blackMask
    val fadePadding = dimensionResource(R.dimen.sw_30dp)
    val fadeHeight = dimensionResource(R.dimen.sw_50dp)
    // Both fade edges are converted to pixels inside remember, so the conversion runs on first
    // composition only.
    val fadeTopPx = remember {
        with(density) { fadePadding.toPx() }
    }
    val fadeBottomPx = remember {
        with(density) { fadeHeight.toPx() }
    }
    // Offscreen compositing keeps the DstIn blend inside this layer; otherwise it would also clear
    // pixels behind the area. The mask keeps content by its own alpha, fading from the mask color
    // at sw_30dp to fully transparent at sw_50dp. Rows below that point inside the sw_60dp area
    // are hidden. verticalScroll comes last, so the fade stays fixed to the viewport while the
    // text scrolls under it.
    val surfaceModifier = modifier
        .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
        .fillMaxWidth()
        .height(dimensionResource(R.dimen.sw_60dp))
        .drawWithContent(
            remember(rememberedMask) {
                {
                    val colors = listOf(
                        rememberedMask,
                        Color.Transparent
                    )
                    drawContent()
                    drawRect(
                        brush = Brush.verticalGradient(
                            colors = colors,
                            startY = fadeTopPx,
                            endY = fadeBottomPx,
                        ),
                        blendMode = BlendMode.DstIn,
                    )
                }
            },
        )
        .verticalScroll(rememberScrollState())
    Column(
        modifier = surfaceModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Text is drawn in the secondary color at sw_10sp, and only the link spans switch to the
        // bold underlined style.
        AppThemeText(
            text = annotatedText,
            style = MaterialTheme.textStyle.copy(
                color = MaterialTheme.colorScheme.secondaryText,
                fontSize = dimensionResource(R.dimen.sw_10sp).value.sp,
                lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp,
                textMotion = TextMotion.Animated,
            ),
        )
        // The trailing space lets the last lines of text scroll up out of the faded band.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_30dp)))
    }
}

/**
 * Renders the view with a sample subscription good. Back opens a local copy of the exit dialog,
 * and every button in that copy only hides it.
 */
@ThemePreviews
@Composable
private fun RenewalScreenPreview() {
    var showExitDialog by remember { mutableStateOf(false) }
    val previewDiscountGood = GoodsModel(
        fallbackGoodsName = "12 Months",
        goodsType = GoodsType.SUBSCRIPTION,
        googleProduct = GoogleProduct(),
        iconNew = "",
        id = "1",
        isDefaultSelect = false,
        product = PreviewSubscriptionProductObject(
            originalPrice = 49_990_000L,
            discountPercentage = 20,
            price = 39_990_000L,
            interval = IntervalType.Year,
        ),
        nowPrice = 3000,
    )
    AppTheme {
        RenewalScreenView(
            modifier = Modifier.fillMaxSize(),
            discountGood = previewDiscountGood,
            isLoading = false,
            onBack = {showExitDialog = true},
            onPurchase = {},
        )
        // The dialog comes after the view inside AppTheme, so it appears over the screen once back
        // sets the flag.
        if (showExitDialog) {
            BaseDialog(
                onDismissRequest = remember { { showExitDialog = false } },
                text = stringResourceParamsAnnotated(
                    R.string.renewal_exit_alert_message,
                    RegexStyledStringResourceParamModel(
                        text = stringResource(R.string.renewal_exit_alert_message),
                        style = SpanStyle(color = MaterialTheme.colorScheme.primaryLite),
                    ),
                ),
                dismissButtonText = stringResource(R.string.renewal_exit_alert_cancel),
                onDismissClick = remember { { showExitDialog = false } },
                confirmButtonText = stringResource(R.string.renewal_exit_alert_confirm),
                onConfirmClick = remember { { showExitDialog = false } },
                buttonLayout = DialogButtonLayout.Horizontal,
            )
        }
    }
}
