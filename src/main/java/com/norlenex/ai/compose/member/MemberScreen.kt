/*
 * Renders the membership purchase screen from the state flows of a MemberVM and sends user actions
 * back to it. MemberScreen collects every flow, installs the back handlers and the purchase-result
 * toast, and shows the dialog that the view model's dialog state names. MemberScreenView adds the
 * top bar and passes the values to MemberScreenBody, which picks either the upgrade content or
 * StandardContent. StandardContent stacks the title, the benefits list and BottomExpandBar, and
 * the bar uses MembershipPriceCardGroup, RegularCollapsedInfo, CountdownMark and PrivacyContent.
 * In MemberScreen the only local state is layout measurements and the blur flag; selection,
 * expansion, purchases and dialogs all go through view-model calls.
 */
package com.norlenex.ai.compose.member

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.norlenex.ai.comp.component.dialog.BaseDialog
import com.norlenex.ai.comp.component.dialog.ProDialog
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.mainText
import com.norlenex.ai.compose.member.data.DialogState
import com.norlenex.ai.compose.member.data.MemberBenefit
import com.norlenex.ai.compose.member.data.MemberBenefitGroup
import com.norlenex.ai.compose.member.data.MemberScreenContent
import com.norlenex.ai.compose.member.data.MemberVM
import com.norlenex.ai.compose.renewal.CountdownState
import com.norlenex.ai.compose.renewal.LimitedOfferState
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.resources.R
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Density
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.impact
import com.norlenex.ai.comp.theme.onLiteButtonLite
import com.norlenex.ai.comp.theme.textStyle
import dev.chrisbanes.haze.HazeState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.modifier.mirrorForRtl
import com.norlenex.ai.comp.theme.memberAvatarMaskV2Gradient
import com.norlenex.ai.comp.theme.memberBackgroundMask
import com.norlenex.ai.comp.theme.memberContainer
import com.norlenex.ai.comp.theme.memberDefaultMaskV2Gradient
import androidx.compose.foundation.layout.width
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration
import com.norlenex.ai.comp.theme.memberPrimary
import com.norlenex.ai.compose.renewal.StableCountdownText
import com.norlenex.ai.compose.renewal.renewalDiscountPercent
import com.norlenex.ai.payment.export.SubscriptionProductObject
import kotlin.time.DurationUnit
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import com.norlenex.ai.comp.theme.themeWhite
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.descriptionText
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.size
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.CountdownOutline
import com.norlenex.ai.comp.theme.liteButton
import com.norlenex.ai.comp.theme.memberCornerMarkV2Gradient
import com.norlenex.ai.comp.theme.onMemberCornerMarkV2
import com.norlenex.ai.comp.theme.xmasAccentAccent
import com.norlenex.ai.comp.theme.xmasPrimary
import com.norlenex.ai.compose.renewal.OfferType
import com.norlenex.ai.payment.export.GoodsType
import java.util.Currency
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.memberBottomBarBg
import com.norlenex.ai.payment.export.GoogleProduct
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import android.app.Activity
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.theme.closeButton
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.LocalTextStyle
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.style.TextMotion
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeft
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.theme.buttonGradientBrush
import com.norlenex.ai.comp.theme.countdownBackground
import com.norlenex.ai.comp.theme.memberNonSupportBlurBottomBarBg
import com.norlenex.ai.comp.theme.onLiteButtonDark
import com.norlenex.ai.comp.theme.xmasMemberBg
import dev.chrisbanes.haze.HazeDefaults
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.HazeTint
import dev.chrisbanes.haze.hazeEffect
import com.norlenex.ai.compose.member.data.MemberContentProvider
import com.norlenex.ai.compose.member.data.MemberEntryType

/**
 * Stateful entry point. It reads all screen state from memberVM, works out the retention-dialog
 * condition and wires every callback of the stateless view to a view-model call. The back key and
 * the close button both try showCouponIfAvailable first and call onBack only when it returns
 * false. The one exception is the hardware back key in the Effort group, which opens the retention
 * dialog instead.
 */
