/*
 * Lets a ChatDetailVM act as a one-string callback that forwards a message id to
 * trackMomentLoadFailed.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

private class ChatDetailTrackMomentLoadFailedReference(receiver: Any) :
    kotlin.jvm.internal.FunctionReferenceImpl(
        1,
        receiver,
        ChatDetailVM::class.java,
        "trackMomentLoadFailed",
        "trackMomentLoadFailed(Ljava/lang/String;)V",
        0,
    ),
    Function1<String, Any?> {
    /**
     * The receiver is cast unchecked, so a non-ChatDetailVM receiver throws ClassCastException.
     */
    override fun invoke(messageId: String) {
        (receiver as ChatDetailVM).trackMomentLoadFailed(messageId)
    }
}
