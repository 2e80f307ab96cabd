/*
 * Shows a one-time lifetime purchase offer in a transparent modal bottom sheet that the user
 * cannot swipe away, and reports how the purchase went. The screen composable collects four
 * StateFlows from LifetimeSubscribeVM as Compose state and passes the goods and loading flag into
 * a stateless view. A button tap goes back out through vm.purchase(activity). The VM's
 * purchaseResult is turned into a toast by a keyed effect, which then clears the result. Its
 * dialog state picks which dialog to draw. The product card measures its discount badge at layout
 * time and moves itself down so the badge overlaps its top edge.
 */
package com.norlenex.ai.compose.lifetime

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.dialog.BaseDialog
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.backgroundDark
import com.norlenex.ai.comp.theme.fontHint
import com.norlenex.ai.comp.theme.fontSecondary
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.comp.theme.gradientMember
import com.norlenex.ai.comp.theme.gradientMemberWeak
import com.norlenex.ai.comp.theme.memberLiteGolden
import com.norlenex.ai.comp.theme.memberPrimary
import com.norlenex.ai.comp.theme.onGradientMember
import com.norlenex.ai.comp.theme.onSurfaceText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.chat.component.CoinTextUtils
import com.norlenex.ai.compose.member.data.DialogState
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.SubscriptionProductObject
import com.norlenex.ai.resources.R

/**
 * Links the VM to the sheet UI. Each emission from the collected flows causes a recomposition, and
 * every action goes back to the VM (purchase, dismissDialog, clearPurchaseResult) or out to the
 * caller's callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LifetimeSubscribeScreen(
    lifetimeSubscribeVM: LifetimeSubscribeVM,
    onDismiss: () -> Unit = {},
    onSubscribeSuccess: () -> Unit = {},
    onClickSupportMail: () -> Unit = {}
) {
    // LocalActivity.current is nullable, and it is passed to purchase as it is, so any null
    // handling happens inside the VM.
    val activity = LocalActivity.current
    val toaster = LocalToaster.current
    val context = LocalContext.current

    val goods by lifetimeSubscribeVM.lifetimeGoods.collectAsState()
    val isLoading by lifetimeSubscribeVM.isLoading.collectAsState()
    val purchaseResult by lifetimeSubscribeVM.purchaseResult.collectAsState()
    val dialogState by lifetimeSubscribeVM.showDialog.collectAsState()
    // This is true for any non-null dialog state, including types the when below draws nothing
    // for, so back presses are also captured while those states are set.
    val showDialog = dialogState != null

    // While a dialog state is set, a back press clears it through the VM instead of reaching other
    // back handling.
    BackHandler(enabled = showDialog) {
        lifetimeSubscribeVM.dismissDialog()
    }

    // skipPartiallyExpanded opens the sheet straight to full height. Because confirmValueChange
    // rejects SheetValue.Hidden, neither a drag nor a programmatic hide can settle the sheet as
    // hidden, so closing depends on the onDismiss callback.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = {
            it != SheetValue.Hidden
        },
    )

    // The sheet fills the screen with a transparent container, no drag handle and zero insets, so
    // the view below draws its own rounded panel and adds its own navigation bar padding. The
    // full-size noEffectClickable turns a tap on the empty transparent area above the panel into
    // onDismiss.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = Modifier
            .fillMaxSize()
            .noEffectClickable { onDismiss() },
        sheetState = sheetState,
        containerColor = Color.Transparent,
        dragHandle = {},
        contentWindowInsets = { WindowInsets() }
    ) {
        // The view is aligned to BottomCenter inside a full-size box, so everything above the
        // panel stays transparent and can be tapped to dismiss.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            LifetimeSubscribeScreenView(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                lifetimeGood = goods,
                isLoading = isLoading,
                onPurchase = { lifetimeSubscribeVM.purchase(activity) },
            )
        }
    }

    // Keyed on purchaseResult, so the effect reruns each time a new Result arrives. On success,
    // onSubscribeSuccess runs before the toast. On failure, the exception's message is shown, or
    // the generic failure string if the message is null, for example Result.failure(Exception()).
    // Clearing the result sets the key back to null; the effect then reruns, does nothing, and the
    // same outcome is never toasted twice.
    LaunchedEffect(purchaseResult) {
        purchaseResult?.let { result ->
            val message = if (result.isSuccess) {
                onSubscribeSuccess()
                context.getString(R.string.global_pay_success)
            } else {
                result.exceptionOrNull()?.message
                    ?: context.getString(R.string.global_pay_fail)
            }
            toaster.showToast(message)
            lifetimeSubscribeVM.clearPurchaseResult()
        }
    }

    // Only SubscriptionCheckFailed draws a dialog. Dismissing it and confirming it both clear the
    // VM state. The support link in the annotated message calls onClickSupportMail through
    // debounceInteraction, so rapid repeat taps are collapsed.
    dialogState?.let { state ->
        when (state) {
            is DialogState.SubscriptionCheckFailed -> {
                BaseDialog(
                    onDismissRequest = { lifetimeSubscribeVM.dismissDialog() },
                    text = stringResourceParamsAnnotated(
                        R.string.subscription_check_failed_message,
                        StyledStringResourceParamModel(
                            "supportMail",
                            "support@mail.example",
                            tag = "support@mail.example",
                            onLinkClick = debounceInteraction { onClickSupportMail() }
                        )
                    ),
                    confirmButtonText = stringResource(R.string.subscription_check_failed_ok),
                    onConfirmClick = { lifetimeSubscribeVM.dismissDialog() }
                )
            }

            else -> Unit
        }
    }
}

/**
 * A stateless layout: all data and the purchase action come in as parameters, and every parameter
 * has a default, so the preview can draw it with no goods. A null lifetimeGood shows "--" for the
 * coin count and the price, and no discount badge.
 */