@SuppressLint("AutoboxingStateCreation")
@Composable
fun MemberScreen(
    modifier: Modifier = Modifier,
    memberVM: MemberVM,
    onBack: () -> Unit = {},
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
    onClickFeedback: () -> Unit,
) {
    // LocalActivity yields a nullable Activity. It is handed unchanged to purchaseMembershipItem
    // from both the main purchase button and the retention dialog.
    val activity = LocalActivity.current
    // Used only by the purchase-result effect below to show the success or failure message.
    val toaster = LocalToaster.current
    val isXmasEvent = memberVM.isXmasEvent.collectAsState().value  //圣诞节
    // Used for string lookups in the toast and to start the subscription-management intent from
    // the cancel dialog.
    val context = LocalContext.current
    // The plans in display order; indices into this list are what selectMembershipItem and
    // selectedMembershipIndex use.
    val membershipItems: List<GoodsModel> by memberVM.membershipItems.collectAsState()
    // Index into membershipItems. The retention dialog changes it through selectMembershipItem
    // right before purchasing.
    val selectedMembershipIndex: Int by memberVM.selectedMembershipIndex.collectAsState()
    // Each pair is a benefit group and its benefits. It feeds the inline benefits list, while the
    // bottom sheet reads popupScreenContent instead.
    val membershipBenefits: List<Pair<MemberBenefitGroup, List<MemberBenefit>>> by memberVM.membershipBenefits.collectAsState()
    // Supplies the title, the optional subtitle and other entry-specific text for StandardContent.
    val screenContent: MemberScreenContent by memberVM.screenContent.collectAsState()
    // While true, MemberScreenView disables the close and restore actions and MemberScreenBody
    // draws its blocking overlay.
    val isLoading: Boolean by memberVM.isLoading.collectAsState()
    // Passed to MemberScreenBody as keepContentVisible, so the plans stay visible under the
    // loading overlay during a purchase.
    val isPurchasing: Boolean by memberVM.isPurchasing.collectAsState()
    // Null until a purchase finishes. The LaunchedEffect below is keyed on it, so each new Result
    // value produces one toast.
    val purchaseResult: Result<Unit>? by memberVM.purchaseResult.collectAsState()
    // The when block at the end maps each DialogState to a dialog; null or any other state shows
    // nothing.
    val showDialog by memberVM.showDialog.collectAsState()
    // Shared by the price cards, the collapsed info bar and the button mark; only the Active state
    // shows a timer.
    val countdownState: CountdownState by memberVM.countdownState.collectAsState()
    // Together with countdownState it decides which plan carries the limited-offer mark; an
    // Available state names the offer type.
    val limitedOfferState: LimitedOfferState by memberVM.limitedOfferState.collectAsState()

    // isVip blocks every limited-offer mark, and as showDetailsState in MemberScreenBody it is one
    // of the conditions for the upgrade content.
    val isVip by memberVM.isVip.collectAsState()
    // True while the card group is open. It also travels with the purchase call, so the view model
    // can tell which layout the purchase came from.
    val isExpand by memberVM.isExpand.collectAsState()
    // The live interval, used only for the Effort-group check; the view receives the snapshot
    // vipIntervalSnap instead.
    val vipInterval by memberVM.vipInterval.collectAsState()
    // Used in the Effort check and passed on as subscriptionActive. It also clears
    // isYearlyPersonalDiscount in the bottom bar.
    val subscriptionActive by memberVM.subscriptionActive.collectAsState()
    // The interval the upgrade content is built for. MemberScreenBody skips that content when this
    // is null or Lifetime.
    val vipIntervalSnap by memberVM.vipIntervalSnap.collectAsState()
    // Becomes isUserYearlyPro in BottomExpandBar, where it turns on the personal-discount layout
    // when the subscription is not active.
    val isYearlyPro by memberVM.isYearlyPro.collectAsState()
    // Nullable: only an explicit true counts for the Effort group, and MemberScreenBody keeps all
    // content hidden while this is null.
    val isExperimentMemberUpgrade = memberVM.isExperimentMemberUpgrade.collectAsState().value
    // Once the retention dialog has been shown, the Effort condition turns false and back presses
    // fall through to the coupon handler.
    val alreadyShownRetentionDialog by memberVM.alreadyShownRetentionDialog.collectAsState()

    // 拦截返回键：yay Effort payhold按钮
    val isYayEffortGroup = vipInterval == IntervalType.Week && isExperimentMemberUpgrade == true &&
            subscriptionActive && !alreadyShownRetentionDialog

    // trackView确保从其他页面返回compose member时也能调一次trackView
    LifecycleResumeEffect(Unit) {
        // Runs on the first resume after entering composition and on every resume after that.
        memberVM.trackView()
        // LifecycleResumeEffect requires its block to end with onPauseOrDispose; there is nothing
        // to undo here.
        onPauseOrDispose { }
    }

    // The two handlers take opposite enabled flags, so only one of them is active at a time. This
    // one replaces normal back navigation with the retention dialog.
    BackHandler(isYayEffortGroup) {
        memberVM.showRetentionDialog()
    }
    // 非Effort组：返回时展示限时优惠券
    BackHandler (enabled = !isYayEffortGroup){
        // 弹出优惠券弹窗，若无优惠券则返回上一页
        if (!memberVM.showCouponIfAvailable()) {
            // A true result from showCouponIfAvailable means a coupon dialog was put up and the
            // screen stays open; only false leaves the screen.
            onBack()
        }
    }
    // Content for the benefits bottom sheet, read only in the MembershipBenefits branch of the
    // dialog switch.
    val popupContent by memberVM.popupScreenContent.collectAsState()
    // Set when the benefits sheet opens and cleared in the sheet's onDismiss. While it is true,
    // the whole screen behind the sheet is blurred.
    var blurred by remember {
        mutableStateOf(false)
    }
    // The blur radius is the 16dp dimension. The blur is applied to the view's modifier only, so
    // the dialogs drawn after it stay sharp.
    val blurModifier = if (blurred) {
        Modifier.blur(dimensionResource(R.dimen.sw_16dp))
    } else {
        Modifier
    }
    // The caller's modifier comes first, so the blur covers whatever size or padding the caller
    // applied.
    val contentModifier = modifier.then(blurModifier)

    // The view gets vipIntervalSnap, not the live vipInterval, and gets memberVM.botAvatar read
    // directly rather than collected as a flow.
    MemberScreenView(
        modifier = contentModifier,
        membershipItems = membershipItems,
        selectedMembershipIndex = selectedMembershipIndex,
        membershipBenefits = membershipBenefits,
        screenContent = screenContent,
        isLoading = isLoading,
        isPurchasing = isPurchasing,
        isXmasEvent = isXmasEvent,
        isVip = isVip,
        isExpand = isExpand,
        isYearlyPro = isYearlyPro,
        botAvatar = memberVM.botAvatar,
        subscriptionActive = subscriptionActive,
        countdownState = countdownState,
        onBackClick = {
            if (!memberVM.showCouponIfAvailable()) {
                // Same coupon-first rule as the second BackHandler. The close button never opens
                // the retention dialog, even in the Effort group.
                onBack()
            }
        },
        onToggleExpand = { memberVM.toggleExpand() },
        onSelectMembership = { selectedProductId ->
            memberVM.selectMembershipItem(
                selectedProductId
            )
        },
        onPurchase = { product -> memberVM.purchaseMembershipItem(activity, product) },
        isExperimentMemberUpgrade = isExperimentMemberUpgrade,
        vipInterval = vipIntervalSnap,
        onRestore = { memberVM.restorePurchases() },
        limitedOfferState = limitedOfferState,
        onTermsClick = onTermsClick,
        onPrivacyClick = onPrivacyClick,
        onViewProBenefitsClick = {
            memberVM.showMembershipBenefitsDialog()
            blurred = true
        },
    )
    // 购买结果 toast
    LaunchedEffect(purchaseResult) {
        // A null result is the initial or reset state and produces no toast.
        purchaseResult?.let { result ->
            val message = if (result.isSuccess) {
                context.getString(R.string.global_pay_success)
            } else {
                // A failure shows the exception's own message when it has one, otherwise the
                // generic payment-failed string.
                result.exceptionOrNull()?.message ?: context.getString(R.string.global_pay_fail)
            }
            // Runs inside the effect's coroutine, once per change of purchaseResult; the same
            // Result value set twice in a row does not repeat the toast.
            toaster.showToast(message)
        }
    }
    // dialogState is bound once so each branch can smart-cast it and read its own fields, such as
    // clarityId or discountPercent.
    when (val dialogState = showDialog) {
        is DialogState.RestoreSuccess -> {
            // Confirming calls restoreSubscription and then dismissDialog; cancel and outside taps
            // only dismiss. The state's clarityId fills the clarityId placeholder of the message.
            BaseDialog(
                onDismissRequest = { memberVM.dismissDialog() },
                text = stringResourceParams(R.string.restore_success_message, 
                    StringResourceParamModel("clarityId", dialogState.clarityId)
                ),
                confirmButtonText = stringResource(R.string.restore_success_confirm),
                onConfirmClick = {
                    memberVM.restoreSubscription()
                    memberVM.dismissDialog()
                },
                dismissButtonText = stringResource(R.string.restore_success_cancel),
                onDismissClick = { memberVM.dismissDialog() }
            )
        }

        is DialogState.RestoreFailed -> {
            // Every way out, including the single confirm button, only clears the dialog state.
            BaseDialog(
                onDismissRequest = { memberVM.dismissDialog() },
                text = stringResource(R.string.restore_failed_message),
                confirmButtonText = stringResource(R.string.restore_failed_ok),
                onConfirmClick = { memberVM.dismissDialog() },
                onDismissClick = { memberVM.dismissDialog() }
            )
        }

        is DialogState.BindingSuccess -> {
            // Single-button dialog; confirming and dismissing both just clear the dialog state.
            ProDialog(
                onDismissRequest = { memberVM.dismissDialog() },
                text = stringResource(R.string.restore_binding_success_message),
                confirmButtonText = stringResource(R.string.restore_binding_success_ok),
                onConfirmClick = { memberVM.dismissDialog() }
            )
        }

        is DialogState.SubscriptionCheckFailed -> {
            // The support address becomes a tappable link span inside the message. Its clicks go
            // through debounceInteraction to onClickFeedback, which stops rapid repeat taps.
            BaseDialog(
                onDismissRequest = { memberVM.dismissDialog() },
                // stringResourceParamsAnnotated 解析标签为 AnnotatedString
                text = stringResourceParamsAnnotated(R.string.subscription_check_failed_message,
                    StyledStringResourceParamModel(
                        param = "supportMail",
                        value = "support@app.example",
                        link = "support@app.example",
                        onLinkClick = debounceInteraction(onClick = onClickFeedback),
                    )
                ),
                textAlign = TextAlign.Center,
                confirmButtonText = stringResource(R.string.subscription_check_failed_ok),
                onConfirmClick = { memberVM.dismissDialog() },
                onDismissClick = { memberVM.dismissDialog() }
            )
        }

        is DialogState.SubscriptionCancel -> {
            // Confirming clears the dialog first and then starts a VIEW intent for the store's
            // subscription management page for this package.
            LifetimeMembershipCancelDialog(
                messageTextColor = MaterialTheme.colorScheme.mainText,
                onDismissRequest = { memberVM.dismissDialog() },
                onConfirmClick = {
                    memberVM.dismissDialog()
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/account/subscriptions?package=com.norlenex.ai")
                        )
                    )
                }
            )
        }

        is DialogState.SubscriptionRetention -> {
            // Effort组付费弹窗
            val weekly = membershipItems.mapIndexed { index, item -> index to item }.firstOrNull { it.second.interval == IntervalType.Week }
            // Both lookups pair each item with its index and keep the first match, so weekly and
            // monthly are (index, item) pairs, or null when no plan has that interval.
            val monthly = membershipItems.mapIndexed { index, item -> index to item }.firstOrNull { it.second.interval == IntervalType.Month }
            // onDismissRequest carries shouldBack: the dialog is cleared either way, and the
            // screen closes only when it is true. A purchase first selects the tapped index and
            // then calls purchaseMembershipItem, which here gets no index, only isExpand.
            ExperimentSubscriptionRetentionDialog(
                onDismissRequest = { shouldBack ->
                    memberVM.dismissDialog()
                    if (shouldBack) {
                        onBack()
                    }
                },
                weeklyItem = weekly,
                monthlyItem = monthly,
                onPurchase = { index ->
                    memberVM.selectMembershipItem(index)
                    memberVM.purchaseMembershipItem(activity, isExpand)
                }
            )

        }

        is DialogState.MembershipBenefits -> MembershipBenefitsBottomSheet(
            onDismiss = {
                memberVM.dismissDialog()
                blurred = false
            },
            membershipBenefits = popupContent,
        )

        is DialogState.LimitedDiscountCoupon -> {
            // Closing and claiming both go through onCloseCoupon; this branch does not start a
            // purchase itself.
            MemberCouponDialog(
                discountPercent = dialogState.discountPercent,
                pricePerWeek = dialogState.pricePerWeek,
                isWeeklyOffer = dialogState.isWeeklyOffer,
                onDismissRequest = {
                    memberVM.onCloseCoupon()
                },
                onClaimClick = {
                    memberVM.onCloseCoupon()
                }
            )
        }

        else -> Unit
    }

}

// Member screen body: the background, the animated upgrade or standard content, and the loading overlay.
@Composable
private fun MemberScreenBody(
    displayGoods: List<GoodsModel>,
    selectedGoodsIndex: Int,
    isLoading: Boolean,
    backgroundText: String?,
    keepContentVisible: Boolean,
    isPremiumUser: Boolean?,
    showDetailsState: Boolean,
    intervalType: IntervalType?,
    content: MemberScreenContent,
    iapPlans: List<Pair<MemberBenefitGroup, List<MemberBenefit>>>,
    density: Density,
    useCompactLayout: Boolean,
    onSelectGoods: (Int) -> Unit,
    countdownState: CountdownState,
    limitedOfferState: LimitedOfferState,
    showBanner: Boolean,
    showRenewal: Boolean,
    showPrice: Boolean,
    onClose: () -> Unit,
    onUpgradeClick: (Boolean) -> Unit,
    onCancel: () -> Unit,
    onBuy: () -> Unit,
    onUpgradeClose: () -> Unit,
    paddingValues: PaddingValues,
) {
    // Safely get the selected Goods based on the index
    val selectedGoods = displayGoods.getOrNull(selectedGoodsIndex)

    // The parameter names do not match what MemberScreenView passes: keepContentVisible gets
    // isPurchasing, isPremiumUser gets isExperimentMemberUpgrade, showDetailsState gets isVip, and
    // useCompactLayout gets subscriptionActive. showBanner, showRenewal, showPrice and onClose get
    // isXmasEvent, isExpand, isYearlyPro and onToggleExpand, which StandardContent receives back
    // under those names.
    Box(modifier = Modifier.fillMaxSize()) {
        // One haze state is shared by the background, registered as a source at zIndex 0, and
        // whichever content is shown, which receives it for its blur.
        val hazeState = rememberHazeState()

        // Passed down so StandardContent can resolve start and end padding in right-to-left
        // layouts.
        val layoutDirection = LocalLayoutDirection.current

        // Receives backgroundText, which MemberScreenView fills from botAvatar; null or empty
        // selects the carousel background.
        MemberBackground(
            modifier = Modifier
                .fillMaxSize()
                .hazeSource(hazeState, zIndex = 0f),
            botAvatar = backgroundText,
        )

        // Content stays hidden until isPremiumUser is known. While loading it stays visible only
        // if keepContentVisible is true, for example isLoading true with keepContentVisible false
        // fades it out. The background outside this block stays visible in every case.
        AnimatedVisibility(
            visible = (!isLoading || keepContentVisible) && isPremiumUser != null,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // Upgrade content only for subscribers with details shown and a non-lifetime plan
            if (isPremiumUser != null && isPremiumUser &&
                showDetailsState &&
                intervalType != null && intervalType != IntervalType.Lifetime
            ) {
                // The purchase callback here calls onUpgradeClick(true). onTermsClick gets
                // onCancel, onPrivacyClick gets onBuy and onViewProBenefitsClick gets
                // onUpgradeClose, which MemberScreenView fills from its terms, privacy and
                // benefits callbacks.
                ExperimentMemberUpgradeContent(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = paddingValues.calculateTopPadding()),
                    vipInterval = intervalType,
                    subscriptionActive = useCompactLayout,
                    hazeState = hazeState,
                    membershipItems = displayGoods,
                    selectedMembershipIndex = selectedGoodsIndex,
                    onSelectMembership = onSelectGoods,
                    onPurchase = { onUpgradeClick(true) },
                    onViewProBenefitsClick = onUpgradeClose,
                    onTermsClick = onCancel,
                    onPrivacyClick = onBuy,
                )
            } else {
                // In all other cases, show the normal membership/purchase screen.
                StandardContent(
                    modifier = Modifier.fillMaxSize(),
                    paddingValues = paddingValues,
                    layoutDirection = layoutDirection,
                    screenContent = content,
                    membershipBenefits = iapPlans,
                    density = density,
                    hazeState = hazeState,
                    subscriptionActive = useCompactLayout,
                    selectedItem = selectedGoods,
                    membershipItems = displayGoods,
                    selectedMembershipIndex = selectedGoodsIndex,
                    onSelectMembership = onSelectGoods,
                    countdownState = countdownState,
                    limitedOfferState = limitedOfferState,
                    isXmasEvent = showBanner,
                    isExpand = showRenewal,
                    isVip = showDetailsState,
                    isYearlyPro = showPrice,
                    onToggleExpand = onClose,
                    onPurchase = onUpgradeClick,
                    onTermsClick = onCancel,
                    onPrivacyClick = onBuy
                )
            }
        }
    }

    // Loading overlay
    if (isLoading) {
        // Emitted after the content Box, so it draws on top of it. The empty clickable takes every
        // tap, so nothing underneath can be pressed while loading.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.tertiary.copy(alpha = 0.5f))
                .clickable { },
            contentAlignment = Alignment.Center
        ) {
            // Uses onTertiary over the half-transparent tertiary scrim so the spinner contrasts
            // with the overlay colour.
            CircularProgressIndicator(
                color = MaterialTheme.colorScheme.onTertiary
            )
        }
    }
}

