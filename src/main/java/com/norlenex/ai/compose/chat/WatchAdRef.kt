/*
 * Binds onWatchAd to this controller instance as a no-argument callback.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdController

fun watchAdRef(controller: ChatLimitAdController): () -> Unit = controller::onWatchAd
