/*
 * Fetches benefit groups, each paired with its benefits, from MemberContentProvider, using the
 * screen content's prioritized benefit types and the VIP interval.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.export.IntervalType

import kotlin.Pair

private suspend fun MemberVM.membershipBenefits(
    content: MemberScreenContent,
    selectedItemIndex: Int?,
    vipLevelValue: Int?,
    vipInterval: IntervalType?,
    hasVipExpired: Boolean
): List<Pair<MemberBenefitGroup, List<MemberBenefit>>> {
    return MemberContentProvider.getBenefitsWithPriority(
        prioritizedBenefitTypes = content.prioritizedBenefitTypes,
        vipInterval = vipInterval)
}