/**
 * Standard purchase layout: the title, the optional subtitle and the benefits list in a column,
 * with BottomExpandBar aligned to the bottom of the same Box. The column drops the bottom inset
 * while the bar applies navigation-bar padding itself, so the bar overlaps the lower part of the
 * column.
 */
@Composable
private fun StandardContent(
    modifier: Modifier = Modifier,
    paddingValues: PaddingValues,
    layoutDirection: LayoutDirection,
    screenContent: MemberScreenContent,
    membershipBenefits: List<Pair<MemberBenefitGroup, List<MemberBenefit>>>,
    density: Density,
    hazeState: HazeState,
    subscriptionActive: Boolean,
    selectedItem: GoodsModel?,
    membershipItems: List<GoodsModel>,
    selectedMembershipIndex: Int,
    onSelectMembership: (Int) -> Unit,
    countdownState: CountdownState,
    limitedOfferState: LimitedOfferState,
    isXmasEvent: Boolean = false,
    isExpand: Boolean,
    isVip: Boolean,
    isYearlyPro: Boolean,
    onToggleExpand: () -> Unit,
    onPurchase: (Boolean) -> Unit,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
) {
    // TopStart alignment places the column; only the bar overrides it with BottomCenter.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // Measured height of the bottom bar, so the benefits list can leave room for it
        var bottomBarHeight by remember { mutableStateOf(0.dp) }
        // ===== Column content =====
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = paddingValues.calculateStartPadding(layoutDirection),
                    top = paddingValues.calculateTopPadding(),
                    end = paddingValues.calculateEndPadding(layoutDirection),
                    bottom = 0.dp
                )
                .padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // ===== Title =====
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))
            // The title resource comes from screenContent. Like every sp size in this file, its sp
            // value is read through dimensionResource and turned into sp by its number.
            Text(
                text = stringResource(screenContent.titleResId),
                modifier = Modifier.fillMaxWidth(),
                style = TextStyle(
                    color = MaterialTheme.colorScheme.onLiteButtonLite,
                    fontSize = dimensionResource(R.dimen.sw_28sp).value.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = MaterialTheme.impact,
                    letterSpacing = 0.2.sp,
                    textAlign = TextAlign.Center
                )
            )
            // ===== Title =====

            // ===== Subtitle =====
            screenContent.subtitleResId
                ?.let { stringResource(it) }
                ?.let { subtitle ->
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
                    // Composed only when subtitleResId is non-null. The spacer above is inside the
                    // same let, so a missing subtitle also removes its 8dp gap.
                    AppThemeText(
                        text = subtitle,
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.onLiteButtonLite,
                            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                            fontWeight = FontWeight.Normal,
                            letterSpacing = 0.2.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = dimensionResource(R.dimen.sw_21sp).value.sp
                        ),
                    )
                }
            // ===== Subtitle =====

            // ===== Membership benefits lists =====
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))
            // weight(1f, fill = false) lets the list take at most the height left in the column
            // without being stretched to fill it. The fourth argument is true only when the
            // selected plan's interval is Year, and bottomBarHeight is the measured bar height,
            // 0.dp until the bar is laid out.
            run {
                MembershipBenefitsList(
                    Modifier
                        .fillMaxWidth()
                        .weight(1f, fill = false),
                    membershipBenefits,
                    density,
                    hazeState,
                    selectedItem?.product?.interval == IntervalType.Year,
                    bottomBarHeight
                )
            }
        }
        // ===== Bottom bar =====
        val onBottomBarPositioned = remember(density) {
            { coordinates: LayoutCoordinates ->
                bottomBarHeight = with(density) { coordinates.size.height.toDp() }
            }
        }
        // The positioning lambda is remembered per density, so the bar keeps one callback across
        // recompositions. Each layout writes the bar's height, which recomposes the list above
        // with the new value. The arguments are positional and must follow BottomExpandBar's
        // parameter order.
        BottomExpandBar(
            Modifier
                .fillMaxWidth()
                .onGloballyPositioned(onBottomBarPositioned)
                .align(Alignment.BottomCenter),
            hazeState,
            subscriptionActive,
            isXmasEvent,
            isExpand,
            membershipItems,
            selectedMembershipIndex,
            onSelectMembership,
            countdownState,
            limitedOfferState,
            isVip,
            isYearlyPro,
            onToggleExpand,
            onPurchase,
            onTermsClick,
            onPrivacyClick
        )
    }
}

/**
 * Full-screen backdrop. A non-empty botAvatar shows that image with a slow zoom under two gradient
 * masks; otherwise three columns of staggered drawable carousels sit under one mask. The top hover
 * image is drawn last, over either variant.
 */
@Composable
private fun MemberBackground(modifier: Modifier = Modifier, botAvatar: String?) {
    // context and resources are read only for the drawable-name lookup in the carousel branch.
    val context = LocalContext.current
    val resources = LocalResources.current
    Box(
        modifier = modifier
            .background(MaterialTheme.colorScheme.memberContainer)
    ) {
        when {
            // Null and empty strings both fall through to the carousel branch.
            !botAvatar.isNullOrEmpty() -> {
                // BoxWithConstraints exposes maxWidth, which scales the vertical drift of the
                // zoom.
                BoxWithConstraints(
                    Modifier
                        .fillMaxWidth()
                ) {
                    // Created once per composition of this branch. The LaunchedEffect drives it
                    // between 1 and 1.05 for as long as the branch stays composed, and the loop is
                    // cancelled when it leaves.
                    val animatable = remember { Animatable(initialValue = 1f) }
                    LaunchedEffect(Unit) {
                        // With RepeatMode.Reverse each leg takes 3000 ms, so one zoom in and back
                        // out lasts 6 seconds.
                        animatable.animateTo(
                            targetValue = 1.05f,
                            animationSpec = infiniteRepeatable(
                                animation = tween(
                                    durationMillis = 3000,
                                    easing = LinearEasing,
                                    delayMillis = 0,
                                ),
                                repeatMode = RepeatMode.Reverse,
                            )
                        )
                    }
                    // Moves the image down in step with the zoom. With maxWidth 400dp at scale
                    // 1.05 the offset is 400 × 0.05 = 20dp; at scale 1 it is 0dp.
                    val offsetY = maxWidth * (animatable.value - 1f)
                    // Image box height in pixels, 0 until the first layout. It is read inside the
                    // offset lambda, so a new value changes only placement, not composition.
                    var baseIntOffset by remember { mutableIntStateOf(0) }

                    AsyncImage(
                        model = botAvatar,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .onGloballyPositioned {
                                // Measured before the offsets and the scale, so it is the box's
                                // own height. For example, a 2000-px box gives an upward shift of
                                // 200 px.
                                baseIntOffset = it.size.height
                            }
                            // Shift the image up by a tenth of its measured height
                            .offset {
                                IntOffset(
                                    x = 0,
                                    y = -(baseIntOffset * 0.1f).toInt()
                                )
                            }
                            .offset(y = offsetY)
                            .scale(animatable.value),
                        alignment = Alignment.TopCenter,
                        contentScale = ContentScale.Crop,
                    )
                    // Masks over the image: a square gradient as wide as the screen at the top,
                    // then a flat mask filling the rest of the height.
                    Column {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1F)
                                .background(MaterialTheme.colorScheme.memberAvatarMaskV2Gradient)
                        )
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1F)
                                .background(MaterialTheme.colorScheme.memberBackgroundMask)
                        )
                    }
                }
            }

            else -> {
                // Builds a 3 × 5 table of drawable ids looked up by the name
                // member_char_<row>_<col>, counting rows and columns from 1. getIdentifier returns
                // 0 for a name that is missing. The table is remembered without keys, so the
                // lookup runs once per composition of this branch.
                val resTable = remember {
                    List(3) { index1 ->
                        List(5) { index2 ->
                            val number1 = index1 + 1
                            val number2 = index2 + 1
                            // Name-based lookup needs the app's package name. Ids found this way
                            // are only as stable as the drawable names.
                            resources.getIdentifier(
                                "member_char_${number1}_${number2}",
                                "drawable",
                                context.packageName,
                            )
                        }
                    }
                }
                Box(modifier = Modifier.fillMaxSize()) {
                    // The 8dp edge padding and the 8dp gaps leave three equal columns, each given
                    // the same weight.
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(
                                horizontal = dimensionResource(R.dimen.sw_8dp)
                            ),
                        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Each row of the table, five ids, becomes one carousel column.
                        resTable.forEachIndexed { index, row ->
                            val shape = RoundedCornerShape(0.dp)
                            // Only the middle column starts half a page ahead, so it is out of
                            // step with its two neighbours.
                            val staggerOffset = when (index) {
                                1 -> 0.5f
                                else -> 0f
                            }
                            // The carousel gets the ids as they are, including any 0 from a
                            // missing name, and a square-cornered clip shape.
                            EnhancedSmoothInfiniteCarousel(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .weight(1f),
                                images = row,
                                ratio = 0.6511628f,
                                initialPageOffsetFraction = staggerOffset,
                                clipShape = shape,
                            )
                        }
                    }
                    // One gradient over all three carousels, drawn after the Row so it sits above
                    // them.
                    Box(
                        Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.memberDefaultMaskV2Gradient)
                    )
                }
            }
        }
        // Drawn after the when, so it lies above both the avatar masks and the carousel mask.
        Image(
            painter = painterResource(R.drawable.bg_member_top_hover),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .mirrorForRtl(),
            contentScale = ContentScale.Crop
        )
    }

}

