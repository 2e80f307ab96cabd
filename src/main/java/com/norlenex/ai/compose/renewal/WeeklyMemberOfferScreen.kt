/*
 * Shows a full-screen weekly discount offer dialog and handles its purchase flow.
 * WeeklyMemberOfferScreen collects state flows from RenewalViewModel and passes them into
 * WeeklyMemberOfferContent. That content stacks an intro and a loop PAG animation, the claim and
 * close controls with a countdown mark, a faded privacy footer and a loading overlay. A tap on the
 * claim button calls purchaseMembershipItem, and the result comes back through purchaseResult,
 * where a toast shows and the result is cleared. applyPAGText rewrites the animations' text layers
 * by index, both when a file is handed over and whenever the loaded files or the product change,
 * while fonts stay registered for as long as the content is composed.
 */
package com.norlenex.ai.compose.renewal

import android.content.Context
import android.content.res.AssetManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextMotion
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.Density
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.dialog.BaseDialog
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.pag.PAGAnimation
import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.limitedOfferPrivacyText
import com.norlenex.ai.comp.theme.onMemberCornerMarkV2
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.weeklyOfferClose
import com.norlenex.ai.comp.theme.weeklyOfferMainButtonBg
import com.norlenex.ai.comp.theme.weeklyPopupCountdownBackground
import com.norlenex.ai.compose.member.data.DialogState
import com.norlenex.ai.compose.web.WebActivity
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.SubscriptionProductObject
import com.norlenex.ai.resources.R

import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit

import kotlinx.coroutines.delay

import org.libpag.PAGFile
import org.libpag.PAGFont

@Composable
fun WeeklyMemberOfferScreen(
    modifier: Modifier = Modifier,
    viewModel: RenewalViewModel,
    onDismiss: () -> Unit = {},
    onClaimOffer: () -> Unit = {},
    onClickSupportMail: () -> Unit,
) {
    val activity = LocalActivity.current
    val toaster = LocalToaster.current
    val context = LocalContext.current
    // This runs on every recomposition, so the view model always holds the onDismiss passed in the
    // latest composition.
    viewModel.dismiss = onDismiss
    // Each collectAsState subscribes to a view-model flow, and any new value recomposes this
    // function.
    val discountGood by viewModel.discountGood.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val purchaseResult by viewModel.purchaseResult.collectAsState()
    val countdownState by viewModel.countdownState.collectAsState()
    val showDialog by viewModel.showDialog.collectAsState()
    // 拦截返回事件，在弹窗显示时优先关闭弹窗
    BackHandler(enabled = showDialog != null) {
        viewModel.dismissDialog()
    }
    // The empty onDismissRequest and both dismiss flags set to false mean back presses and outside
    // taps never close this window. It ends only through onClose or the purchase path. Turning off
    // usePlatformDefaultWidth lets the content span the full window width.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        ),
    ) {
        // Only the first discount good is used. An empty list yields null, and the content then
        // shows placeholder prices. The trailing lambda is onPurchase, which starts the purchase
        // with the current activity.
        WeeklyMemberOfferContent(
            modifier = modifier,
            discountGood = discountGood.firstOrNull(),
            isLoading = isLoading,
            countdownState = countdownState,
            onClose = onDismiss
        ) {
            viewModel.purchaseMembershipItem(activity)
        }
    }
    // The effect restarts with each new purchaseResult value, and a null value makes the let block
    // do nothing. On success, the toast shows first, then a 2-second wait, then onClaimOffer runs
    // and the result is cleared. If the screen leaves composition during the wait, the coroutine
    // is cancelled and onClaimOffer never runs.
    LaunchedEffect(purchaseResult) {
        purchaseResult?.let { result ->
            if (result.isSuccess) {
                toaster.showToast(context.getString(R.string.global_pay_success))
                delay(2.seconds)
                onClaimOffer()
                viewModel.clearPurchaseResult()
            } else {
                // The failure's own exception message is preferred, with the generic pay-fail
                // string used only when there is no exception or no message.
                val msg = result.exceptionOrNull()?.message ?: context.getString(R.string.global_pay_fail)
                toaster.showToast(msg)
                viewModel.clearPurchaseResult()
            }
        }
    }
    // The error dialog appears only for the SubscriptionCheckFailed state; any other DialogState
    // shows nothing here. Its support-mail parameter is a link whose click is debounced before
    // onClickSupportMail runs.
    if (showDialog is DialogState.SubscriptionCheckFailed) {
        BaseDialog(
            onDismissRequest = { viewModel.dismissDialog() },
            text = stringResourceParamsAnnotated(
                id = R.string.subscription_check_failed_message,
                params = *arrayOf(
                    StyledStringResourceParamModel(
                        // 文本的标识符
                        param = "supportMail",
                        value = "support@company.example",
                        link = "support@company.example",
                        onLinkClick = debounceInteraction(onClick = onClickSupportMail),
                    ),
                )
            ),
            confirmButtonText = stringResource(R.string.subscription_check_failed_ok),
            onConfirmClick = { viewModel.dismissDialog() },
        )
    }
}


