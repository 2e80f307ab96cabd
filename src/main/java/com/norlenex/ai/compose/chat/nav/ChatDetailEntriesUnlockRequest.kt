/*
 * Suspends while the view model requests unlock video info for the route's message id.
 */
package com.norlenex.ai.compose.chat.nav

import com.norlenex.ai.compose.chat.data.ChatDetailVM

private suspend fun chatDetailEntriesUnlockRequest(vm: ChatDetailVM, route: ChatDetailRoute.VideoUnlock) {
  vm.requestUnlockVideoInfo(route.messageId)
}