// Collapsed price block: an optional limited-offer countdown bar, the period price
// with an optional discount badge, and the comparison / weekly price line.
@Composable
private fun RegularCollapsedInfo(
    subscriptionProduct: SubscriptionProductObject?,
    showLimitedBar: Boolean,
    countdownState: CountdownState,
) {
    // For example, interval display "week" gives "/week". With no product or no interval the
    // suffix is empty.
    val intervalStr = subscriptionProduct?.interval?.display?.let { "/$it" } ?: ""
    // locOrigPrice holds localizedFormattedPrice, shown large below. locDiscPrice holds
    // originalLocalizedFormattedPrice, which appears only struck through in the comparison line.
    val locOrigPrice = subscriptionProduct?.localizedFormattedPrice ?: ""
    val locDiscPrice = subscriptionProduct?.originalLocalizedFormattedPrice
    val weeklyPrice = subscriptionProduct?.weeklyPrice
    // 0 without a product. Any value above 0 turns on both the badge and the comparison line.
    val discPercent = subscriptionProduct?.let { renewalDiscountPercent(it) } ?: 0
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Shown only when the caller allows it and the countdown is Active; an Idle or Expired
        // state removes the bar without leaving space.
        if (showLimitedBar && countdownState is CountdownState.Active) {
            // One style shared by the label and the timer, so both sit on the same baseline and
            // size.
            val specialBarTextStyle = MaterialTheme.textStyle.copy(
                color = MaterialTheme.colorScheme.onLiteButtonLite,
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = MaterialTheme.colorScheme.onLiteButtonLite.copy(alpha = 0.10f))
                    .padding(vertical = dimensionResource(R.dimen.sw_4dp)),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppThemeText(
                    text = stringResource(R.string.subscribe_bottom_bar_limited_offer) + " ",
                    style = specialBarTextStyle,
                )
                // Whole seconds rounded toward zero: 90.9 seconds left shows as 90.
                StableCountdownText(
                    remainingSeconds = countdownState.remainingTime.toLong(DurationUnit.SECONDS),
                    textStyle = specialBarTextStyle,
                )
            }
        }

        Row(
            modifier = Modifier.padding(top = dimensionResource(R.dimen.sw_16dp)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // For example, "$4.99" plus "/week" reads $4.99/week. With no product both parts are
            // empty.
            AppThemeText(
                text = locOrigPrice + intervalStr,
                color = MaterialTheme.colorScheme.onPrimary,
                fontSize = dimensionResource(R.dimen.sw_24sp).value.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = dimensionResource(R.dimen.sw_34sp).value.sp,
            )
            if (discPercent > 0) {
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                // Badge clipped to a 4dp rounded rectangle on the primary member colour.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_4dp)))
                        .background(MaterialTheme.colorScheme.memberPrimary)
                        .padding(
                            horizontal = dimensionResource(R.dimen.sw_6dp),
                            vertical = dimensionResource(R.dimen.sw_2dp),
                        ),
                ) {
                    // With discPercent 20 the badge reads "- 20%".
                    AppThemeText(
                        text = "- $discPercent%",
                        color = MaterialTheme.colorScheme.onPrimary,
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                        lineHeight = dimensionResource(R.dimen.sw_18sp).value.sp,
                    )
                }
            }
        }

        // Three cases. With a discount and both prices known, the template gets the original price
        // plus interval, struck through, and the weekly price. With only a weekly price, the plain
        // weekly template is used; otherwise there is no line. A discount with a missing original
        // price falls to the weekly-only case.
        val weeklyAndListLine = when {
            discPercent > 0 && locDiscPrice != null && weeklyPrice != null -> stringResourceParamsAnnotated(
                R.string.subscribe_bottom_bar_price_compare,
                StyledStringResourceParamModel(
                    "original",
                    locDiscPrice + intervalStr, SpanStyle(textDecoration = TextDecoration.LineThrough)
                ),
                StyledStringResourceParamModel("weekly", weeklyPrice),
            )
            // Wrapped in AnnotatedString so both branches give one type for the shared
            // AppThemeText below.
            weeklyPrice != null -> AnnotatedString(
                stringResourceParams(
                    R.string.subscribe_weekly_price_only,
                    StringResourceParamModel("price", weeklyPrice),
                ),
            )
            else -> null
        }
        // No product or no weekly price skips this line along with its 4dp top padding.
        weeklyAndListLine?.let { line ->
            val priceLineStyle = MaterialTheme.textStyle.copy(
                color = MaterialTheme.colorScheme.onLiteButtonLite,
                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                lineHeight = dimensionResource(R.dimen.sw_18sp).value.sp,
            )
            AppThemeText(
                text = line,
                modifier = Modifier.padding(top = dimensionResource(R.dimen.sw_4dp)),
                style = priceLineStyle,
            )
        }

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))
    }
}

// Privacy-notice block of the member screen: lays out the terms and privacy text,
// with tappable spans that call the two supplied callbacks.
@Composable
private fun PrivacyContent(
    modifier: Modifier = Modifier, originPrice: String? = null, isLifetime: Boolean = false, onTermsClick: () -> Unit, onPrivacyClick: () -> Unit
) {

    // Link labels. Each is both the visible text of its span and that span's tag.
    val tos = stringResource(R.string.login_clause)
    val privacy = stringResource(R.string.user_privacy)

    // Lifetime plans use their own template, with no platform name and no price prefix. Other
    // plans put the discount line first when originPrice is non-null; null gives an empty prefix,
    // so only the privacy text remains.
    val privacyAnn = if(isLifetime) {
        stringResourceParamsAnnotated(
            R.string.subscribe_modal_privacy_lifetime,
            StyledStringResourceParamModel(param = "tos", value = tos, onLinkClick = { onTermsClick() }, tag = tos, style = SpanStyle(color = themeWhite.copy(alpha = 0.8f), textDecoration = TextDecoration.Underline)),
            StyledStringResourceParamModel(param = "privacy", value = privacy, onLinkClick = { onPrivacyClick() }, tag = privacy, style = SpanStyle(color = themeWhite.copy(alpha = 0.8f), textDecoration = TextDecoration.Underline))
        )
    }  else {

        (originPrice?.let {
            stringResourceParamsAnnotated(
                R.string.subscribe_modal_discount,
                StyledStringResourceParamModel(param = "price", value = it)
            )
        } ?: AnnotatedString("")) + stringResourceParamsAnnotated(
            R.string.subscribe_modal_privacy,
            StyledStringResourceParamModel("platform", "Google Play"),
            StyledStringResourceParamModel(param = "tos", value = tos, onLinkClick = { onTermsClick() }, tag = tos, style = SpanStyle(color = themeWhite.copy(alpha = 0.8f), textDecoration = TextDecoration.Underline)),
            StyledStringResourceParamModel(param = "privacy", value = privacy, onLinkClick = { onPrivacyClick() }, tag = privacy, style = SpanStyle(color = themeWhite.copy(alpha = 0.8f), textDecoration = TextDecoration.Underline))
        )
    }

    val scrollState = rememberScrollState()
    val density = LocalDensity.current
    // The fade edges, 30dp and 50dp, inside a 60dp-tall viewport.
    val topFadeHeight = dimensionResource(R.dimen.sw_30dp)
    val bottomFadeHeight = dimensionResource(R.dimen.sw_50dp)
    // The mask colour. Its alpha, not its hue, decides how much of the text shows in the upper
    // band.
    val fadeColor = MaterialTheme.colorScheme.blackMask
    // Converted to pixels because the gradient's startY and endY are given in pixels.
    val topFadeHeightPx = remember { with(density) { topFadeHeight.toPx() } }
    val bottomFadeHeightPx = remember { with(density) { bottomFadeHeight.toPx() } }
    // The text is masked by the gradient, so it fades out between the two heights.
    val scrollableModifier =  modifier
        .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
        .height(dimensionResource(R.dimen.sw_60dp))
        .drawWithContent {
            // Content is drawn first and the gradient second with DstIn, so the result keeps the
            // content's pixels scaled by the gradient's alpha. That is the fade colour's alpha
            // above 30dp, fading to none at 50dp and nothing below. Offscreen compositing keeps
            // DstIn inside this layer instead of cutting into what lies behind.
            val colors = listOf(fadeColor, Color.Transparent)
            drawContent()
            drawRect(
                brush = Brush.verticalGradient(
                    colors,
                    startY = topFadeHeightPx,
                    endY = bottomFadeHeightPx
                ),
                blendMode = BlendMode.DstIn
            )
        }
        .verticalScroll(scrollState)
    // The mask comes before verticalScroll in the chain, so it stays fixed to the 60dp viewport
    // while the text scrolls beneath it.
    Column(
        modifier = scrollableModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Tapping the tos or privacy span calls onTermsClick or onPrivacyClick through the span's
        // onLinkClick.
        AppThemeText(
            text = privacyAnn,
            style = MaterialTheme.textStyle.copy(
                color = MaterialTheme.colorScheme.descriptionText,
                fontSize = dimensionResource(R.dimen.sw_10sp).value.sp,
                textAlign = TextAlign.Start,
                lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp
            ),
        )
        // Trailing space lets the last lines scroll up out of the faded bottom band into the
        // visible part.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_30dp)))
    }
}

