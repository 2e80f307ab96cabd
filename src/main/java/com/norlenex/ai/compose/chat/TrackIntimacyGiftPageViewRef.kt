/*
 * Binds the view model's trackIntimacyGiftPageView to it, giving a callback that takes a
 * FromGiftPageId.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.track.export.id.FromGiftPageId

fun trackIntimacyGiftPageViewRef(vm: ChatDetailVM): (FromGiftPageId) -> Unit = vm::trackIntimacyGiftPageView
