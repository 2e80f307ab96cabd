/*
 * Wraps a receiver as a two-argument function that passes a post id and a resource id on to
 * FeedViewModel.unlockMedia.
 */
package com.norlenex.ai.compose.feed

import kotlin.Unit
import kotlin.jvm.internal.FunctionReferenceImpl

internal class UnlockMediaReference(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        FeedViewModel::class.java,
        "unlockMedia",
        "unlockMedia(Ljava/lang/String;Ljava/lang/String;)V",
        0
    ), Function2<String, String, Any?> {

    /**
     * The receiver is cast to FeedViewModel, so any other receiver type throws ClassCastException
     * here.
     */
    override fun invoke(postId: String, resourceId: String) {
        (this@UnlockMediaReference.receiver as FeedViewModel).unlockMedia(
            postId,
            resourceId
        )
    }

}
