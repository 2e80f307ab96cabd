/*
 * Renders the coin shop from the state flows of a CoinVM and sends every tap back to it. The VM's
 * flows are collected at the top. Two one-shot effects start tracking and the lifetime item load,
 * and a third turns each purchase result into a toast and then clears it. The body is a top bar
 * over one scrolling list: the member banner, the lifetime banner, the coin goods, then a restore
 * and feedback row, with a centred spinner while loading. The DialogState the VM holds picks the
 * one dialog or sheet drawn beside it, and every dismissal goes back through dismissDialog.
 */
package com.norlenex.ai.compose.member

import androidx.activity.compose.LocalActivity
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.norlenex.ai.comp.component.coin.CoinContainer
import com.norlenex.ai.comp.component.dialog.BaseDialog
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.component.topbar.SlottedTopBar
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.theme.liteButton
import com.norlenex.ai.comp.theme.mainText
import com.norlenex.ai.comp.theme.onLiteButton
import com.norlenex.ai.comp.theme.secondaryText
import com.norlenex.ai.compose.member.data.CoinVM
import com.norlenex.ai.compose.member.data.DialogState
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.resources.R

/**
 * The coin shop opened by CoinActivity: the balance, the membership or lifetime banner, the coin
 * goods from the server, restore and feedback. A tap on a good goes through
 * CoinVM.onCoinItemClick, and the purchase result is shown as a toast.
 */
