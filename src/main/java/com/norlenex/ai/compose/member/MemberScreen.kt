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
    val activity = LocalActivity.current
    val toaster = LocalToaster.current
    // Unlike the delegated reads below, .value reads the current snapshot directly, and it still
    // recomposes when the value changes.
    val isXmasEvent = memberVM.isXmasEvent.collectAsState().value  //圣诞节
    val context = LocalContext.current
    val membershipItems: List<GoodsModel> by memberVM.membershipItems.collectAsState()
    val selectedMembershipIndex: Int by memberVM.selectedMembershipIndex.collectAsState()
    val membershipBenefits: List<Pair<MemberBenefitGroup, List<MemberBenefit>>> by memberVM.membershipBenefits.collectAsState()
    val screenContent: MemberScreenContent? by memberVM.screenContent.collectAsState()
    val isLoading: Boolean by memberVM.isLoading.collectAsState()
    val isPurchasing: Boolean by memberVM.isPurchasing.collectAsState()
    val purchaseResult: Result<Unit>? by memberVM.purchaseResult.collectAsState()
    val showDialog by memberVM.showDialog.collectAsState()
    val countdownState: CountdownState? by memberVM.countdownState.collectAsState()
    val limitedOfferState: LimitedOfferState? by memberVM.limitedOfferState.collectAsState()

    val isVip by memberVM.isVip.collectAsState()
    val isExpand by memberVM.isExpand.collectAsState()
    val vipInterval by memberVM.vipInterval.collectAsState()
    val subscriptionActive by memberVM.subscriptionActive.collectAsState()
    val vipIntervalSnap by memberVM.vipIntervalSnap.collectAsState()
    val isYearlyPro by memberVM.isYearlyPro.collectAsState()
    // This flag is nullable, so the Effort-group check below compares it with true explicitly.
    val isExperimentMemberUpgrade = memberVM.isExperimentMemberUpgrade.collectAsState().value
    val alreadyShownRetentionDialog by memberVM.alreadyShownRetentionDialog.collectAsState()

    // 拦截返回键：yay Effort payhold按钮
    val isYayEffortGroup = vipInterval == IntervalType.Week && isExperimentMemberUpgrade == true &&
            subscriptionActive && !alreadyShownRetentionDialog

    // trackView确保从其他页面返回compose member时也能调一次trackView
    LifecycleResumeEffect(Unit) {
        // This runs on every resume, including the first one, so returning from another screen is
        // tracked again. There is nothing to undo on pause.
        memberVM.trackView()
        onPauseOrDispose { }
    }

    // Both back handlers key off isYayEffortGroup with opposite enabled flags, so exactly one of
    // them is active at any time. This one shows the retention dialog instead of leaving the
    // screen.
    BackHandler(isYayEffortGroup) {
        memberVM.showRetentionDialog()
    }
    // 非Effort组：返回时展示限时优惠券
    BackHandler (enabled = !isYayEffortGroup){
        // 弹出优惠券弹窗，若无优惠券则返回上一页
        if (!memberVM.showCouponIfAvailable()) {
            // The screen is left only when showCouponIfAvailable reports that no coupon was shown.
            onBack()
        }
    }
    val popupContent by memberVM.popupScreenContent.collectAsState()
    // This is set when the benefits sheet opens and cleared only when that sheet is dismissed, so
    // the content stays blurred exactly while the sheet is up.
    var blurred by remember {
        mutableStateOf(false)
    }
    val blurModifier = if (blurred) {
        Modifier.blur(dimensionResource(R.dimen.sw_16dp))
    } else {
        Modifier
    }
    // The blur is applied after the caller's modifier, so it covers everything the caller sized or
    // positioned.
    val contentModifier = modifier.then(blurModifier)

    MemberScreenView(
        modifier = contentModifier,
        membershipItems = membershipItems,
        selectedItemIndex = selectedMembershipIndex,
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
        onBack = {
            if (!memberVM.showCouponIfAvailable()) {
                onBack()
            }
        },
        onToggleExpand = { memberVM.toggleExpand() },
        onSelectMembershipItem = { selectedProductId ->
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
        onShowBenefits = {
            memberVM.showMembershipBenefitsDialog()
            blurred = true
        },
    )
    // 购买结果 toast
    LaunchedEffect(purchaseResult) {
        // The effect reruns only when purchaseResult changes, so the same result is not toasted
        // twice. A null result shows nothing.
        purchaseResult?.let { result ->
            val message = if (result.isSuccess) {
                context.getString(R.string.global_pay_success)
            } else {
                // A failure uses the exception's own message and falls back to the generic failure
                // text when there is none.
                result.exceptionOrNull()?.message ?: context.getString(R.string.global_pay_fail)
            }
            toaster.showToast(message)
        }
    }
    // The local val pins one value for the smart casts, so each branch reads fields such as
    // clarityId or discountPercent from the same state object.
    when (val dialogState = showDialog) {
        is DialogState.RestoreSuccess -> {
            BaseDialog(
                onDismiss = { memberVM.dismissDialog() },
                title = R.string.restore_success_message.stringResourceParams(
                    StringResourceParamModel("clarityId", dialogState.clarityId)
                ),
                confirmText = stringResource(R.string.restore_success_confirm),
                onConfirm = {
                    memberVM.restoreSubscription()
                    memberVM.dismissDialog()
                },
                cancelText = stringResource(R.string.restore_success_cancel),
                onCancel = { memberVM.dismissDialog() }
            )
        }

        is DialogState.RestoreFailed -> {
            BaseDialog(
                onDismiss = { memberVM.dismissDialog() },
                title = stringResource(R.string.restore_failed_message),
                confirmText = stringResource(R.string.restore_failed_ok),
                onConfirm = { memberVM.dismissDialog() },
                onCancel = { memberVM.dismissDialog() }
            )
        }

        is DialogState.BindingSuccess -> {
            ProDialog(
                onDismiss = { memberVM.dismissDialog() },
                text = stringResource(R.string.restore_binding_success_message),
                confirmText = stringResource(R.string.restore_binding_success_ok),
                onConfirm = { memberVM.dismissDialog() }
            )
        }

        is DialogState.SubscriptionCheckFailed -> {
            BaseDialog(
                onDismiss = { memberVM.dismissDialog() },
                // stringResourceParamsAnnotated 解析标签为 AnnotatedString
                title = R.string.subscription_check_failed_message.stringResourceParamsAnnotated(
                    StyledStringResourceParamModel(
                        key = "supportMail",
                        value = "support@app.example",
                        linkValue = "support@app.example",
                        onClick = debounceInteraction(onClick = onClickFeedback),
                    )
                ),
                align = TextAlign.Center,
                confirmText = stringResource(R.string.subscription_check_failed_ok),
                onConfirm = { memberVM.dismissDialog() },
                onCancel = { memberVM.dismissDialog() }
            )
        }

        is DialogState.SubscriptionCancel -> {
            LifetimeMembershipCancelDialog(
                show = true,
                textColor = MaterialTheme.colorScheme.mainText,
                onDismiss = { memberVM.dismissDialog() },
                onConfirm = {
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
            // Each entry keeps its position in membershipItems, because onSelect passes that index
            // to selectMembershipItem. Only the first weekly or monthly item is used, and either
            // one is null when the list has no item with that interval.
            val monthly = membershipItems.mapIndexed { index, item -> index to item }.firstOrNull { it.second.interval == IntervalType.Month }
            ExperimentSubscriptionRetentionDialog(
                onDismiss = { shouldBack ->
                    memberVM.dismissDialog()
                    if (shouldBack) {
                        // The dialog reports whether the screen should also close, and onBack runs
                        // only after the dialog state is cleared.
                        onBack()
                    }
                },
                weekly = weekly,
                monthly = monthly,
                onSelect = { index ->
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
            popupContent = popupContent,
        )

        is DialogState.LimitedDiscountCoupon -> {
            MemberCouponDialog(
                discountPercent = dialogState.discountPercent,
                pricePerWeek = dialogState.pricePerWeek,
                isWeeklyOffer = dialogState.isWeeklyOffer,
                onClose = {
                    memberVM.onCloseCoupon()
                },
                onCloseSecondary = {
                    memberVM.onCloseCoupon()
                }
            )
        }

        else -> Unit
    }

}
