package com.norlenex.ai.compose.member

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.impact
import com.norlenex.ai.comp.theme.onLiteButtonLite
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.compose.member.data.MemberBenefit
import com.norlenex.ai.compose.member.data.MemberBenefitGroup
import com.norlenex.ai.compose.member.data.MemberScreenContent
import com.norlenex.ai.compose.renewal.CountdownState
import com.norlenex.ai.compose.renewal.LimitedOfferState
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.resources.R
import dev.chrisbanes.haze.HazeState

/**
 * The same hazeState is passed to both the benefits list and the bottom bar. Start and end padding
 * come from layoutDirection, so they swap in right-to-left layouts.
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
    // The Box lets the bottom bar overlap the Column. The Column's bottom padding is 0.dp so its
    // content can run beneath the bar rather than stop above it.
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
            // The font size takes the numeric value of the dimension resource and uses it as sp.
            // For example, a value of 28 becomes 28.sp, so the system font scale still applies.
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
                    // This only shows when subtitleResId is non-null, and its 8dp spacer shows
                    // only then too. Without a subtitle, the title is followed directly by the
                    // 24dp spacer.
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
            run {
                // weight(1f, fill = false) limits the list to the height the title, subtitle and
                // spacers leave free, but lets it be shorter when there is little content. The
                // yearly flag is false when nothing is selected or the selected product has no
                // interval.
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
        // The bar is drawn over the bottom of the Column, not below it. Its measured height is
        // written back into bottomBarHeight, which recomposes the benefits list so it can leave
        // room under the bar. On the first frame the height is still 0.dp, so no room is reserved
        // until the bar has been laid out once.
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
