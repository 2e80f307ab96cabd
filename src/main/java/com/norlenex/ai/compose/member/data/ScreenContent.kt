/*
 * Looks up screen content for an entry type and login state.
 */
package com.norlenex.ai.compose.member.data

private suspend fun MemberVM.screenContent(type: MemberEntryType, isLoggedIn: Boolean): MemberScreenContent {
    return MemberContentProvider.getContentForEntryType(type, isLoggedIn)
}