// Lays out the row of membership price cards. The cards are measured once to find the
// largest width and height, then composed again at that uniform size and placed side by side.
@Composable
private fun MembershipPriceCardGroup(
    modifier: Modifier = Modifier,
    membershipItems: List<GoodsModel>,
    selectedMembershipIndex: Int = 0,
    countdownState: CountdownState = CountdownState.Idle,
    limitedOfferState: LimitedOfferState = LimitedOfferState.Idle,
    isVip: Boolean = false,
    isXmasEvent: Boolean = false,
    onSelectMembership: (Int) -> Unit
) {
    // An empty list emits nothing at all, not even the top padding.
    if (membershipItems.isEmpty()) {
        return
    }
    val density = LocalDensity.current
    // Used as dp for the Row spacing, and as pixels, through roundToPx, inside the custom layout.
    val spacing = dimensionResource(R.dimen.sw_8dp)
    // horizontalScroll gives its content unbounded width, so cards are measured at their natural
    // widths and the row scrolls when they overflow.
    Row(
        modifier = modifier
            .padding(top = dimensionResource(R.dimen.sw_16dp))
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.Bottom
    ) {
        // Leading inset. spacedBy also adds one spacing between this spacer and the card layout.
        Spacer(Modifier.width(dimensionResource(R.dimen.sw_24dp)))
        // cons are the constraints from the scrolling Row, with no upper width bound.
        SubcomposeLayout { cons ->
            val cardPlaceables = subcompose("cards") {
                // First pass: each card at its natural size, only to find the largest width and
                // height.
                membershipItems.forEachIndexed { index, membershipModel ->
                    MembershipPriceCard(
                        model = membershipModel,
                        isSelected = index == selectedMembershipIndex,
                        onSelect = { onSelectMembership(index) },
                        state = countdownState,
                        limitedOfferState = limitedOfferState,
                        isVip = isVip,
                        isXmasEvent = isXmasEvent
                    )
                }
            }.map { it.measure(cons) }
            // Largest card width and height, or 0 if nothing was composed. Every card is later
            // forced to this size so the row lines up.
            val maxWidth = cardPlaceables.maxOfOrNull { it.width } ?: 0
            val maxHeight = cardPlaceables.maxOfOrNull { it.height } ?: 0
            // Example with 3 cards, maxWidth 300 px and spacing 21 px: 900 + (3 × 21 − 1) + 3 × 21
            // = 900 + 62 + 63 = 1025 px, while the last card ends at 2 × 321 + 300 = 942 px.
            val contentWidth =
                maxWidth * cardPlaceables.size + ((cardPlaceables.size * with(density) { spacing.roundToPx() }) - 1) + 3 * with(density) { spacing.roundToPx() }
            // The layout is maxHeight tall; the Row's bottom alignment places it against the
            // spacer.
            layout(
                width = contentWidth,
                height = maxHeight
            ) {
                // A separate slot id, because each slot may be subcomposed only once per measure
                // pass. This second pass composes fresh cards given a fixed size of maxWidth ×
                // maxHeight.
                val sizedCardPlaceables = this@SubcomposeLayout.subcompose("sizedCards") {
                    membershipItems.forEachIndexed { index, membershipModel ->
                        MembershipPriceCard(
                            model = membershipModel,
                            isSelected = index == selectedMembershipIndex,
                            onSelect = { onSelectMembership(index) },
                            state = countdownState,
                            limitedOfferState = limitedOfferState,
                            isVip = isVip,
                            modifier = Modifier.size(
                                width = with(density) { maxWidth.toDp() },
                                height = with(density) { maxHeight.toDp() }
                            ),
                            isXmasEvent = isXmasEvent
                        )
                    }
                }.map { it.measure(cons) }

                // Cards start at multiples of maxWidth plus one spacing: 0, 321 and 642 px in the
                // example above. placeRelative mirrors these positions in right-to-left layouts.
                sizedCardPlaceables.forEachIndexed { index, placeable ->
                    placeable.placeRelative(
                        x = (maxWidth + with(density) { spacing.roundToPx() }) * index,
                        y = 0
                    )
                }
            }
        }
    }
}

/**
 * One selectable plan card with a badge slot at its top centre. The first matching badge wins: the
 * countdown mark for the targeted limited offer, then a transparent placeholder when there is no
 * subscription product, then the discount badge when discountPercentage is above 0, and otherwise
 * a transparent placeholder of the badge's size.
 */
@Composable
private fun MembershipPriceCard(
    model: GoodsModel,
    isSelected: Boolean,
    onSelect: () -> Unit,
    state: CountdownState,
    limitedOfferState: LimitedOfferState,
    isVip: Boolean,
    modifier: Modifier = Modifier,
    isXmasEvent: Boolean = false,
) {
    // Null when the product is not a SubscriptionProductObject; prices and badges then fall back
    // to empty text or placeholders.
    val subscriptionModel = model.product as? SubscriptionProductObject
    // Needs a running countdown, a non-VIP user, an available offer and a matching interval. A
    // yearly offer marks only Year cards, a weekly offer only Week cards, and any other offer type
    // marks none.
    val isTargetOffer = state is CountdownState.Active && !isVip && limitedOfferState is LimitedOfferState.Available && when (limitedOfferState.offerType) {
        OfferType.YearlyLimitOffer -> subscriptionModel?.interval == IntervalType.Year
        OfferType.WeeklyLimitOffer -> subscriptionModel?.interval == IntervalType.Week
        else -> false
    }
    // Lifetime cards change the lower lines: no struck price under the main price, and the struck
    // original price where the weekly price would be.
    val isLifePro = model.goodsType == GoodsType.LIFE_PRO
    val cardShape = RoundedCornerShape(dimensionResource(id = R.dimen.sw_24dp))
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // The 10dp top padding leaves room for the badge, which is aligned to the outer Box's top
        // and so overlaps the card's upper edge. Selected cards get a 0.3-alpha fill and a 1dp
        // border; the others get 0.16 and no border.
        Box(
            modifier = modifier
                .padding(top = dimensionResource(id = R.dimen.sw_10dp))
                .clip(cardShape)
                .background(MaterialTheme.colorScheme.onLiteButtonLite.copy(alpha = if (isSelected) 0.3f else 0.16f))
                .clickable(onClick = onSelect)
                .let { mod ->
                    if (isSelected) mod.border(
                        width = dimensionResource(id = R.dimen.sw_1dp),
                        color = MaterialTheme.colorScheme.onLiteButtonLite,
                        shape = cardShape,
                    ) else mod
                }
                .padding(horizontal = dimensionResource(id = R.dimen.sw_16dp))
                .padding(
                    top = dimensionResource(id = R.dimen.sw_26dp),
                    bottom = dimensionResource(id = R.dimen.sw_4dp),
                ),
            contentAlignment = Alignment.TopCenter,
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Plan name from goodsName, shown above the price block.
                AppThemeText(
                    text = model.goodsName,
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontSize =dimensionResource(id = R.dimen.sw_14sp).value.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = dimensionResource(id = R.dimen.sw_16sp).value.sp,
                )
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))
                // The 84dp minimum height keeps cards with fewer lines close in height; the card
                // group then makes them exactly equal.
                Column(
                    modifier = Modifier
                        .heightIn(min = dimensionResource(id = R.dimen.sw_84dp))
                        .padding(vertical = dimensionResource(R.dimen.sw_4dp),),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_2dp)))
                    // Currency.getInstance expects an ISO 4217 code, and the symbol it returns
                    // depends on the default locale.
                    val currencySymbol = subscriptionModel?.currencyCode?.let { Currency.getInstance(it).symbol } ?: ""
                    val localizedPrice = subscriptionModel?.localizedFormattedPrice ?: ""
                    val annotatedPrice = buildAnnotatedString {
                        append(localizedPrice)
                        // For example, price "$9.99" with symbol "$" gives start 0 and end 1, so
                        // only the $ is set at 16sp inside the 24sp text. A symbol that does not
                        // appear gives −1 and no span; an empty symbol gives an empty span at 0.
                        val startIndex = localizedPrice.indexOf(currencySymbol)
                        val endIndex = startIndex + currencySymbol.length
                        if (startIndex >= 0) {
                            addStyle(
                                style = SpanStyle(fontSize = dimensionResource(id = R.dimen.sw_16sp).value.sp),
                                start = startIndex,
                                end = endIndex,
                            )
                        }
                    }
                    Text(
                        text = annotatedPrice,
                        style = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.onLiteButtonLite,
                            fontSize = dimensionResource(R.dimen.sw_24sp).value.sp,
                            fontFamily = MaterialTheme.impact,
                            lineHeight = dimensionResource(R.dimen.sw_28sp).value.sp,
                        )
                    )
                    // Non-lifetime plans with an original price show it struck through. During the
                    // Xmas event it uses half-transparent white.
                    subscriptionModel?.takeIf { !isLifePro }?.originalLocalizedFormattedPrice?.let {
                        AppThemeText(
                            text = it,
                            style = MaterialTheme.textStyle.copy(
                                color = if (isXmasEvent) Color.White.copy(alpha = 0.5f) else MaterialTheme.colorScheme.onLiteButtonLite,
                                fontSize =dimensionResource(id = R.dimen.sw_14sp).value.sp,
                                fontWeight = FontWeight.Normal,
                                textDecoration = TextDecoration.LineThrough,
                                lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                            ),
                        )
                    }
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_6dp)))
                    // Non-lifetime plans get the weekly template with the weekly price, or empty
                    // text when there is none.
                    AppThemeText(
                        text = if (isLifePro) {
                            buildAnnotatedString {
                                withStyle(SpanStyle(textDecoration = TextDecoration.LineThrough)) {
                                    subscriptionModel?.originalLocalizedFormattedPrice?.let { append(it) }
                                }
                            }
                        } else {
                            subscriptionModel?.weeklyPrice?.let {
                                stringResourceParamsAnnotated(R.string.subscribe_weekly_price, StyledStringResourceParamModel("price", it))
                            } ?: AnnotatedString("")
                        },
                        style = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.onPrimary,
                            fontSize = dimensionResource(id = R.dimen.sw_14sp).value.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                        ),
                    )
                }
            }
        }

        // state is checked again to narrow it to CountdownState.Active, the type CountdownMark
        // takes; isTargetOffer already implies it.
        if (isTargetOffer && state is CountdownState.Active) {
            // A pill with a timer icon and the remaining time, centred on the card's top edge.
            Row(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .background(
                        color = MaterialTheme.colorScheme.memberPrimary,
                        shape = CircleShape,
                    )
                    .padding(horizontal = dimensionResource(id = R.dimen.sw_8dp), vertical = dimensionResource(id = R.dimen.sw_4dp)),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_4dp)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
                    imageVector = IconPack.CountdownOutline,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onMemberCornerMarkV2,
                )
                CountdownMark(
                    countdownState = state,
                    textStyle = TextStyle(
                        color = MaterialTheme.colorScheme.onMemberCornerMarkV2,
                        fontSize = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                    ),
                )
            }
        } else if (subscriptionModel == null) {
            // Invisible placeholder that keeps the badge space when there is no product
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color.Transparent)
                    .heightIn(min = dimensionResource(id = R.dimen.sw_22dp))
                    .padding(horizontal = dimensionResource(id = R.dimen.sw_12dp), vertical = dimensionResource(id = R.dimen.sw_1dp)),
                contentAlignment = Alignment.Center,
            ) {
                AppThemeText(
                    text = "Save 00%",
                    style = MaterialTheme.textStyle.copy(
                        color = Color.Transparent,
                        fontSize = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                    )
                )
            }
        } else if (subscriptionModel.discountPercentage > 0) {
            // Xmas cards use a solid fill with an accent border; the others use the corner-mark
            // gradient.
            val cornerShape = CircleShape
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .clip(cornerShape)
                    .let { modifier ->
                        if (isXmasEvent) {
                            modifier
                                .background(MaterialTheme.colorScheme.xmasPrimary, cornerShape)
                                .border(1.dp, MaterialTheme.colorScheme.xmasAccentAccent, cornerShape)
                        } else {
                            modifier
                                .background(MaterialTheme.colorScheme.memberCornerMarkV2Gradient, cornerShape)
                        }
                    }
                    .sizeIn(
                        minWidth = dimensionResource(id = R.dimen.sw_74dp),
                        minHeight = dimensionResource(id = R.dimen.sw_20dp),
                    )
                    .padding(horizontal = dimensionResource(id = R.dimen.sw_8dp), vertical = dimensionResource(id = R.dimen.sw_4dp)),
                contentAlignment = Alignment.Center,
            ) {
                // For example, discountPercentage 33 fills the discount template's discount
                // parameter with 33.
                AppThemeText(
                    text = stringResourceParams(R.string.subscribe_discount, StringResourceParamModel("discount", subscriptionModel.discountPercentage)),
                    style = MaterialTheme.textStyle.copy(
                        color = if (isXmasEvent) Color.White else MaterialTheme.colorScheme.liteButton,
                        fontSize = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                        textAlign = TextAlign.Center,
                    )
                )
            }
        } else {
            // Invisible placeholder that keeps the badge space when there is no discount
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color.Transparent)
                    .heightIn(min = dimensionResource(id = R.dimen.sw_20dp))
                    .padding(horizontal = dimensionResource(id = R.dimen.sw_8dp), vertical = dimensionResource(id = R.dimen.sw_4dp)),
                contentAlignment = Alignment.Center,
            ) {
                AppThemeText(
                    text = "Save 00%",
                    style = MaterialTheme.textStyle.copy(
                        color = Color.Transparent,
                        fontSize = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                        textAlign = TextAlign.Center,
                    )
                )
            }
        }
    }
}

