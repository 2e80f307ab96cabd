/*
 * Sends VIP users to the coin route and all others to membership with the COINS_SHORTAGE entry,
 * both marked as coming from detail.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.member.data.MemberEntryType

class VipRouteAction(
    private val activity: ChatDetailActivity,
    private val fromCoinName: String?,
    private val fromMemberName: String?
) {
    suspend fun run() {
        if (activity.userGateway.isVip()) {
            // A null source name is passed on as an empty string.
            activity.routeToCoin(true, fromCoinName.orEmpty())
        } else {
            activity.routeToMember(MemberEntryType.COINS_SHORTAGE, true, fromMemberName.orEmpty())
        }
    }
}