@Composable
fun CoinScreen(
    coinVM: CoinVM,
    onClickMonth: () -> Unit,
    onClickFeedback: () -> Unit,
) {
    // May be null when no activity hosts the composition; back then does nothing, and the null is
    // passed on to purchase.
    val activity = LocalActivity.current
    // Used for getString inside the purchase effect, because stringResource can only be called
    // during composition, not from a coroutine.
    val context = LocalContext.current
    val toaster = LocalToaster.current
    // The balance is null until coinFlow first emits, and the top bar's CoinContainer receives
    // that null.
    val coins by coinVM.coinFlow.collectAsState(initial = null)
    // collectAsState without an initial value only compiles for a StateFlow, so these states start
    // from the VM's current values rather than a placeholder.
    val coinItems by coinVM.coinItems.collectAsState()
    val lifeProItem by coinVM.lifeProItem.collectAsState()
    val shouldShowMemberStatus by coinVM.shouldShowMemberStatus.collectAsState()
    val isLoading by coinVM.isLoading.collectAsState()
    val purchaseResult by coinVM.purchaseResult.collectAsState()
    val showDialog by coinVM.showDialog.collectAsState()
    val popupContent by coinVM.popupScreenContent.collectAsState()

    // Keyed on Unit, so the view is tracked and the lifetime item requested once per entry into
    // composition, not on each recomposition.
    LaunchedEffect(Unit) {
        coinVM.trackView()
        coinVM.loadLifeProItem()
    }
    // The lifetime banner is tracked each time an item appears.
    LaunchedEffect(lifeProItem) {
        // Fires for each new non-null item; a change back to null tracks nothing.
        if (lifeProItem != null) coinVM.trackLifetimeBannerView()
    }
    // An unpaid or failed purchase shows its own message, or the generic failure text.
    LaunchedEffect(purchaseResult) {
        // Clearing after the toast matters: a StateFlow drops a value equal to the one it holds,
        // so without the reset to null a second identical result would never reach this effect.
        // The reset itself re-runs the effect with null, which does nothing.
        purchaseResult?.let { result ->
            val message = if (result.isSuccess) {
                context.getString(R.string.global_pay_success)
            } else {
                // A failure with no exception, or whose exception has no message, falls back to
                // the generic failure text.
                result.exceptionOrNull()?.message ?: context.getString(R.string.global_pay_fail)
            }
            toaster.showToast(message)
            coinVM.clearPurchaseResult()
        }
    }

    // The Box lets the progress indicator be laid over the whole column.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            SlottedTopBar(
                onBackClick = { activity?.finish() },
                title = {
                    AppThemeText(
                        text = stringResource(R.string.user_my_coins),
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.mainText,
                        fontWeight = FontWeight.Bold,
                    )
                },
                actions = { CoinContainer(currentCoins = coins) },
            )
            // weight(1f) gives the list all the height left below the top bar.
            LazyColumn(
                modifier = Modifier.fillMaxWidth().weight(1f),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
            ) {
                // The member banner, when shown, is always the first row.
                if (shouldShowMemberStatus) {
                    item {
                        CoinBanner(
                            title = stringResource(R.string.mine_get_pro),
                            description = stringResource(R.string.mine_unlock_pro),
                            onClick = onClickMonth,
                        )
                    }
                }
                // Buys the lifetime item directly through purchase, not onCoinItemClick; its
                // description is the store's formatted price, or empty while the product is
                // unknown.
                lifeProItem?.let { item ->
                    item {
                        CoinBanner(
                            title = stringResource(R.string.coin_banner_life_pro_name),
                            description = item.product?.formattedPrice.orEmpty(),
                            onClick = {
                                coinVM.trackLifetimeBannerClick()
                                coinVM.purchase(item, activity)
                            },
                        )
                    }
                }
                // Keys are the goods' ids, so each id must be unique in coinItems, because
                // LazyColumn rejects a repeated key.
                items(coinItems, key = { it.id }) { item ->
                    CoinGoodsItem(item = item, onClick = { coinVM.onCoinItemClick(item, activity) })
                }
                // The restore and feedback row is the last list item, so it scrolls with the goods
                // instead of staying pinned.
                item {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(dimensionResource(R.dimen.sw_16dp)),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                    ) {
                        AppThemeText(
                            text = stringResource(R.string.restore),
                            modifier = Modifier.clickable { coinVM.restorePurchases() },
                            color = MaterialTheme.colorScheme.secondaryText,
                        )
                        AppThemeText(
                            text = stringResource(R.string.user_feedback),
                            modifier = Modifier.clickable(onClick = onClickFeedback),
                            color = MaterialTheme.colorScheme.secondaryText,
                        )
                    }
                }
            }
        }
        // Drawn after the Column, so it sits on top at the centre while isLoading is true.
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }

    // The state is copied into a local first because a delegated property cannot be smart-cast.
    // Null and any state not listed fall to else and draw nothing. The welcome offer dismisses
    // itself before starting the purchase, and restore success calls restore before dismissing.
    when (val dialogState = showDialog) {
        is DialogState.OnetimeWelcomeOffer -> OnetimeWelcomeOfferDialog(
            smallItem = dialogState.smallItem,
            bigItem = dialogState.bigItem,
            onDismissRequest = { coinVM.dismissDialog() },
            onPurchase = { item ->
                coinVM.dismissDialog()
                coinVM.purchase(item, activity)
            },
        )

        is DialogState.CoinBanner -> LifetimeBannerPopup(
            discountPercent = dialogState.discountPercent,
            onDismiss = { coinVM.dismissDialog() },
        )

        is DialogState.MembershipBenefits -> MembershipBenefitsBottomSheet(
            onDismiss = { coinVM.dismissDialog() },
            membershipBenefits = popupContent,
        )

        is DialogState.RestoreSuccess -> BaseDialog(
            onDismissRequest = { coinVM.dismissDialog() },
            text = stringResourceParams(
                R.string.restore_success_message,
                StringResourceParamModel("clarityId", dialogState.clarityId)
            ),
            confirmButtonText = stringResource(R.string.restore_success_confirm),
            onConfirmClick = {
                coinVM.restore()
                coinVM.dismissDialog()
            },
            dismissButtonText = stringResource(R.string.restore_success_cancel),
            onDismissClick = { coinVM.dismissDialog() },
        )

        is DialogState.RestoreFailed -> BaseDialog(
            onDismissRequest = { coinVM.dismissDialog() },
            text = stringResource(R.string.restore_failed_message),
            confirmButtonText = stringResource(R.string.restore_failed_ok),
            onConfirmClick = { coinVM.dismissDialog() },
        )

        is DialogState.BindingSuccess -> BaseDialog(
            onDismissRequest = { coinVM.dismissDialog() },
            text = stringResource(R.string.restore_binding_success_message),
            confirmButtonText = stringResource(R.string.restore_binding_success_ok),
            onConfirmClick = { coinVM.dismissDialog() },
        )

        else -> Unit
    }
}