/**
 * The content is stateless toward the view model: every input arrives as a parameter, and all of
 * them except onClose have defaults, so the preview can render it with no product and an Idle
 * countdown.
 */
@Composable
internal fun WeeklyMemberOfferContent(
    modifier: Modifier = Modifier,
    discountGood: GoodsModel? = null,
    isLoading: Boolean = false,
    countdownState: CountdownState = CountdownState.Idle,
    onClose: () -> Unit,
    onPurchase: () -> Unit = {},
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val assetManager = context.assets

    // Fonts registration for PAG
    DisposableEffect(Unit) {
        // Keyed on Unit, the fonts are registered once each time the content enters composition.
        // The same returned list is then unregistered on disposal, so each register call is paired
        // with one unregister call.
        val fontFamilies = registerFontFamily(assetManager)
        onDispose {
            unregisterFontFamily(fontFamilies = fontFamilies)
        }
    }

    // Animation switch logic
    var isIntroDone by remember { mutableStateOf(false) }

    Box(
        modifier = modifier
    ) {
        // Support model with specific subscription object
        val subscriptionProduct = discountGood?.product as? SubscriptionProductObject
        // This is null when there is no discount good or when its product is not a
        // SubscriptionProductObject, and the privacy text then gets an empty price.
        val originPrice = subscriptionProduct?.originalFormattedPrice

        // The flag becomes true once the intro's reported frame progress exceeds 30 and gates the
        // fade-in of the button column. It can turn false again if a later update reports 30 or
        // less.
        var isFrameOver30 by remember { mutableStateOf(false) }

        // PAG File State for dynamic text update
        var introFile by remember { mutableStateOf<PAGFile?>(null) }
        // Both loaded files are kept in state so the effect below can rewrite their texts after
        // the product arrives, since a file may load before the discount good does.
        var loopFile by remember { mutableStateOf<PAGFile?>(null) }

        // Re-apply the product texts when the product or the loaded files change
        LaunchedEffect(introFile, loopFile, subscriptionProduct) {
            // With no product, the files keep the texts set at transfer time, which use the
            // placeholder values.
            if (subscriptionProduct != null) {
                introFile?.let { applyPAGText(context, it, subscriptionProduct) }
                loopFile?.let { applyPAGText(context, it, subscriptionProduct) }
            }
        }

        // BoxWithConstraints supplies maxWidth, from which every design measure below is scaled
        // against a 375-wide layout.
        BoxWithConstraints(modifier = Modifier.align(Alignment.Center).fillMaxWidth()) {
            //  <-- EASY PARAMETER: Replace with your PAG asset file name -->
            PAGAnimation(
                spec = PAGCompositionSpec.Asset(assetName = "anim_week_discount.pag"),
                modifier = Modifier.fillMaxSize().align(Alignment.Center).alpha(if (isIntroDone) 0f else 1f),
                isPlaying = true,
                iterations = 1,
                scaleMode = 3,
                onAnimationEnd = { isIntroDone = true },
                onFrameUpdate = { progress -> isFrameOver30 = progress > 30 },
                onTransferFile = { file -> applyPAGText(context, file, subscriptionProduct) },
                onFileLoaded = { file -> introFile = file }
            )

            // Both animations are composed at the same time, and opposite alpha values decide
            // which one shows. The intro plays once, and its onAnimationEnd sets isIntroDone, so
            // the loop appears in the same frame the intro is hidden, with no reload.
            PAGAnimation(
                spec = PAGCompositionSpec.Asset(assetName = "anim_week_discount_loop.pag"),
                modifier = Modifier.fillMaxSize().align(Alignment.Center).alpha(if (isIntroDone) 1f else 0f),
                isPlaying = true,
                iterations = -1,
                scaleMode = 3,
                onTransferFile = { file -> applyPAGText(context, file, subscriptionProduct) },
                onFileLoaded = { file -> loopFile = file }
            )

            /**
             *    外层 Box 负责根据设计稿比例裁剪内容区域，内层 Box 承载居中和底部对齐逻辑
             */
            val scale = maxWidth.value / 375f
            // The scale is the available width divided by 375. For a 411dp-wide screen, scale is
            // about 1.096, so the 24dp side padding becomes about 26.3dp, and the box height is
            // width × 470 / 375, about 515dp.
            Box(
                modifier = Modifier.fillMaxWidth()
                    .aspectRatio(375f / 470f)
                    .align(Alignment.Center)
                    .padding(horizontal = (24f * scale).dp)
            ) {
                // The inner box pins the button column to the bottom of the design-ratio area,
                // whatever the column's own height.
                Box(
                    modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter)
                ) {
                    // The column fades in only after the intro passes the frame threshold and
                    // fades out again if the flag drops.
                    AnimatedVisibility(
                        visible = isFrameOver30,
                        enter = fadeIn(),
                        exit = fadeOut()
                    ) {
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = (24f * scale).dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The main button and the countdown mark share this box, so the mark
                            // can be drawn over the button's top-right corner.
                            Box(
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                // 主按钮容器：固定在Column顺序中，作为Countdown的定位锚点
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(
                                            MaterialTheme.colorScheme.weeklyOfferMainButtonBg, CircleShape
                                        )
                                        .heightIn(min = (40f * scale).dp)
                                        .clickable(onClick = debounceInteraction(onClick = onPurchase)),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // Converting a scaled dp value with toSp divides out the
                                    // system font scale, so the label size follows screen width
                                    // and ignores the user's font setting. For example, at scale 1
                                    // the label is always 16dp tall.
                                    AppThemeText(
                                        text = stringResource(R.string.weekly_limited_offer_claim_button),
                                        style = MaterialTheme.textStyle.copy(
                                            color = MaterialTheme.colorScheme.fontTitleLight,
                                            fontSize = with(density) { (scale * 16f).dp.toSp() },
                                            fontWeight = FontWeight.Medium,
                                            //  <-- EASY PARAMETER: Adjust single-line text height for alignment with 40dp button -->
                                            lineHeight = with(density) { (24f * scale).dp.toSp() },
                                        )
                                    )
                                }

                                // The mark shows only while the countdown is Active; Idle and any
                                // other state hide it.
                                if (countdownState is CountdownState.Active) {
                                    // It is aligned to TopEnd, inset by 12 × scale from the end
                                    // and shifted up by 12 × scale, so the mark overlaps the top
                                    // edge of the button.
                                    CountdownMark(
                                        modifier = Modifier
                                            //  <-- EASY PARAMETER: Adjust countdown mark padding/positioning -->
                                            .padding(end = (scale * 12f).dp)
                                            //  <-- EASY PARAMETER: Adjust vertical offset to move up -->
                                            .offset(y = (-scale * 12f).dp)
                                            //  <-- EASY PARAMETER: Adjust background and shape of countdown mark -->
                                            .background(
                                                MaterialTheme.colorScheme.weeklyPopupCountdownBackground,
                                                RoundedCornerShape((scale * 6f).dp)
                                            )
                                            //  <-- EASY PARAMETER: Adjust single-line countdown height -->
                                            .height((24f * scale).dp)
                                            //  <-- EASY PARAMETER: Adjust horizontal padding -->
                                            .padding(horizontal = (10f * scale).dp)
                                            .align(Alignment.TopEnd),
                                        countdownState = countdownState,
                                        textStyle = MaterialTheme.textStyle.copy(
                                            color = MaterialTheme.colorScheme.onMemberCornerMarkV2,
                                            fontSize = with(density) { (14f * scale).dp.toSp() },
                                            fontWeight = FontWeight.Medium,
                                            //  <-- EASY PARAMETER: Adjust countdown text single-line height -->
                                            lineHeight = with(density) { (14f * scale).dp.toSp() },
                                        )
                                    )
                                }
                            }

                            // The padding comes after the click modifier, so the tappable area
                            // includes the 8 × scale margin around the small close text.
                            Box(
                                modifier = Modifier.noEffectClickable(onClick = onClose).padding((8f * scale).dp)
                            ) {
                                AppThemeText(
                                    text = stringResource(R.string.weekly_limited_offer_close_button),
                                    style = MaterialTheme.textStyle.copy(
                                        color = MaterialTheme.colorScheme.weeklyOfferClose,
                                        fontSize = with(density) { (12f * scale).dp.toSp() },
                                        textDecoration = TextDecoration.Underline, //  <-- EASY PARAMETER: Close button underline style -->
                                        lineHeight = with(density) { (18f * scale).dp.toSp() },
                                    ),
                                )
                            }
                            // The bottom spacer keeps the buttons 26 × scale above the lower edge
                            // of the design-ratio box.
                            Spacer(modifier = Modifier.height((26f * scale).dp))
                        }
                    }
                }
            }
        }
        // The privacy area sits outside the animated column and is aligned to the bottom of the
        // outer box, so it shows from the start, before the intro reaches the threshold.
        PrivacyArea(
            originPrice = originPrice,
            context = context,
            density = density
        )

        // Loading overlay
        if (isLoading) {
            // Drawn last and matched to the parent's size, the overlay covers every other child of
            // the outer box while isLoading is true.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .matchParentSize()
                    .background(Color.Black.copy(alpha = 0.5f))
                    .noEffectClickable(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = Color.White)
            }
        }
    }
}

