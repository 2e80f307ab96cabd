/*
 * Forwards entry type, fromDetail flag and payment flow name to the activity's member route,
 * exactly as MemberRouteRef does.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.member.data.MemberEntryType

class NestedMemberRouteRef(private val receiver: ChatDetailActivity) : (MemberEntryType, Boolean, String) -> Unit {
    override fun invoke(memberType: MemberEntryType, fromDetail: Boolean, paymentFlowName: String) {
        receiver.routeToMember(memberType, fromDetail, paymentFlowName)
    }
}
