/*
 * Wraps this controller's onSheetShown as a no-argument callback bound to it.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdController

fun sheetShownRef(controller: ChatLimitAdController): () -> Unit = controller::onSheetShown
