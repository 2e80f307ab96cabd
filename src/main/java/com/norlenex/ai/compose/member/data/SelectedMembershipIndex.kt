/*
 * Picks index when the VIP level is valid, otherwise normalIndex.
 */
package com.norlenex.ai.compose.member.data

private suspend fun MemberVM.selectedMembershipIndex(
    index: Int,
    hasValidVipLevel: Boolean,
    normalIndex: Int
): Int = if (hasValidVipLevel) index else normalIndex
