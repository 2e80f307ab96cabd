/*
 * Loads the intimacy gifts, marks them as seen, and then reports a gift page view tagged with the
 * route's source page id.
 */
package com.norlenex.ai.compose.chat.nav

import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.track.export.id.FromGiftPageId

internal class ChatDetailGiftGalleryLoader(
    private val vm: ChatDetailVM,
    private val onTrackIntimacyGiftPageView: (FromGiftPageId) -> Unit,
    private val route: ChatDetailRoute.GiftGallery,
) {
    fun load() {
        vm.loadIntimacyGifts()
        vm.markIntimacyGiftsAsSeen()
        onTrackIntimacyGiftPageView(route.fromGiftPageId)
    }
}
