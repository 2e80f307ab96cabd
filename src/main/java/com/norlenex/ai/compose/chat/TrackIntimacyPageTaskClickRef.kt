/*
 * Binds trackIntimacyPageTaskClick to this view model as a callback taking one String.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

fun trackIntimacyPageTaskClickRef(vm: ChatDetailVM): (String) -> Unit = vm::trackIntimacyPageTaskClick
