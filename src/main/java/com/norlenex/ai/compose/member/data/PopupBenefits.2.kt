package com.norlenex.ai.compose.member.data

import com.norlenex.ai.export.IntervalType

import kotlin.Pair

/**
 * The popup always ranks benefits by the DEFAULT entry type's priorities, whichever screen opened
 * it.
 */
private suspend fun MemberVM.popupScreenBenefits(
    selectedItemIndex: Int?,
    vipLevelValue: Int?,
    vipInterval: IntervalType?,
    hasVipExpired: Boolean
): List<Pair<MemberBenefitGroup, List<MemberBenefit>>> =
    MemberContentProvider.getBenefitsWithPriority(
        priorityTypes = MemberContentProvider.getContentForEntryType(MemberEntryType.DEFAULT).prioritizedBenefitTypes,
        selectedItemIndex = selectedItemIndex, vipLevelValue = vipLevelValue, hasVipExpired = hasVipExpired, vipInterval = vipInterval)