// A full-width banner row: a bold title over a short description.
@Composable
private fun CoinBanner(title: String, description: String, onClick: () -> Unit) {
    // Modifier order shapes the card. The first padding is an outer margin, and clip before
    // background rounds the fill. Clickable after clip keeps the ripple inside the rounded shape,
    // and the last padding insets the content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_12dp)))
            .background(MaterialTheme.colorScheme.liteButton)
            .clickable(onClick = onClick)
            .padding(dimensionResource(R.dimen.sw_16dp)),
    ) {
        AppThemeText(text = title, color = MaterialTheme.colorScheme.onLiteButton, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))
        AppThemeText(text = description, color = MaterialTheme.colorScheme.onLiteButton)
    }
}

// One coin good: its coins (with the extra and first-purchase coins) and its store price.
@Composable
private fun CoinGoodsItem(item: GoodsModel, onClick: () -> Unit) {
    // The Box takes the Row's size, and the badge's matchParentSize lays it over that same area
    // without changing the card's measured size.
    Box {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_12dp)))
            .background(MaterialTheme.colorScheme.liteButton)
            .clickable(onClick = onClick)
            .padding(dimensionResource(R.dimen.sw_16dp)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) pushes the price to the trailing edge.
        Column(modifier = Modifier.weight(1f)) {
            // The card's headline is the base coins only; extra coins get their own line below.
            CoinContainer(currentCoins = item.baseCoins.toLong())
            // The extra line appears only for a positive count; zero or less hides it.
            if (item.totalExtraCoins > 0) {
                AppThemeText(
                    text = "+${item.totalExtraCoins}",
                    color = MaterialTheme.colorScheme.onLiteButton,
                )
            }
        }
        // For example, nowPrice 499 shows "4.99" and 500 shows "5.0", since the fallback is a
        // plain Float string with no currency.
        AppThemeText(
            // The store price when the product is known; otherwise the server price in hundredths.
            text = item.product?.formattedPrice ?: (item.nowPrice / 100.0f).toString(),
            color = MaterialTheme.colorScheme.mainText,
            fontWeight = FontWeight.Bold,
        )
    }
    // The badge appears only for a positive bonus; the first-purchase highlight flag only changes
    // its colours.
    if (item.getBonusPercent() > 0) {
        BonusBadge(item.getBonusPercent(), item.firstTimePurchaseHighlightDisplay, Modifier.matchParentSize())
    }
    }
}

/**
 * The "+N%" bonus mark at the top end of a coin card; [highlight] draws it in the accent colour.
 * The modifier sizes the overlay, usually matchParentSize of the card.
 */
@Composable
fun BonusBadge(bonusPercent: Int, highlight: Boolean, modifier: Modifier = Modifier) {
    // With the default modifier the Box just wraps the text; given matchParentSize, it spans the
    // card and TopEnd puts the pill in its corner.
    Box(modifier = modifier, contentAlignment = Alignment.TopEnd) {
        // Clip, then background, then padding gives a rounded pill with the text inset inside it.
        // Highlight swaps the fill and the text colour together.
        AppThemeText(
            text = "+$bonusPercent%",
            modifier = Modifier
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                .background(if (highlight) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.liteButton)
                .padding(horizontal = dimensionResource(R.dimen.sw_6dp), vertical = dimensionResource(R.dimen.sw_2dp)),
            color = if (highlight) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onLiteButton,
        )
    }
}
