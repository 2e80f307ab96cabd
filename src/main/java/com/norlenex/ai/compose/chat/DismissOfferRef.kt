/*
 * Binds onDismissOffer to this controller instance as a no-argument callback.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdController

fun dismissOfferRef(controller: ChatLimitAdController): () -> Unit = controller::onDismissOffer
