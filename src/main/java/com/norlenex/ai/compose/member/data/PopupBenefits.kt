/*
 * Builds the popup's benefit groups from the default entry type's content and orders them through
 * MemberContentProvider with the user's VIP interval. The public loader and the MemberVM extension
 * follow the same path.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.export.IntervalType
import kotlin.Pair

/**
 * 以預設 entry type 載入彈窗要顯示的權益內容。
 *
 * @return 依 entry type 優先順序排序後的權益資料。
 */
internal suspend fun loadPopupBenefits(
    userLevel: Int?,
    vipLevel: Int?,
    vipInterval: IntervalType?,
    isGoogleSubscriptionActive: Boolean,
): List<Pair<MemberBenefitGroup, List<MemberBenefit>>> {
    // Only the DEFAULT entry type's content is used. Its prioritizedBenefitTypes set the order of
    // the returned groups.
    val content = MemberContentProvider.getContentForEntryType(MemberEntryType.DEFAULT)

    return MemberContentProvider.getBenefitsWithPriority(
        prioritizedBenefitTypes = content.prioritizedBenefitTypes,
        vipInterval = vipInterval,
    )
}

/**
 * Gives the same list as loadPopupBenefits by doing the DEFAULT content lookup inline. Only
 * vipInterval reaches the provider.
 */
private suspend fun MemberVM.popupScreenBenefits(
    selectedItemIndex: Int?,
    vipLevelValue: Int?,
    vipInterval: IntervalType?,
    hasVipExpired: Boolean
): List<Pair<MemberBenefitGroup, List<MemberBenefit>>> =
    MemberContentProvider.getBenefitsWithPriority(
        prioritizedBenefitTypes = MemberContentProvider.getContentForEntryType(MemberEntryType.DEFAULT).prioritizedBenefitTypes,
        vipInterval = vipInterval)