/**
 * Thin wrapper that passes the Active state's remaining whole seconds to StableCountdownText. It
 * takes only the Active state, so callers must narrow the state first.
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
    ),
)
{
    StableCountdownText(
        modifier = modifier,
        remainingSeconds = countdownState.remainingTime.inWholeSeconds,
        textStyle = textStyle,
    )
}

/**
 * Preview of the card row with three goods. The second has no product and so shows the no-product
 * placeholder; the selection never changes because onSelectMembership is empty.
 */
@ThemePreviews
@Composable
private fun MemberPriceGroupPreview() {
    // Driving the values of the CountdownState by simulations
    var mockCountdownState by remember {
        // The 3600-second value lasts only until the effect below starts.
        mutableStateOf<CountdownState>(
            CountdownState.Active(3600.seconds)
        )
    }



    LaunchedEffect(Unit) {
        // Ticks from 10 down to 0 seconds, one step per second, then sets Expired. coerceAtLeast
        // has no effect because index stops at 10.
        repeat(11) { index ->
            val seconds = 10.minus(index).coerceAtLeast(0)
            mockCountdownState = CountdownState.Active(seconds.seconds)
            delay(1.seconds)
        }

        mockCountdownState = CountdownState.Expired
    }

     val priceModels = listOf(
         GoodsModel("1 Week",GoodsType.SUBSCRIPTION,GoogleProduct(),"","1",false,
             PreviewSubscriptionProductObject(), nowPrice = 1000L),
         GoodsModel("1 Week",GoodsType.SUBSCRIPTION,GoogleProduct(),"","2",false,
             null, nowPrice = 2000L),
         GoodsModel("12 Months",GoodsType.SUBSCRIPTION,GoogleProduct(),"","3",false,
             PreviewSubscriptionProductObject(), nowPrice = 3000L),
     )
    // Read-only in this preview; nothing writes it, so the first card stays selected.
    val selectedPriceIndex by remember {
        mutableIntStateOf(0)
    }

    AppTheme {
        MembershipPriceCardGroup(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.memberBottomBarBg),
            membershipItems = priceModels,
            selectedMembershipIndex = selectedPriceIndex,
            countdownState = mockCountdownState,
            onSelectMembership = { },
        )
    }
}

private fun readFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun purchaseMembership(vm: MemberVM, activity: Activity, state: State<Boolean>, index: Int) {
    vm.purchaseMembershipItem(activity, state.value, index)
}

/**
 * Screen shell: a transparent Scaffold whose top bar holds the close button and the restore
 * action, with the body in the content slot. Both top-bar actions are disabled while isLoading is
 * true. The arguments to MemberScreenBody are positional, so their order must follow its parameter
 * list.
 */
@Composable
private fun MemberScreenView(
    modifier: Modifier,
    onBackClick: () -> Unit,
    isExperimentMemberUpgrade: Boolean?,
    isExpand: Boolean,
    botAvatar: String?,
    isXmasEvent: Boolean = false,
    isVip: Boolean,
    vipInterval: IntervalType?,
    subscriptionActive: Boolean,
    isYearlyPro: Boolean,
    screenContent: MemberScreenContent,
    membershipBenefits: List<Pair<MemberBenefitGroup, List<MemberBenefit>>>,
    membershipItems: List<GoodsModel>,
    selectedMembershipIndex: Int,
    isLoading: Boolean,
    isPurchasing: Boolean,
    countdownState: CountdownState,
    limitedOfferState: LimitedOfferState,
    onToggleExpand: () -> Unit,
    onSelectMembership: (Int) -> Unit,
    onPurchase: (Boolean) -> Unit,
    onRestore: () -> Unit,
    onViewProBenefitsClick: () -> Unit,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit
) {
    val density = LocalDensity.current
    // The top bar pads itself by the system-bar inset. The paddingValues handed to the body
    // include the bar's height, and the body applies them to its content.
    Scaffold(
        modifier = modifier,
        topBar = {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = WindowInsets.systemBars.asPaddingValues().calculateTopPadding())
                            .height(dimensionResource(R.dimen.sw_40dp)),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Clipped to a circle before clickable, so the touch ripple is round.
                        Box(
                            modifier = Modifier
                                .clip(CircleShape)
                                .clickable(
                                    enabled = !isLoading,
                                    onClick = onBackClick,
                                )
                                .padding(dimensionResource(R.dimen.sw_8dp))
                                .padding(start = dimensionResource(R.dimen.sw_2dp))
                        ) {
                            Icon(
                                modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                                imageVector = IconPack.Close,
                                contentDescription = "Close",
                                tint = MaterialTheme.colorScheme.closeButton,
                            )
                        }
                        // Pushes the restore button to the end of the bar.
                        Spacer(modifier = Modifier.weight(1f))
                        // Only calls onRestore. The result comes back through the view model's
                        // dialog state, which MemberScreen handles.
                        TextButton(
                            enabled = !(isLoading),
                            onClick = onRestore,
                            content = { Text(text = stringResource(R.string.restore)) }
                        )
                    }
        },
        containerColor = Color.Transparent
    ) { paddingValues ->
        MemberScreenBody(
            membershipItems,
            selectedMembershipIndex,
            isLoading,
            botAvatar,
            isPurchasing,
            isExperimentMemberUpgrade,
            isVip,
            vipInterval,
            screenContent,
            membershipBenefits,
            density,
            subscriptionActive,
            onSelectMembership,
            countdownState,
            limitedOfferState,
            isXmasEvent,
            isExpand,
            isYearlyPro,
            onToggleExpand,
            onPurchase,
            onTermsClick,
            onPrivacyClick,
            onViewProBenefitsClick,
            paddingValues
        )
    }
}