/**
 * The BoxScope receiver lets this footer align itself to the bottom of the caller's box.
 */
@Composable
private fun BoxScope.PrivacyArea(
    originPrice: String?,
    context: Context,
    density: Density
) {
    // Each of these strings is both the visible text of its parameter and that parameter's link
    // value.
    val clause = stringResource(R.string.login_clause)
    val privacy = stringResource(R.string.user_privacy)

    val privacy_style = SpanStyle(
        color = Color.White,
        fontWeight = FontWeight.Bold,
        textDecoration = TextDecoration.Underline
    )
    // The template gets four parameters: the original price (empty when unknown), the platform
    // name, and two links whose clicks open WebActivity with the matching page title.
    val privacyText = stringResourceParamsAnnotated(
        R.string.subscribe_modal_offer_pro_privacy,
        *arrayOf(
            StyledStringResourceParamModel(
                param = "price",
                value = originPrice ?: ""
            ),
            StyledStringResourceParamModel(
                param = "platform", value = "Google Play"
            ),
            StyledStringResourceParamModel(
                param = "tos",
                value = clause,
                link = clause,
                style = privacy_style,
                onLinkClick = {
                    WebActivity.start(
                        context, "https://www.company.example/app/terms.html",
                        context.getString(R.string.web_terms_of_service), false
                    )
                }
            ),
            StyledStringResourceParamModel(
                param = "privacy",
                value = privacy,
                link = privacy,
                style = privacy_style,
                onLinkClick = {
                    WebActivity.start(
                        context, "https://www.company.example/app/privacy.html",
                        context.getString(R.string.user_privacy), false
                    )
                }
            )
        ),
    )

    // This theme color is the opaque end of the fade mask, so its alpha sets how visible the top
    // of the text is.
    val applicationColor = MaterialTheme.colorScheme.blackMask
    val startDp = dimensionResource(R.dimen.sw_30dp)
    val endDp = dimensionResource(R.dimen.sw_50dp)
    // The dimensions are converted to pixels because the gradient's startY and endY are in pixel
    // units.
    val start = remember { with(density) { startDp.toPx() } }
    val end = remember { with(density) { endDp.toPx() } }
    // Offscreen compositing keeps the DstIn blend inside this layer, so the mask cuts only the
    // footer text and not the content behind it. The mask is drawn before verticalScroll, so it
    // stays fixed to the visible window while the text scrolls under it.
    Column(
        modifier = Modifier
            .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
            .fillMaxWidth()
            //  <-- EASY PARAMETER: Adjust privacy text side margins -->
            .padding(dimensionResource(id = R.dimen.sw_16dp))
            .height(dimensionResource(R.dimen.sw_60dp))
            .align(Alignment.BottomCenter)
            .drawWithContent {
                // The text must be drawn first, because DstIn keeps existing pixels only where the
                // drawn gradient has alpha.
                drawContent()
                // Above startY, the text keeps the mask color's alpha. Between startY and endY, it
                // fades out, and below endY it is fully hidden, because the gradient clamps to
                // transparent there.
                drawRect(
                    brush = Brush.verticalGradient(
                        colors = listOf(applicationColor, Color.Transparent),
                        startY = start,
                        endY = end
                    ),
                    blendMode = BlendMode.DstIn
                )
            }
            .verticalScroll(rememberScrollState())
    ) {
        AppThemeText(
            text = privacyText, style = MaterialTheme.textStyle.copy(
                color = MaterialTheme.colorScheme.limitedOfferPrivacyText,
                fontSize = dimensionResource(id = R.dimen.sw_10sp).value.sp,
                lineHeight = dimensionResource(id = R.dimen.sw_16sp).value.sp,
                textMotion = TextMotion.Animated
            )
        )
        // The trailing space lets the last lines scroll up into the unmasked top part of the
        // footer.
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.sw_30dp)))
    }
}

