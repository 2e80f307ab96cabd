/*
 * Shows the daily credits claim popup and routes a claim either straight to the view model or
 * through a rewarded-ad double-reward choice. The view-model overload collects the bonus data,
 * coin lists, coin total and claim result, then hands plain values and callbacks to the stateless
 * overload, which wraps the content in a dialog. The content measures the folder section and sizes
 * a tilted gradient card behind it from that measurement, then overlays star images, an animated
 * coin badge and a close button. Claim results come back through `claimResult`, which drives
 * either a toast or a delayed dismiss.
 */
package com.norlenex.ai.compose.coin.popup

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.coin.AnimatedCoinContainer
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.dailyBonusCoin
import com.norlenex.ai.comp.theme.dailyBonusCoinBackgroundGradientBrush
import com.norlenex.ai.comp.theme.dailyBonusCoinBorderGradientBrush
import com.norlenex.ai.comp.theme.dailyTaskBackgroundGradientBrush
import com.norlenex.ai.comp.theme.subTitleText
import com.norlenex.ai.compose.coin.FolderSection
import com.norlenex.ai.compose.coin.model.DailyBonusRecord
import com.norlenex.ai.compose.iaa.IaaDoubleRewardDialog
import com.norlenex.ai.compose.iaa.rememberIaaRewardedAdEntryState
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.network.model.coin.NetworkDailyBonusResponse
import com.norlenex.ai.resources.R
import com.lorverel.ai.middleware.iaa.IaaScene

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.delay

/**
 * Stateful entry point. Nothing is drawn until `dailyBonusData` emits a non-null value. The
 * ad-based double-reward dialog is only offered while the ad scene reports that it can show.
 */
@Composable
fun DailyCreditsClaimDialog(
    viewModel: DailyCreditsClaimViewModel,
    isProUser: Boolean = false,
    onDismiss: () -> Unit,
    onUnlockVip: (MemberEntryType) -> Unit = {}
) {
    // Collect states
    val dailyBonus by viewModel.dailyBonusData.collectAsState()
    val ordinaryDailyCoins by viewModel.ordinaryDailyCoins.collectAsState()
    val vipDailyCoins by viewModel.vipDailyCoins.collectAsState()
    val claimResult by viewModel.claimResult.collectAsState()
    // `coinFlow` needs an initial value here, so the badge shows 0 until the flow first emits.
    val coinFlow by viewModel.coinFlow.collectAsState(0L)
    val toaster = LocalToaster.current

    // 监听领取结果
    LaunchedEffect(claimResult) {
        // The effect restarts whenever `claimResult` changes, and null means no claim has finished
        // yet. On success only pro users are dismissed here, after a 3-second wait. If the result
        // changes during that wait, the effect is cancelled and `onDismiss` is not called. On
        // failure the error message is toasted, or "Claim failed" if the message is null.
        claimResult?.let { result ->
            result.fold(
                onSuccess = { response ->
                    if (isProUser) {
                        delay(3.seconds)
                        onDismiss()
                    }
                },
                onFailure = { error ->
                    val msg = error.message ?: "Claim failed"
                    toaster.showToast(msg)
                }
            )
        }
    }

    // 每日双倍奖励弹框
    var showDoubleDialog by androidx.compose.runtime.saveable.rememberSaveable { mutableStateOf(false) }
    // The ad entry is only visible to non-pro users, and its shown-tracking follows
    // `showDoubleDialog`. Once the ad reward is confirmed, it closes the double dialog, claims,
    // and dismisses the whole popup in that order.
    val iaaDailyBonusDouble = rememberIaaRewardedAdEntryState(
        scene = IaaScene.DailyBonusDouble,
        visible = !isProUser, // 非会员才检查是否可以观看广告
        trackEntryShown = showDoubleDialog,
        onRewardConfirmed = { _, _ ->
            showDoubleDialog = false
            viewModel.claimDailyReward()
            onDismiss()
        }
    )
    // This is true only when `sceneState` is non-null and `canShow` is true. The coin amount falls
    // back to 0 when there is no scene state.
    val fromDailyRewardAdState = iaaDailyBonusDouble.sceneState?.canShow == true
    val fromDailyRewardAdCoin = iaaDailyBonusDouble.sceneState?.rewardCoins ?: 0

    // The second element of `coinCountPair` is true only for a successful claim. It is false both
    // before any claim and after a failure.
    dailyBonus?.let {
        DailyCreditsClaimDialog(
            todayIndex = it.index,
            isProUser = isProUser,
            coinCountPair = Pair(coinFlow, (claimResult?.isSuccess ?: false)),
            ordinaryDailyCoins = ordinaryDailyCoins,
            vipDailyCoins = vipDailyCoins,
            onClose = {
                viewModel.closePopup()
            },
            onClaimRegularReward = {
                if (fromDailyRewardAdState) { // 非会员 且 存在广告
                    // The claim is deferred. The double dialog opens instead, and the claim
                    // happens on whichever option the user picks there.
                    showDoubleDialog = true
                } else {
                    viewModel.claimDailyReward()
                }
            },
            onUnlockVip = onUnlockVip
        )
    }

    // Both flags are required. If ad availability drops while `showDoubleDialog` is still true,
    // the dialog simply stops rendering.
    if (showDoubleDialog && fromDailyRewardAdState) {
        // The doubled amount is the base times two, for example 50 base coins shows 100.
        // Dismissing the dialog counts as taking the base reward, the same as `onBaseRewardClick`.
        IaaDoubleRewardDialog(
            baseRewardCoins = fromDailyRewardAdCoin,
            doubledRewardCoins = fromDailyRewardAdCoin * 2,
            onDismissRequest = {
                showDoubleDialog = false
                viewModel.claimDailyReward()
            },
            onDoubleRewardClick = {
                iaaDailyBonusDouble.showRewardedAd() // 看广告，指定双倍
            },
            onBaseRewardClick = {
                showDoubleDialog = false
                viewModel.claimDailyReward()
            },
            isLoading = iaaDailyBonusDouble.isShowing
        )
    }
}

