package com.norlenex.ai.compose.chat.component

class ChatBannerAdOwner(
    private val host: ChatBannerAdHost,
    private val isEligible: Boolean,
) {
    // Ads wait for a decision emitted after this owner was created.
    private val minimumDecisionRevision = host.chatAdDecision.value.revision + 1

    /**
     * Ineligible owners always pass. For eligible owners created at revision 3, only revision 4 or
     * later counts, and && binds before ||.
     */
    fun canRequestChatAds(revision: Long): Boolean =
        !isEligible || revision >= minimumDecisionRevision && host.canRequestChatAds(revision)
}
