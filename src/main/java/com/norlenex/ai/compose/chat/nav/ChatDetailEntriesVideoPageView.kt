/*
 * Tracks a video page view, pairing the loaded unlock model's cover URL with the route's source.
 */
package com.norlenex.ai.compose.chat.nav

import androidx.compose.runtime.State

import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.network.model.chat.NetworkUnlockVideoModel

private suspend fun chatDetailEntriesVideoPageView(
  vm: ChatDetailVM,
  route: ChatDetailRoute.VideoUnlock,
  state: State<NetworkUnlockVideoModel?>,
) {
  // A null state value means no model is loaded yet, so nothing is tracked.
  state.value?.let {
    vm.trackVideoPageView(it.coverUrl, route.source)
  }
}
