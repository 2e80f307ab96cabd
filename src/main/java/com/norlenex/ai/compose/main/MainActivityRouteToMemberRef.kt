/*
 * Exposes MainActivity.routeToMember as a three-argument function value bound to one activity.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.compose.member.data.MemberEntryType

/**
 * 路由到会员中心
 */
internal class MainActivityRouteToMemberRef constructor(
    private val activity: MainActivity,
) : (MemberEntryType, String?, String) -> Unit {
    override fun invoke(entryType: MemberEntryType, effectId: String?, source: String) {
        // Passes all three arguments unchanged, and effectId may be null.
        activity.routeToMember(entryType, effectId, source)
    }}