// Expandable bottom bar of the member screen: plan selection, price summary,
// purchase button, offer marks and legal links.
@Composable
private fun BottomExpandBar(
    modifier: Modifier = Modifier,
    hazeState: HazeState,
    subscriptionActive: Boolean,
    isXmasEvent: Boolean = false,
    isExpand: Boolean = false,
    membershipItems: List<GoodsModel>,
    selectedMembershipIndex: Int,
    onSelectMembership: (index: Int) -> Unit,
    countdownState: CountdownState,
    limitedOfferState: LimitedOfferState,
    isVip: Boolean,
    isUserYearlyPro: Boolean,
    onToggleExpand: () -> Unit,
    onPurchase: (Boolean) -> Unit,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
) {
    val localDensity = LocalDensity.current
    // getOrNull makes an out-of-range index act like no selection; the collapsed area then shows a
    // 40dp spacer.
    val selectedModel = membershipItems.getOrNull(selectedMembershipIndex)
    val selectedSubscription = selectedModel?.product as? SubscriptionProductObject
    // Empty string when nothing is selected or the product is not a subscription.
    val personalRenewalPriceText = selectedSubscription?.localizedFormattedPrice.orEmpty()
    val isLifetime = selectedModel?.goodsType == GoodsType.LIFE_PRO
    // True for a yearly-pro user whose subscription is not active. It switches the collapsed text
    // layout and the discount badge, and, with a lifetime plan selected, the button text, the
    // banner and the footer.
    val isYearlyPersonalDiscount = isUserYearlyPro && !subscriptionActive
    // Regular collapsed info is used only outside the Xmas event and for non-lifetime plans;
    // otherwise the one-line plan summary is used.
    val showRegularBottombar = !isXmasEvent && !isLifetime
    // The same target test as the price cards, applied to the selected plan: the offer type must
    // match its interval, the countdown must be Active and the user must not be VIP.
    val showCountdownMark = when (limitedOfferState) {
        is LimitedOfferState.Available -> {
            when (limitedOfferState.offerType) {
                OfferType.YearlyLimitOffer -> {
                    selectedSubscription?.interval == IntervalType.Year
                }

                OfferType.WeeklyLimitOffer -> {
                    selectedSubscription?.interval == IntervalType.Week
                }

                else -> false
            }
        }

        else -> false
    } && countdownState is CountdownState.Active && !isVip
    // The mark on the purchase button also needs an original price. The limited bar in
    // RegularCollapsedInfo uses showCountdownMark without that check.
    val shouldShowCountdownMark = showCountdownMark && selectedSubscription?.originalPrice != null
    // Half the height of the top banner, so the bar starts below the banner's middle
    var bottomBarHeight by remember { mutableStateOf(0.dp) }
    // containerColor tints the haze blur; containerColorNonSupport is the flat fill when blur is
    // not enabled. During the Xmas event both are the same.
    val containerColor = if (isXmasEvent) {
        MaterialTheme.colorScheme.xmasMemberBg
    } else {
        MaterialTheme.colorScheme.memberBottomBarBg
    }
    val containerColorNonSupport = if (isXmasEvent) {
        MaterialTheme.colorScheme.xmasMemberBg
    } else {
        MaterialTheme.colorScheme.memberNonSupportBlurBottomBarBg
    }
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Top padding from bottomBarHeight moves the panel down, so the banner aligned to the
        // outer Box's top straddles the panel's rounded edge. The 1dp border is drawn on the same
        // top-rounded shape as the clip.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = bottomBarHeight)
                .clip(
                    RoundedCornerShape(
                        topStart = dimensionResource(R.dimen.sw_24dp),
                        topEnd = dimensionResource(R.dimen.sw_24dp),
                        bottomStart = 0.dp,
                        bottomEnd = 0.dp
                    )
                )
                .border(
                    width = dimensionResource(R.dimen.sw_1dp),
                    color = MaterialTheme.colorScheme.onLiteButtonLite.copy(alpha = 0.1f),
                    shape = RoundedCornerShape(
                        topStart = dimensionResource(R.dimen.sw_24dp),
                        topEnd = dimensionResource(R.dimen.sw_24dp),
                        bottomStart = 0.dp,
                        bottomEnd = 0.dp
                    )
                )
                .then(
                    if (HazeDefaults.blurEnabled()) {
                        // Registered as a haze source at zIndex 2, above the background's 0, and
                        // drawn with a haze effect from the shared state. The background call that
                        // follows adds the container colour under the bar's content.
                        Modifier
                            .hazeSource(hazeState, zIndex = 2f)
                            .hazeEffect(
                                hazeState,
                                style = HazeStyle(
                                    blurRadius = dimensionResource(R.dimen.sw_16dp),
                                    backgroundColor = containerColor,
                                    tint = HazeTint(containerColor),
                                    noiseFactor = 0f
                                )
                            ) {
                                blurredEdgeTreatment = BlurredEdgeTreatment.Unbounded
                                drawContentBehind = true
                            }
                            .background(containerColor)
                    } else {
                        Modifier.background(containerColorNonSupport)
                    }
                )
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // animateContentSize animates the height change when switching between the card group
            // and the collapsed summary.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally)
                    .animateContentSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The expanded state comes first: the title and the full card group replace any
                // collapsed summary.
                if (isExpand) {
                    AppThemeText(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = dimensionResource(R.dimen.sw_24dp)),
                        text = stringResource(R.string.subscribe_bottom_bar_choose_your_plan),
                        fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        color = MaterialTheme.colorScheme.onPrimary
                    )
                    // Positional arguments in MembershipPriceCardGroup's order; the 24dp bottom
                    // padding separates the cards from the purchase button.
                    MembershipPriceCardGroup(
                        Modifier
                            .fillMaxWidth()
                            .padding(bottom = dimensionResource(R.dimen.sw_24dp)),
                        membershipItems,
                        selectedMembershipIndex,
                        countdownState,
                        limitedOfferState,
                        isVip,
                        isXmasEvent,
                        onSelectMembership
                    )
                } else if (showRegularBottombar) {
                    if (selectedModel != null) {
                        RegularCollapsedInfo(selectedSubscription, showCountdownMark, countdownState)
                    } else {
                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_40dp)))
                    }
                } else {
                    if (selectedModel != null) {
                        // Example: goodsName "1 Year" at "$29.99", not lifetime, gives "1 Year
                        // Plan · $29.99". In the yearly-discount or Xmas case a struck original
                        // price follows after a space.
                        val toggleText = buildAnnotatedString {
                            append(selectedModel.goodsName)
                            if (!isLifetime) {
                                append(" Plan")
                            }
                            append(" · ")
                            append(personalRenewalPriceText)
                            if (isYearlyPersonalDiscount || isXmasEvent) {
                                val originalPrice = selectedSubscription?.originalFormattedPrice.orEmpty()
                                append(" ")
                                withStyle(
                                    style = SpanStyle(
                                        color = if (isXmasEvent) {
                                            Color.White.copy(alpha = 0.5f)
                                        } else {
                                            MaterialTheme.colorScheme.onPrimary
                                        },
                                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                        fontWeight = FontWeight.Normal,
                                        textDecoration = TextDecoration.LineThrough
                                    )
                                ) {
                                    append(originalPrice)
                                }
                            }
                            // Outside the yearly-discount case, and always during Xmas, a new line
                            // adds the weekly price in brackets. So Xmas shows both lines, and a
                            // yearly-discount user outside Xmas sees only the struck price.
                            if (!isYearlyPersonalDiscount || isXmasEvent) {
                                val weekPrice = selectedSubscription?.weeklyPrice
                                append("\n")
                                withStyle(
                                    style = SpanStyle(
                                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                                        fontWeight = FontWeight.Normal
                                    )
                                ) {
                                    append("(")
                                    // A missing weekly price fills the template with an empty
                                    // string, so the brackets still show.
                                    append(
                                        stringResourceParams(
                                            R.string.subscribe_weekly_price_only,
                                            StringResourceParamModel("price", weekPrice.orEmpty())
                                        )
                                    )
                                    append(")")
                                }
                            }
                        }
                        // 0 when nothing is discounted. The badge is then not drawn, but its 32dp
                        // spacer still is.
                        val savePercent = selectedSubscription?.discountPercentage ?: 0
                        if (isYearlyPersonalDiscount) {
                            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_32dp)))
                            if (savePercent > 0) {
                                // Asymmetric corners shape it as a tag aligned to the end of the
                                // bar, 48dp in from the edge.
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.End)
                                        .padding(end = dimensionResource(R.dimen.sw_48dp))
                                        .clip(
                                            RoundedCornerShape(
                                                topStart = dimensionResource(R.dimen.sw_10dp),
                                                topEnd = dimensionResource(R.dimen.sw_30dp),
                                                bottomStart = dimensionResource(R.dimen.sw_2dp),
                                                bottomEnd = dimensionResource(R.dimen.sw_30dp)
                                            )
                                        )
                                        .background(
                                            brush = MaterialTheme.colorScheme.memberCornerMarkV2Gradient,
                                            shape = RoundedCornerShape(
                                                topStart = dimensionResource(R.dimen.sw_10dp),
                                                topEnd = dimensionResource(R.dimen.sw_30dp),
                                                bottomStart = dimensionResource(R.dimen.sw_2dp),
                                                bottomEnd = dimensionResource(R.dimen.sw_30dp)
                                            )
                                        )
                                        .sizeIn(
                                            minWidth = dimensionResource(R.dimen.sw_66dp),
                                            minHeight = dimensionResource(R.dimen.sw_18dp)
                                        )
                                        .padding(
                                            horizontal = dimensionResource(R.dimen.sw_8dp),
                                            vertical = dimensionResource(R.dimen.sw_2dp)
                                        ),
                                    contentAlignment = Alignment.Center
                                ) {
                                    AppThemeText(
                                        text = stringResourceParams(
                                            R.string.subscribe_discount,
                                            StringResourceParamModel("discount", savePercent)
                                        ),
                                        style = MaterialTheme.textStyle.copy(
                                            color = MaterialTheme.colorScheme.liteButton,
                                            fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                            fontWeight = FontWeight.Medium,
                                            textAlign = TextAlign.Center,
                                            lineHeight = dimensionResource(R.dimen.sw_12sp).value.sp
                                        )
                                    )
                                }
                            }
                        }
                        // Padding depends on the case: 4dp top and 32dp bottom with the yearly
                        // discount, otherwise 29dp top during Xmas or 16dp outside it, with a 16dp
                        // bottom.
                        AppThemeText(
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .padding(
                                    top = dimensionResource(
                                        if (isYearlyPersonalDiscount) {
                                            R.dimen.sw_4dp
                                        } else {
                                            if (isXmasEvent) R.dimen.sw_29dp else R.dimen.sw_16dp
                                        }
                                    ),
                                    bottom = dimensionResource(
                                        if (isYearlyPersonalDiscount) R.dimen.sw_32dp else R.dimen.sw_16dp
                                    )
                                ),
                            text = toggleText,
                            color = MaterialTheme.colorScheme.onPrimary,
                            fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp
                        )
                    } else {
                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_40dp)))
                    }
                }
            }
            // Purchase button pulses: 1.0 -> 0.95 -> 1.0 every 1.8 seconds
            val scaleTransition = rememberInfiniteTransition(label = "ScaleTransition")
            val buttonScale by scaleTransition.animateFloat(
                initialValue = 1f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = keyframes {
                        durationMillis = 1800
                        0.95f at 900
                    },
                    repeatMode = RepeatMode.Restart
                )
            )
            // Scaling this wrapper shrinks the button and its countdown mark together.
            Box(modifier = Modifier.scale(buttonScale)) {
                // clickable comes after clip, so the touch area and ripple follow the pill shape.
                // onPurchase receives isExpand, which tells the caller whether the card group was
                // open.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(R.dimen.sw_24dp))
                        .clip(CircleShape)
                        .clickable { onPurchase(isExpand) }
                        .background(
                            brush = MaterialTheme.colorScheme.buttonGradientBrush,
                            shape = CircleShape
                        )
                        .heightIn(min = dimensionResource(R.dimen.sw_48dp))
                        .padding(vertical = dimensionResource(R.dimen.sw_12dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // Go-lifetime text is used only for a yearly-discount user with a lifetime
                    // plan selected; every other case uses the shrink subscribe text. The text
                    // steps down from 18sp to as small as 8sp to fit the button.
                    AppThemeText(
                        text = stringResourceParamsAnnotated(
                            if (isYearlyPersonalDiscount && isLifetime) {
                                R.string.subscribe_bottom_bar_action_go_lifetime
                            } else {
                                R.string.subscribe_bottom_bar_action_subscribe_shrink
                            }
                        ),
                        style = LocalTextStyle.current.copy(
                            textMotion = TextMotion.Animated,
                            color = MaterialTheme.colorScheme.onLiteButtonDark,
                            fontWeight = FontWeight.ExtraBold,
                            textAlign = TextAlign.Center,
                            lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp
                        ),
                        autoSize = TextAutoSize.StepBased(
                            minFontSize = 8.sp,
                            maxFontSize = dimensionResourceSp(R.dimen.sw_18sp)
                        )
                    )
                }
                // showRegularBottombar must be false, so this mark appears only during Xmas or
                // with a lifetime plan, and only while collapsed.
                if (shouldShowCountdownMark && !isExpand && !showRegularBottombar && countdownState is CountdownState.Active) {
                    // Measured height of the mark, 0 until its first layout. For example, a 20dp
                    // mark is offset by −(20 + 12) / 2 = −16dp.
                    var countdownHeight by remember { mutableStateOf(0.dp) }
                    // Centers the countdown mark vertically on the button's top edge
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(end = dimensionResource(R.dimen.sw_24dp))
                            .offset(y = -(countdownHeight + dimensionResource(R.dimen.sw_12dp)) / 2)
                    ) {
                        CountdownMark(
                            Modifier
                                .background(
                                    brush = MaterialTheme.colorScheme.countdownBackground,
                                    shape = CircleShape
                                )
                                .heightIn(min = dimensionResource(R.dimen.sw_20dp))
                                .padding(
                                    horizontal = dimensionResource(R.dimen.sw_8dp),
                                    vertical = dimensionResource(R.dimen.sw_4dp)
                                )
                                .onGloballyPositioned { coordinates ->
                                    countdownHeight = with(localDensity) { coordinates.size.height.toDp() }
                                },
                            countdownState,
                            TextStyle(
                                color = MaterialTheme.colorScheme.onMemberCornerMarkV2,
                                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                                fontWeight = FontWeight.Medium,
                                lineHeight = dimensionResource(R.dimen.sw_12sp).value.sp
                            )
                        )
                    }
                }
            }
            // The yearly-discount lifetime case drops the expand toggle and the legal text in
            // favour of one description line.
            if (isYearlyPersonalDiscount && isLifetime) {
                Spacer(Modifier.height(dimensionResource(R.dimen.sw_16dp)))
            } else {
                Spacer(Modifier.height(dimensionResource(R.dimen.sw_4dp)))
                // Tapping anywhere in this pill calls onToggleExpand; expansion itself is owned by
                // the caller.
                Row(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .clip(CircleShape)
                        .clickable { onToggleExpand() }
                        .padding(
                            horizontal = dimensionResource(R.dimen.sw_16dp),
                            vertical = dimensionResource(R.dimen.sw_8dp)
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Dims the toggle to 0.4 while expanded. The arrow below turns from 90° to
                    // −90° over the same 200 ms.
                    val alphaValue by animateFloatAsState(
                        targetValue = if (isExpand) 0.4f else 1f,
                        label = "ToggleTextAlpha",
                        animationSpec = tween(200, easing = LinearEasing)
                    )
                    AppThemeText(
                        modifier = Modifier.alpha(alphaValue),
                        text = stringResource(R.string.subscribe_bottom_bar_action_toggle),
                        color = MaterialTheme.colorScheme.onPrimary,
                        fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                        lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                    )
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_12dp)))
                    val arrowRotate by animateFloatAsState(
                        targetValue = if (isExpand) -90f else 90f,
                        label = "ArrowRotation",
                        animationSpec = tween(200, easing = LinearEasing)
                    )
                    Icon(
                        contentDescription = null,
                        imageVector = IconPack.ArrowLeft,
                        modifier = Modifier
                            .width(dimensionResource(R.dimen.sw_12dp))
                            .rotate(arrowRotate)
                            .alpha(alphaValue),
                        tint = MaterialTheme.colorScheme.onPrimary
                    )
                }
            }
            // The gap before the footer is the same in both cases.
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))
            if (isYearlyPersonalDiscount && isLifetime) {
                AppThemeText(
                    text = stringResource(R.string.subscribe_bottom_bar_action_go_lifetime_desc),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = dimensionResource(R.dimen.sw_8dp)),
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.descriptionText,
                        fontSize = dimensionResource(R.dimen.sw_10sp).value.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = dimensionResource(R.dimen.sw_16sp).value.sp
                    )
                )
            } else {
                // originPrice is the selected subscription's original formatted price, or null
                // when nothing is selected. The lifetime flag switches PrivacyContent to the
                // lifetime legal template.
                PrivacyContent(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(R.dimen.sw_24dp)),
                    selectedModel?.let {
                        selectedSubscription?.originalFormattedPrice
                    },
                    selectedModel?.goodsType == GoodsType.LIFE_PRO,
                    onTermsClick,
                    onPrivacyClick,
                )
            }
        }
        // The lifetime banner for yearly-discount users takes precedence over the Xmas banner.
        // Either one writes half its measured height into bottomBarHeight, so a 34dp banner moves
        // the panel down 17dp.
        if (isYearlyPersonalDiscount && isLifetime) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .clip(CircleShape)
                    .onGloballyPositioned { coordinates ->
                        bottomBarHeight = with(localDensity) { coordinates.size.height.toDp() } / 2
                    }
                    .background(
                        brush = MaterialTheme.colorScheme.buttonGradientBrush,
                        shape = CircleShape
                    )
                    .sizeIn(
                        minWidth = dimensionResource(R.dimen.sw_158dp),
                        minHeight = dimensionResource(R.dimen.sw_26dp)
                    )
                    .padding(
                        horizontal = dimensionResource(R.dimen.sw_24dp),
                        vertical = dimensionResource(R.dimen.sw_4dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Text in the dark on-button colour, matching the purchase button's gradient
                // behind it.
                AppThemeText(
                    text = stringResource(R.string.subscribe_bottom_bar_lifetime_top_banner),
                    style = MaterialTheme.textStyle.copy(
                        color = MaterialTheme.colorScheme.onLiteButtonDark,
                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        lineHeight = dimensionResource(R.dimen.sw_18sp).value.sp
                    )
                )
            }
        } else if (isXmasEvent) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .clip(CircleShape)
                    .onGloballyPositioned { coordinates ->
                        bottomBarHeight = with(localDensity) { coordinates.size.height.toDp() } / 2
                    }
                    .background(
                        color = MaterialTheme.colorScheme.xmasPrimary,
                        shape = CircleShape
                    )
                    .border(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.xmasAccentAccent,
                        shape = CircleShape
                    )
                    .sizeIn(
                        minWidth = dimensionResource(R.dimen.sw_158dp),
                        minHeight = dimensionResource(R.dimen.sw_26dp)
                    )
                    .padding(
                        horizontal = dimensionResource(R.dimen.sw_24dp),
                        vertical = dimensionResource(R.dimen.sw_4dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Xmas banner text in plain white on the solid Xmas fill.
                AppThemeText(
                    text = stringResource(R.string.xmas_2025_sale_mark),
                    style = MaterialTheme.textStyle.copy(
                        color = Color.White,
                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        lineHeight = dimensionResource(R.dimen.sw_18sp).value.sp
                    )
                )
            }
        }
    }
}