/**
 * The default text style applies only when a caller passes none, and the content here always
 * passes its own.
 */
@Composable
private fun CountdownMark(
    modifier: Modifier = Modifier,
    countdownState: CountdownState.Active,
    textStyle: TextStyle = TextStyle(
        color = MaterialTheme.colorScheme.onMemberCornerMarkV2,
        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = dimensionResource(R.dimen.sw_12sp).value.sp,
    )
) {
    // The remaining Duration becomes whole seconds, with any fraction dropped, so 90.7 seconds is
    // shown from 90.
    StableCountdownText(
        modifier = modifier,
        remainingSeconds = countdownState.remainingTime.toLong(DurationUnit.SECONDS),
        textStyle = textStyle,
    )
}

/**
 * Every input is left at its default here: no product, no loading and an Idle countdown, so the
 * preview shows the placeholder texts without a countdown mark.
 */
@Composable
@ThemePreviews
private fun WeeklyMemberOfferContentPreview() {
    AppTheme {
        WeeklyMemberOfferContent(
            onClose = {}
        )
    }
}

// <-- EASY TOOL: Helpers for font registration and dynamic text replacement in PAG -->
internal fun unregisterFontFamily(fontFamilies: List<PAGFont>) {
    // This expects the same list that registerFontFamily returned and unregisters every font in
    // it.
    fontFamilies.forEach { font ->
        PAGFont.UnregisterFont(font)
    }
}

