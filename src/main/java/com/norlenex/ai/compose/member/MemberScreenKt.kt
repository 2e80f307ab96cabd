package com.norlenex.ai.compose.member

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.theme.closeButton
import com.norlenex.ai.compose.member.data.MemberBenefit
import com.norlenex.ai.compose.member.data.MemberBenefitGroup
import com.norlenex.ai.compose.member.data.MemberScreenContent
import com.norlenex.ai.compose.member.data.MemberVM
import com.norlenex.ai.compose.renewal.CountdownState
import com.norlenex.ai.compose.renewal.LimitedOfferState
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.resources.R

private fun memberScreenLambda25(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun memberScreenLambda26(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * The selected index and a value taken from state are forwarded to the view model together with
 * the activity.
 */
private fun purchaseMembership(vm: MemberVM, activity: Activity, state: State<Boolean>, index: Int) {
    vm.purchaseMembershipItem(activity, memberScreenLambda13(state), index)
}

/**
 * This view holds no state of its own. All data and callbacks come from the caller, and
 * isXmasEvent defaults to false.
 */
@Composable
private fun MemberScreenView(
    modifier: Modifier,
    onBackClick: () -> Unit,
    isExperimentMemberUpgrade: Boolean?,
    isExpand: Boolean,
    botAvatar: String,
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
    // The density is read once in composable scope and handed to the body lambda.
    val density = LocalDensity.current
    // The transparent container lets whatever is behind the Scaffold show through. paddingValues
    // is passed to the body so its content clears the top bar.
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
                        // Clip comes before clickable so the press ripple stays inside the circle.
                        // The two paddings add up, giving 10dp on the start side and 8dp on the
                        // other sides.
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
                        // The weighted spacer takes up the free width, which pushes Restore to the
                        // end of the row.
                        Spacer(modifier = Modifier.weight(1f))
                        // Restore and Close are both disabled only while isLoading. isPurchasing
                        // does not disable either button.
                        TextButton(
                            enabled = !(isLoading),
                            onClick = onRestore,
                            content = { Text(text = stringResource(R.string.restore)) }
                        )
                    }
        },
        containerColor = Color.Transparent
    ) { paddingValues ->
        memberScreenViewLambda1(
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