/**
 * Stateless overload used by the stateful one and by previews. Back press and outside taps only
 * call the empty `onDismissRequest`. The dialog therefore goes away only when the caller stops
 * composing it.
 */
@Composable
fun DailyCreditsClaimDialog(
    todayIndex: Int = 0,
    isProUser: Boolean = false,
    coinCountPair: Pair<Long, Boolean> = Pair(0L, false),
    ordinaryDailyCoins: List<DailyBonusRecord> = emptyList(),
    vipDailyCoins: List<DailyBonusRecord> = emptyList(),
    onClose: () -> Unit = {},
    onClaimRegularReward: () -> Unit = {},
    onUnlockVip: (MemberEntryType) -> Unit = {}
) {
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
        )
    ) {
        DailyCreditsClaimContent(
            todayIndex = todayIndex,
            isProUser = isProUser,
            coinCountPair = coinCountPair,
            ordinaryDailyCoins = ordinaryDailyCoins,
            vipDailyCoins = vipDailyCoins,
            onClose = onClose,
            onClaimRegularReward = onClaimRegularReward,
            onUnlockVip = onUnlockVip
        )
    }
}

@Composable
fun DailyCreditsClaimContent(
    todayIndex: Int = 0,
    isProUser: Boolean = false,
    coinCountPair: Pair<Long, Boolean> = Pair(0L, false),
    ordinaryDailyCoins: List<DailyBonusRecord> = emptyList(),
    vipDailyCoins: List<DailyBonusRecord> = emptyList(),
    onClose: () -> Unit = {},
    onClaimRegularReward: () -> Unit = {},
    onUnlockVip: (MemberEntryType) -> Unit = {},
) {

    // Density converts the folder section's measured pixel size into dp for `coinBoxSize`.
    val density = LocalDensity.current
    // 用于记录金币容器的大小，以便计算倾斜背景的大小
    var coinBoxSize by remember { mutableStateOf(DpSize(0.dp, 0.dp)) }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The background area is 32dp taller than the measured folder section. Before the
            // first measurement `coinBoxSize` is zero, so this area starts at 32dp tall.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(coinBoxSize.height + dimensionResource(R.dimen.sw_32dp)),
                contentAlignment = Alignment.Center
            ) {

                // The tilted card is 16dp shorter and 64dp narrower than the measured section. For
                // example, a 360×400dp section gives a 296×384dp card, centred in a 432dp-tall
                // box.
                val tiltedBoxHeight = coinBoxSize.height - dimensionResource(R.dimen.sw_16dp)
                val addedWidth = dimensionResource(R.dimen.sw_64dp)
                val newWidth = coinBoxSize.width - addedWidth


                // The card is rotated -4 degrees before clipping, so its rounded corners and
                // gradient turn with it.
                Box(
                    modifier = Modifier
                        .width(newWidth)
                        .height(tiltedBoxHeight)
                        .rotate(-4f)
                        .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_24dp)))
                        .background(
                            brush = MaterialTheme.colorScheme.dailyTaskBackgroundGradientBrush,
                        )
                )

            }

            // `FolderSection` is drawn after the background box in the same Box, so it sits on
            // top. `onGloballyPositioned` comes before the padding modifiers, so the recorded size
            // includes that padding. Each size write updates `coinBoxSize` and triggers
            // recomposition of the tilted card.
            FolderSection(
                modifier = Modifier
                    .fillMaxWidth()
                    .onGloballyPositioned { coordinates ->
                        // 记录金币容器的大小
                        coinBoxSize = DpSize(
                            width = with(density) { coordinates.size.width.toDp() },
                            height = with(density) { coordinates.size.height.toDp() }
                        )
                    }
                    .padding(top = dimensionResource(R.dimen.sw_16dp))
                    .padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
                todayIndex = todayIndex,
                isProUser = isProUser,
                ordinaryDailyCoins = ordinaryDailyCoins,
                vipDailyCoins = vipDailyCoins,
                cellRatio = 1.1525424f,
                onClaimRegularReward = onClaimRegularReward,
                onUnlockVip = onUnlockVip,
                titleFontSize = dimensionResource(R.dimen.sw_24sp),
                descriptionExtraTopSpace = dimensionResource(R.dimen.sw_4dp),
            )

            // This is a decorative star with no content description. It is placed by padding
            // offsets from the top-start corner of the header Box.
            Image(
                modifier = Modifier
                    .padding(top = dimensionResource(R.dimen.sw_46dp))
                    .align(Alignment.TopStart)
                    .size(dimensionResource(R.dimen.sw_32dp))
            , painter = painterResource(R.drawable.ic_daily_bonus_star)
            , contentDescription = null
            )

            // Decorative star offset from the top-end corner only by end padding.
            Image(
                modifier = Modifier
                    .padding(top = 0.dp, bottom = 0.dp, start = 0.dp, end = dimensionResource(R.dimen.sw_115dp))
                    .align(Alignment.TopEnd)
                    .size(dimensionResource(R.dimen.sw_36dp))
                , painter = painterResource(R.drawable.ic_daily_bonus_star)
                , contentDescription = null
            )

            // Largest star, offset from the top-end corner by both top and end padding.
            Image(
                modifier = Modifier
                    .padding(top = dimensionResource(R.dimen.sw_34dp), end = dimensionResource(R.dimen.sw_22dp))
                    .align(Alignment.TopEnd)
                    .size(dimensionResource(R.dimen.sw_40dp))
                , painter = painterResource(R.drawable.ic_daily_bonus_star)
                , contentDescription = null
            )

            // Coin badge. The first padding offsets it from the top-end corner before clipping.
            // The clip, gradient background and border then apply only to the circle. The inner
            // padding spaces the coin text from the border.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(
                        top = dimensionResource(R.dimen.sw_23dp),
                        end = dimensionResource(R.dimen.sw_58dp)
                    )
                    .clip(CircleShape)
                    .background(
                        brush = MaterialTheme.colorScheme.dailyBonusCoinBackgroundGradientBrush,
                    )
                    .border(
                        width = dimensionResource(R.dimen.sw_1dp),
                        brush = MaterialTheme.colorScheme.dailyBonusCoinBorderGradientBrush,
                        shape = CircleShape
                    )
                    .padding(
                        horizontal = dimensionResource(R.dimen.sw_6dp),
                        vertical = dimensionResource(R.dimen.sw_4dp)
                    )
            ) {
                // 动画金币数量
                AnimatedCoinContainer(
                    currentCoinsPair = coinCountPair,
                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                    imageSize = dimensionResource(R.dimen.sw_14dp),
                    overrideTextColor = MaterialTheme.colorScheme.dailyBonusCoin,
                )
            }
        }

        // Close button, centred below the card. It is clipped before `clickable`, so the touch
        // ripple stays circular. The semantics description names the button for accessibility
        // services.
        Box(
            modifier = Modifier
                .padding(vertical = dimensionResource(R.dimen.sw_16dp))
                .align(Alignment.CenterHorizontally)
                .size(dimensionResource(R.dimen.sw_24dp))
                .clip(CircleShape)
                .clickable(onClick = onClose)
                .semantics { contentDescription = "Daily bonus close button" }
                .background(color = Color.Black.copy(alpha = 0.6f)),
            contentAlignment = Alignment.Center
        ) {
            // The icon has no description of its own because the parent Box already carries the
            // button's accessibility description.
            Icon(
                modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                imageVector = IconPack.Close,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.subTitleText
            )
        }
    }
}

/**
 * Preview of the non-pro layout, with empty coin lists and a zero coin total from the default
 * arguments.
 */
@ThemePreviews
@Composable
private fun DailyCreditsClaimDialogPreview() {
    AppTheme {
        DailyCreditsClaimDialog(
            todayIndex = 0,
            onClose = {},
        )
    }
}

/**
 * Same preview with `isProUser` set, so `FolderSection` renders its pro variant.
 */
@ThemePreviews
@Composable
private fun DailyCreditsClaimDialogProPreview() {
    AppTheme {
        DailyCreditsClaimDialog(
            todayIndex = 0,
            isProUser = true,
            onClose = {},
        )
    }
}