/**
 * Five asset fonts are registered, and the returned handles are the only way to unregister them
 * later.
 */
private fun registerFontFamily(assetManager: AssetManager): List<PAGFont> {
    // Register fonts used in the PAG animation
    return listOf(
        PAGFont.RegisterFont(assetManager, "font/impact_normal.ttf"),
        PAGFont.RegisterFont(assetManager, "font/sf_ui_display_bold.otf"),
        PAGFont.RegisterFont(assetManager, "font/sf_ui_display_extrabold.otf"),
        PAGFont.RegisterFont(assetManager, "font/sf_ui_display_medium.otf"),
        PAGFont.RegisterFont(assetManager, "font/sf_ui_display_normal.otf")
    )
}

/**
 * Every text layer is read and written back through replaceText. Only indices 0, 4, 5, 6 and 7 get
 * new text; the rest are written back unchanged. A null product gives "--" for both prices and
 * "Weekly" for the interval. The same file instance is returned.
 */
private fun applyPAGText(
    context: Context,
    file: PAGFile,
    subscriptionProduct: SubscriptionProductObject?
): PAGFile {
    // When the file has no text layers, the range is empty and nothing is replaced.
    val textCount = file.numTexts()
    AppLogger.d { "PAG file loaded with $textCount text elements." }
    (0..<textCount).forEach { index ->
        val textData = file.getTextData(index)
        AppLogger.d { "PAG Text[$index]: ${textData.text}" }
        textData.apply {
            when (index) {
                0 -> {
                    //  <-- EASY PARAMETER: Index 0 is typically the Title -->
                    text = context.getString(R.string.weekly_limited_offer_title)
                }
                4 -> {
                    //  <-- EASY PARAMETER: Index 4 is the hint text -->
                    text = context.getString(R.string.weekly_limited_offer_hint)
                }
                5 -> {
                    //  <-- EASY PARAMETER: Index 5 is typically the Current Price -->
                    // 格式化支付价格
                    text = subscriptionProduct?.formattedPrice ?: "--"
                }
                6 -> {
                    // Subscription interval
                    text = subscriptionProduct?.interval?.display ?: "Weekly"
                }
                7 -> {
                    //  <-- EASY PARAMETER: Index 7 is typically the Original Price -->
                    // 格式化原始支付价格
                    text = subscriptionProduct?.originalFormattedPrice ?: "--"
                }
            }
        }
        // The write-back happens for every index, including those whose text was left as it was.
        file.replaceText(index, textData)
    }
    return file
}