@Composable
fun LifetimeSubscribeScreenView(
    modifier: Modifier = Modifier,
    lifetimeGood: GoodsModel? = null,
    isLoading: Boolean = false,
    onPurchase: () -> Unit = {},
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Modifier order matters here. The top padding comes before the background, so the rounded
        // panel starts below the space the banner image uses, and the banner hangs over the panel
        // by its height minus this padding. The click handler gives the panel its own tap target,
        // so taps on it do not reach the sheet-wide dismiss click. Horizontal padding comes after
        // the background, so the panel colour runs edge to edge while the content is inset.
        // navigationBarsPadding comes last, so the background reaches under the system bar while
        // the content stays above it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(top = dimensionResource(R.dimen.sw_104dp))
                .noEffectClickable()
                .background(
                    brush = MaterialTheme.colorScheme.gradientMemberWeak,
                    shape = RoundedCornerShape(
                        topStart = dimensionResource(R.dimen.sw_24dp),
                        topEnd = dimensionResource(R.dimen.sw_24dp)
                    )
                )
                .padding(horizontal = dimensionResource(R.dimen.sw_24dp))
                .navigationBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_48dp)))
            AppThemeText(
                text = stringResource(R.string.coin_banner_life_pro_name),
                textAlign = TextAlign.Center,
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.fontTitle,
                    fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
            // Fills two named placeholders in the string. "coinMark" becomes the text "[coin]"
            // tagged with the inline content id "coin", which the map from CoinTextUtils swaps for
            // inline content. "coin" becomes the coin count in memberPrimary colour, or "--" when
            // the goods or their coins are null.
            val content = stringResourceParamsAnnotated(
                R.string.coin_banner_life_pro_desc,
                StyledStringResourceParamModel("coinMark", "[coin]", inlineContentId = "coin"),
                StyledStringResourceParamModel(
                    "coin",
                    lifetimeGood?.coins?.toString() ?: "--",
                    style = SpanStyle(
                        color = MaterialTheme.colorScheme.memberPrimary
                    )
                ),
            )
            // BasicText is used because it accepts the inlineContent map that the "coin"
            // placeholder id needs.
            BasicText(
                text = content,
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.fontSecondary,
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
                ),
                inlineContent = CoinTextUtils.getInlineContentMap()
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_18dp)))
            LifetimeGoodCard(
                lifeProItem = lifetimeGood,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_20dp)))
            // The pill button is disabled while isLoading is true, so a purchase already in
            // progress cannot be started again, and taps are debounced before onPurchase runs.
            // While loading, a spinner takes the label's place inside the same minimum height, so
            // the button keeps its size.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = dimensionResource(R.dimen.sw_48dp))
                    .background(
                        color = MaterialTheme.colorScheme.backgroundDark,
                        shape = CircleShape
                    )
                    .padding(vertical = dimensionResource(R.dimen.sw_8dp))
                    .clickable(enabled = !isLoading, onClick = debounceInteraction { onPurchase() }),
                contentAlignment = Alignment.Center,
            ) {
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_24dp)),
                        color = MaterialTheme.colorScheme.onSurfaceText
                    )
                } else {
                    // Step-based auto size shrinks the label from the sw_18sp size down to no
                    // smaller than 10.sp, so a long translation still fits on one pill.
                    AppThemeText(
                        text = stringResourceParamsAnnotated(
                            R.string.subscribe_bottom_bar_action_go_lifetime,
                        ),
                        style = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.memberLiteGolden,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center
                        ),
                        autoSize = TextAutoSize.StepBased(
                            minFontSize = 10.sp,
                            maxFontSize = R.dimen.sw_18sp.asSp
                        )
                    )
                }
            }
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
            AppThemeText(
                text = stringResource(R.string.subscribe_bottom_bar_action_go_lifetime_desc),
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.textStyle.copy(
                    color = MaterialTheme.colorScheme.fontHint,
                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = dimensionResource(R.dimen.sw_18sp).value.sp
                )
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
        }
        // Declared after the Column, so it draws on top of the panel, centred on the outer box's
        // top edge. The panel's top padding controls how much of the image overlaps it.
        AsyncImage(
            model = R.drawable.ic_life_pro_top_banner,
            contentDescription = null,
            modifier = Modifier
                .size(dimensionResource(R.dimen.sw_168dp), dimensionResource(R.dimen.sw_140dp))
                .align(Alignment.TopCenter)
        )
    }
}

