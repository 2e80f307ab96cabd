/*
 * Renders MembershipBenefitsBottomSheet with benefits built from the DEFAULT entry type's
 * prioritized benefit types, and passes a no-op first argument.
 */
package com.norlenex.ai.compose.member

import androidx.compose.runtime.Composable
import com.norlenex.ai.compose.member.data.MemberContentProvider
import com.norlenex.ai.compose.member.data.MemberEntryType

internal object ComposableSingletonsMembershipBenefitsBottomSheetKt {
    /**
     * vipInterval is null, so the benefits are built without any VIP interval.
     */
    val benefitsBottomSheet: @Composable () -> Unit = {
        val benefits = MemberContentProvider.getBenefitsWithPriority(
            MemberContentProvider.getContentForEntryType(MemberEntryType.DEFAULT).prioritizedBenefitTypes,
            vipInterval = null
        )
        MembershipBenefitsBottomSheet({ }, membershipBenefits = benefits)
    }
}
