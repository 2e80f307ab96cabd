/*
 * Adapts the activity's member route into a three-argument function value, passing entry type,
 * fromDetail and payment flow name through unchanged.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.member.data.MemberEntryType

class MemberRouteRef(private val receiver: ChatDetailActivity) : (MemberEntryType, Boolean, String) -> Unit {
    override fun invoke(memberType: MemberEntryType, fromDetail: Boolean, paymentFlowName: String) {
        receiver.routeToMember(memberType, fromDetail, paymentFlowName)
    }
}