/**
 * Draws the product card with its name, current price and struck-through original price. A
 * gradient discount badge appears only when the product is a SubscriptionProductObject with a
 * positive discountPercentage.
 */
@Composable
private fun LifetimeGoodCard(
    lifeProItem: GoodsModel?,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current

    // Starts at 0.dp and is set only by the badge's layout callback. Without a badge the card sits
    // at the top of the box, and with one the card moves down after the badge's first layout pass.
    var cardTop by remember { mutableStateOf(0.dp) }

    val shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))
    val goodsObj = lifeProItem?.product
    // A product of any other type, or a null lifeProItem, gives null here. The price then shows
    // "--", the original price is blank and percent is 0.
    val subscriptionObj = goodsObj as? SubscriptionProductObject
    // For example, a discountPercentage of 30 gives percent = 30, which shows the badge and passes
    // 30 as the "percent" string parameter. A null value or 0 hides the badge.
    val percent = subscriptionObj?.discountPercentage ?: 0
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The top padding comes before the background and border, so the translucent fill and
        // gradient outline start cardTop below the box's top, leaving room for the badge to
        // overlap the edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = cardTop)
                .background(Color.White.copy(alpha = 0.2f), shape)
                .border(
                    width = dimensionResource(R.dimen.sw_2dp),
                    brush = MaterialTheme.colorScheme.gradientMember,
                    shape = shape
                )
        ) {
            // Three copies of the same shimmer drawable at fixed start and end offsets. They are
            // declared before the text so they draw underneath it.
            Image(
                painter = painterResource(id = R.drawable.stub_mark_shimmer_white),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = dimensionResource(R.dimen.sw_17dp))
                    .size(dimensionResource(R.dimen.sw_70dp))
                    .align(Alignment.TopStart)
            )
            Image(
                painter = painterResource(id = R.drawable.stub_mark_shimmer_white),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = dimensionResource(R.dimen.sw_34dp))
                    .size(dimensionResource(R.dimen.sw_70dp))
                    .align(Alignment.TopStart)
            )
            Image(
                painter = painterResource(id = R.drawable.stub_mark_shimmer_white),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = dimensionResource(R.dimen.sw_76dp))
                    .size(dimensionResource(R.dimen.sw_70dp))
                    .align(Alignment.TopEnd)
            )
            Box(
                modifier = Modifier.padding(
                    horizontal = dimensionResource(R.dimen.sw_24dp),
                    vertical = dimensionResource(R.dimen.sw_8dp)
                )
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    AppThemeText(
                        text = "",
                        style = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.fontSecondary,
                            fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                            textDecoration = TextDecoration.LineThrough
                        )
                    )
                    AppThemeText(
                        text = "",
                        style = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.fontTitle,
                            fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                            fontWeight = FontWeight.Medium
                        )
                    )
                    AppThemeText(
                        text = "",
                        style = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.fontSecondary,
                            fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                            textDecoration = TextDecoration.LineThrough
                        )
                    )
                }
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.Start,
                ) {
                    AppThemeText(
                        text = "",
                        style = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.fontSecondary,
                            fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                            textDecoration = TextDecoration.LineThrough
                        )
                    )

                    // Name, price and original price share a baseline through alignByBaseline even
                    // though their font sizes differ. FlowRow wraps them onto extra centred lines
                    // when they don't fit the card's width.
                    FlowRow(
                        horizontalArrangement = Arrangement.Center,
                        modifier = Modifier.align(Alignment.CenterHorizontally)
                    ) {
                        AppThemeText(
                            text = lifeProItem?.goodsName ?: "",
                            style = MaterialTheme.textStyle.copy(
                                color = MaterialTheme.colorScheme.fontTitle,
                                fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                                fontWeight = FontWeight.Medium,
                            ),
                            modifier = Modifier.alignByBaseline()
                        )
                        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_12dp)))
                        AppThemeText(
                            text = subscriptionObj?.formattedPrice ?: "--",
                            style = MaterialTheme.textStyle.copy(
                                color = MaterialTheme.colorScheme.memberPrimary,
                                fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                                fontWeight = FontWeight.Medium,
                            ),
                            modifier = Modifier.alignByBaseline()
                        )
                        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_4dp)))
                        // Struck through and shown only as a reference. It is empty when there is
                        // no subscription object or no original price.
                        AppThemeText(
                            text = subscriptionObj?.originalFormattedPrice ?: "",
                            style = MaterialTheme.textStyle.copy(
                                color = MaterialTheme.colorScheme.fontSecondary,
                                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                textDecoration = TextDecoration.LineThrough
                            ),
                            modifier = Modifier.alignByBaseline()
                        )
                    }
                }
            }
        }
        if (percent > 0) {
            // Only composed when percent > 0, so cardTop changes only in that case. For example, a
            // badge measured at 48px tall on a density-2 screen is 24dp, so cardTop becomes 12dp
            // and the card's top edge runs through the badge's vertical middle.
            Box(
                modifier = Modifier
                    .onGloballyPositioned { coordinates ->
                        // Shift the card down by half the badge height so the badge sits on its top edge
                        cardTop = with(density) { coordinates.size.height.toDp() / 2 }
                    }
                    .heightIn(min = dimensionResource(R.dimen.sw_18dp))
                    .background(
                        brush = MaterialTheme.colorScheme.gradientMember,
                        shape = CircleShape
                    )
                    .align(Alignment.TopCenter)
            ) {
                // Passes the whole-number percent to the string under the "percent" parameter
                // name. The matching line height keeps the badge's minimum height close to the
                // sw_18dp floor set above.
                AppThemeText(
                    text = stringResourceParams(
                        R.string.subscribe_discount_you_save,
                        StringResourceParamModel("percent", percent)
                    ),
                    modifier = Modifier
                        .padding(
                            horizontal = dimensionResource(R.dimen.sw_16dp),
                            vertical = dimensionResource(R.dimen.sw_2dp)
                        ),
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.onGradientMember,
                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                        lineHeight = dimensionResource(R.dimen.sw_14sp).value.sp
                    )
                )
            }
        }
    }
}

/**
 * Draws the view with only its defaults inside the app theme. That means no goods, so the
 * placeholders show, there is no discount badge, and the button shows its label rather than the
 * spinner.
 */
@ThemePreviews
@Composable
private fun PreviewLifetimeSubscribeScreenView() {
    AppTheme {
        LifetimeSubscribeScreenView()
    }
}
