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
    val activity = LocalActivity.current
    val toaster = LocalToaster.current
    val context = LocalContext.current

    // Runs on every recomposition, so the latest onDismiss is always the one handed over.
    viewModel.setDismiss(onDismiss)

    val productDetails by viewModel.discountGood.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val purchaseResult by viewModel.purchaseResult.collectAsState()
    val countdownState by viewModel.countdownState.collectAsState()
    val showDialog by viewModel.showDialog.collectAsState()

    // Enabled only while showDialog is non-null, so back then closes that dialog.
    BackHandler(enabled = showDialog != null) {
        viewModel.dismissDialog()
    }

    // The dialog ignores back presses, outside taps and dismiss requests, so it closes only
    // through the content's own onDismiss or onRouteToMember callbacks.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // Only the first discount product is shown; an empty list passes null.
        LimitedTimeOfferContent(
            modifier = modifier,
            model = productDetails.firstOrNull(),
            loading = isLoading,
            remainingMillis = when(val state = countdownState) {
                is CountdownState.Active ->{
                    // For example, 90 seconds remaining gives 90000; every non-Active state shows
                    // 0.
                    state.remainingTime.toLong(DurationUnit.MILLISECONDS)
                }
                else -> 0L
            },
            onDismiss = onDismiss,
            onPurchase = {
                viewModel.purchaseMembershipItem(activity=activity)
            },
            onRouteToMember=onRouteToMember
        )
    }

    // Restarts whenever purchaseResult changes; a null result does nothing.
    LaunchedEffect(purchaseResult) {
        purchaseResult?.let { result ->
            if (result.isSuccess) {
                toaster.showToast(
                    text = context.getString(R.string.global_pay_success)
                )

                // Gives the success toast two seconds before onClaimOffer; if purchaseResult
                // changes during the wait, this effect is cancelled and onClaimOffer is not
                // called.
                delay(2.seconds)
                onClaimOffer()
                viewModel.clearPurchaseResult()
            } else {
                // Falls back to the generic failure text when there is no exception or it has no
                // message.
                val errorMessage = result.exceptionOrNull()?.message ?: context.getString(R.string.global_pay_fail)
                toaster.showToast(
                    text = errorMessage
                )
                viewModel.clearPurchaseResult()
            }
        }
    }

    when(showDialog){
        is DialogState.SubscriptionCheckFailed -> {
            // The supportMail placeholder becomes clickable text whose clicks are debounced.
            val message =  stringResourceParamsAnnotated(
                id = R.string.subscription_check_failed_message,
                formatArgs = arrayOf(
                    StyledStringResourceParamModel(
                        placeholder = "supportMail",
                        paramValue = "support@offer-app.example",
                        clickTag = "support@offer-app.example",
                        onClick = debounceInteraction(onClick = onClickSupportMail)
                    )
                ),
            )

            BaseDialog(
                onDismissRequest = {
                    viewModel.dismissDialog()
                },
                content = message,
                confirmText = stringResource(R.string.subscription_check_failed_ok),
                onConfirm = {
                    viewModel.dismissDialog()
                },
            )
        }

        else -> {
            // Do nothing
        }
    }
}
