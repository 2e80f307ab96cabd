/*
 * Turns a builder lambda's assigned callbacks into an OkHttp SSE listener.
 */
package com.norlenex.ai.network.model

import okhttp3.sse.EventSourceListener

fun sseListenerCallback(block: SSEListenerCallbackBuilder.() -> Unit): EventSourceListener {
    return SSEListenerCallbackBuilder().apply(block).build()
}
