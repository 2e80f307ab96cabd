package com.norlenex.ai.compose.member

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.member.data.MemberContentProvider
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.renewal.CountdownState
import com.norlenex.ai.compose.renewal.LimitedOfferState
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.GoodsType
import com.norlenex.ai.payment.export.GoogleProduct
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

@ThemePreviews
@Composable
private fun MemberScreenPreview() {
    // This entry type selects the content, and its prioritized benefit types drive the benefit
    // grouping below.
    val type = MemberEntryType.COINS_SHORTAGE
    val content = MemberContentProvider.getContentForEntryType(type)
    // Both voice prices are null, so the benefit groups are built without a voice price.
    val benefitGroups = MemberContentProvider.getBenefitsWithPriority(
        prioritizedBenefitTypes = content.prioritizedBenefitTypes,
        voicePrice = null,
        voiceOffPrice = null,
        IntervalType.Year
    )
    // The 3600-second value shows only until the effect's first run overwrites it with 30 seconds.
    val countdownState = remember { mutableStateOf<CountdownState>(CountdownState.Active(3600.seconds)) }
    // Runs a short countdown so the timer UI ticks down to the expired state in the preview.
    LaunchedEffect(Unit) {
        // Counts 30 down to 0 inclusive, so there are 31 one-second ticks. Active(0) stays on
        // screen for a second before Expired replaces it.
        for (remaining in 30 downTo 0) {
            countdownState.value = CountdownState.Active(remaining.seconds)
            delay(1.seconds)
        }
        countdownState.value = CountdownState.Expired
    }
    // Prices are in micros, millionths of a currency unit. For example, 9_990_000 is 9.99 and
    // 74_870_000 is 74.87. The month and year items share the same original price.
    val homePageGoodsList = listOf(
        GoodsModel(
            "1 Week",
            GoodsType.SUBSCRIPTION,
            googleProduct = GoogleProduct(),
            "",
            "1",
            false,
            productDetails = PreviewSubscriptionProductObject(
                tokenQuantity = 20,
                intervalType = IntervalType.Week,
                priceMicros = 9_990_000
            ),
            showBagdeCount = 1000
        ),
        GoodsModel(
            "1 Mo",
            GoodsType.SUBSCRIPTION,
            googleProduct = GoogleProduct(),
            "",
            "2",
            false,
            productDetails = PreviewSubscriptionProductObject(
                tokenQuantity = 33,
                intervalType = IntervalType.Month,
                priceMicros = 19_990_000,
                originalPriceMicros = 74_870_000
            ),
            showBagdeCount = 1500
        ),
        GoodsModel(
            "1 Yo",
            GoodsType.SUBSCRIPTION,
            googleProduct = GoogleProduct(),
            "",
            "2",
            false,
            productDetails = PreviewSubscriptionProductObject(
                tokenQuantity = 33,
                intervalType = IntervalType.Year,
                priceMicros = 49_990_000,
                originalPriceMicros = 74_870_000
            ),
            showBagdeCount = 2000
        ),
        GoodsModel(
            "Lifetime",
            GoodsType.LIFE_PRO,
            googleProduct = GoogleProduct(),
            "",
            "4",
            false,
            productDetails = PreviewSubscriptionProductObject(
                intervalType = IntervalType.Lifetime,
                priceMicros = 199_990_000
            ),
            showBagdeCount = 19999
        )
    )
    AppTheme {
        // The selected tab starts at position 1, and onTabSelected writes back to it, so tab taps
        // update the view.
        val currentSelectedTabPosition = remember { mutableIntStateOf(1) }
        // This flag is passed as isOnMember, and onToggleShowPriceGroup flips it, so the price
        // group can be toggled in interactive preview.
        val isShowPriceGroup = remember { mutableStateOf(false) }
        MemberScreenView(
            modifier = Modifier.fillMaxSize(),
            onBack = {},
            isLoadLoading = false,
            isOnMember = isShowPriceGroup.value,
            inAppList = null,
            isLoadingInapp = false,
            isPricesReady = true,
            selectedInterval = IntervalType.Year,
            isMessageCounted = false,
            isReachLimitOfTrial = false,
            content = content,
            benefitGroups = benefitGroups,
            homePageGoodsList = homePageGoodsList,
            currentSelectedTabPosition = currentSelectedTabPosition.intValue,
            isUserProactivelySlide = false,
            isMember = true,
            countdownState = countdownState.value,
            limitedOfferState = LimitedOfferState.Idle,
            onToggleShowPriceGroup = { isShowPriceGroup.value = !isShowPriceGroup.value },
            onTabSelected = { tabPosition -> currentSelectedTabPosition.intValue = tabPosition },
            onToggleSlide = { isSlide -> },
            onFreeCallMessage = {},
            onWatchAd = {},
            onExplorePacks = {},
            onBuyNow = {}
        )
    }
}