/**
 * Full-screen preview with the coins-shortage entry content and four plans, starting on the
 * monthly one. isExperimentMemberUpgrade is false, so MemberScreenBody shows StandardContent even
 * though isVip is true. isPurchasing is true, which keeps the content visible; the toggle and the
 * cards update only local state.
 */
@ThemePreviews
@Composable
private fun MemberScreenPreview() {
    val type = MemberEntryType.COINS_SHORTAGE
    val content = MemberContentProvider.getContentForEntryType(type)
    // Benefit groups built for a yearly interval, with no coin amount and no avatar count.
    val benefitGroups = MemberContentProvider.getBenefitsWithPriority(
        prioritizedBenefitTypes = content.prioritizedBenefitTypes,
        claimCoinsAmount = null,
        proAvatarCount = null,
        IntervalType.Year
    )
    // Starts at 3600 seconds; the effect below replaces it at once.
    val countdownState = remember { mutableStateOf<CountdownState>(CountdownState.Active(3600.seconds)) }
    // Runs a short countdown so the timer UI ticks down to the expired state in the preview.
    LaunchedEffect(Unit) {
        // 31 ticks from 30 down to 0 seconds, one per second, then Expired.
        for (remaining in 30 downTo 0) {
            countdownState.value = CountdownState.Active(remaining.seconds)
            delay(1.seconds)
        }
        countdownState.value = CountdownState.Expired
    }
    // The last item is LIFE_PRO, which the cards and the bottom bar handle in their lifetime
    // branches.
    val homePageGoodsList = listOf(
        GoodsModel(
            "1 Week",
            GoodsType.SUBSCRIPTION,
            googleProduct = GoogleProduct(),
            "",
            "1",
            false,
            product = PreviewSubscriptionProductObject(
                discountPercentage = 20,
                interval = IntervalType.Week,
                price = 9_990_000
            ),
            nowPrice = 1000
        ),
        GoodsModel(
            "1 Mo",
            GoodsType.SUBSCRIPTION,
            googleProduct = GoogleProduct(),
            "",
            "2",
            false,
            product = PreviewSubscriptionProductObject(
                discountPercentage = 33,
                interval = IntervalType.Month,
                price = 19_990_000,
                originalPrice = 74_870_000
            ),
            nowPrice = 1500
        ),
        GoodsModel(
            "1 Yo",
            GoodsType.SUBSCRIPTION,
            googleProduct = GoogleProduct(),
            "",
            "2",
            false,
            product = PreviewSubscriptionProductObject(
                discountPercentage = 33,
                interval = IntervalType.Year,
                price = 49_990_000,
                originalPrice = 74_870_000
            ),
            nowPrice = 2000
        ),
        GoodsModel(
            "Lifetime",
            GoodsType.LIFE_PRO,
            googleProduct = GoogleProduct(),
            "",
            "4",
            false,
            product = PreviewSubscriptionProductObject(
                interval = IntervalType.Lifetime,
                price = 199_990_000
            ),
            nowPrice = 19999
        )
    )
    AppTheme {
        // Index 1 preselects the monthly plan; onSelectMembership writes the tapped index here.
        val currentSelectedTabPosition = remember { mutableIntStateOf(1) }
        // Drives isExpand; onToggleExpand flips it, so the preview can show both bar layouts.
        val isShowPriceGroup = remember { mutableStateOf(false) }
        MemberScreenView(
            modifier = Modifier.fillMaxSize(),
            onBackClick = {},
            isExperimentMemberUpgrade = false,
            isExpand = isShowPriceGroup.value,
            botAvatar = null,
            isXmasEvent = false,
            isVip = true,
            vipInterval = IntervalType.Year,
            subscriptionActive = false,
            isYearlyPro = false,
            screenContent = content,
            membershipBenefits = benefitGroups,
            membershipItems = homePageGoodsList,
            selectedMembershipIndex = currentSelectedTabPosition.intValue,
            isLoading = false,
            isPurchasing = true,
            countdownState = countdownState.value,
            limitedOfferState = LimitedOfferState.Idle,
            onToggleExpand = { isShowPriceGroup.value = !isShowPriceGroup.value },
            onSelectMembership = { tabPosition -> currentSelectedTabPosition.intValue = tabPosition },
            onPurchase = { isSlide -> },
            onRestore = {},
            onViewProBenefitsClick = {},
            onTermsClick = {},
            onPrivacyClick = {}
        )
    }
}
