/*
 * Exposes this controller's onSubscribe as a no-argument callback bound to it.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdController

fun subscribeOfferRef(controller: ChatLimitAdController): () -> Unit = controller::onSubscribe
