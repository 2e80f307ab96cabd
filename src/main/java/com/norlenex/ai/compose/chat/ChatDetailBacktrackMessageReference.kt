/*
 * Wraps a ChatDetailVM as a two-string callable that forwards both arguments to backtrackMessage,
 * giving the superclass arity, owner, name and JVM signature.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

private class ChatDetailBacktrackMessageReference(receiver: Any) :
    kotlin.jvm.internal.FunctionReferenceImpl(
        2,
        receiver,
        ChatDetailVM::class.java,
        "backtrackMessage",
        "backtrackMessage(Ljava/lang/String;Ljava/lang/String;)V",
        0,
    ),
    Function2<String, String, Any?> {
    /**
     * The receiver is cast unchecked, so any non-ChatDetailVM receiver fails with
     * ClassCastException.
     */
    override fun invoke(
        messageId: String,
        targetMessageId: String,
    ) {
        (receiver as ChatDetailVM).backtrackMessage(messageId, targetMessageId)
    }
}
