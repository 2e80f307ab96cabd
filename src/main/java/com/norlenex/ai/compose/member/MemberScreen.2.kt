package com.norlenex.ai.compose.member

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
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Density
import com.norlenex.ai.compose.member.data.MemberScreenContent
import com.norlenex.ai.compose.renewal.CountdownState
import com.norlenex.ai.compose.renewal.LimitedOfferState
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoodsModel
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState

// Member screen body: the background, the animated upgrade or standard content, and the loading overlay.
@Composable
private fun MemberScreenBody(
    displayGoods: List<GoodsModel>,
    selectedGoodsIndex: Int,
    isLoading: Boolean,
    backgroundText: String,
    keepContentVisible: Boolean,
    isPremiumUser: Boolean?,
    showDetailsState: Boolean,
    intervalType: IntervalType?,
    content: MemberScreenContent,
    iapPlans: List<GoodsModel>,
    density: Density,
    useCompactLayout: Boolean,
    onSelectGoods: (GoodsModel) -> Unit,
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

    Box(modifier = Modifier.fillMaxSize()) {
        // One haze state shared by the background and both content variants, so they blur the same
        // source.
        val hazeState = rememberHazeState()

        val layoutDirection = LocalLayoutDirection.current

        // Registers the background as the blur source for hazeState at zIndex 0, so the haze
        // effects in either content variant blur this layer.
        MemberBackground(
            modifier = Modifier
                .fillMaxSize()
                .hazeSource(hazeState, zIndex = 0f),
            backgroundText = backgroundText,
        )

        // Stays hidden until isPremiumUser is known, so neither variant flashes with the wrong
        // premium state. While loading it hides unless keepContentVisible is set, in which case it
        // stays behind the overlay instead of fading out.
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
                // Only the top inset is applied here, while StandardContent receives the full
                // paddingValues.
                ExperimentMemberUpgradeContent(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = paddingValues.calculateTopPadding()),
                    intervalType = intervalType,
                    isCompact = useCompactLayout,
                    hazeState = hazeState,
                    skuList = displayGoods,
                    selectedSkuIndex = selectedGoodsIndex,
                    onSelectGoods = onSelectGoods,
                    onSure = { onUpgradeClick(true) },
                    onClose = onUpgradeClose,
                    onCancel = onCancel,
                    onBuy = onBuy,
                )
            } else {
                // In all other cases, show the normal membership/purchase screen.
                StandardContent(
                    modifier = Modifier.fillMaxSize(),
                    paddingValues = paddingValues,
                    layoutDirection = layoutDirection,
                    content = content,
                    iapPlans = iapPlans,
                    density = density,
                    hazeState = hazeState,
                    useCompactLayout = useCompactLayout,
                    selectedGoods = selectedGoods,
                    displayGoods = displayGoods,
                    selectedGoodsIndex = selectedGoodsIndex,
                    onSelectGoods = onSelectGoods,
                    countdownState = countdownState,
                    limitedOfferState = limitedOfferState,
                    showBanner = showBanner,
                    showRenewal = showRenewal,
                    showDetails = showDetailsState,
                    showPrice = showPrice,
                    onClose = onClose,
                    onUpgradeClick = onUpgradeClick,
                    onCancel = onCancel,
                    onBuy = onBuy
                )
            }
        }
    }

    // Loading overlay
    if (isLoading) {
        // Drawn after the content so it covers it, and the empty clickable absorbs taps so nothing
        // underneath can be pressed while loading.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.tertiary.copy(alpha = 0.5f))
                .clickable { },
            contentAlignment = Alignment.Center
        ) {
            // onTertiary keeps the spinner visible against the half-transparent tertiary scrim.
            CircularProgressIndicator(
                color = MaterialTheme.colorScheme.onTertiary
            )
        }
    }
}
