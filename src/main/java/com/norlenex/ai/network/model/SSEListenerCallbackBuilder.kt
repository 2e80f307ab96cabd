/*
 * Collects optional lambdas for the OkHttp server-sent-event callbacks, then build wraps them in
 * an EventSourceListener that forwards each open, event, close and failure notification to the
 * matching lambda. A callback left null makes that notification do nothing.
 */
package com.norlenex.ai.network.model

import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener

class SSEListenerCallbackBuilder {
    var onOpen: ((eventSource: EventSource, response: Response) -> Unit)? = null
    var onMessage: ((eventSource: EventSource, id: String?, type: String?, data: String) -> Unit)? = null
    var onClosed: ((eventSource: EventSource) -> Unit)? = null
    var onFailure: ((eventSource: EventSource, t: Throwable?, response: Response?) -> Unit)? = null

    internal fun build(): EventSourceListener {
        // Copies the properties into locals so the returned listener keeps the callbacks set at
        // build time; reassigning the builder's vars afterwards does not change it.
        val onOpen = onOpen
        val onMessage = onMessage
        val onClosed = onClosed
        val onFailure = onFailure
        return object : EventSourceListener() {
            override fun onOpen(eventSource: EventSource, response: Response) {
                onOpen?.invoke(eventSource, response)
            }

            override fun onEvent(
                eventSource: EventSource,
                id: String?,
                type: String?,
                data: String
            ) {
                onMessage?.invoke(eventSource, id, type, data)
            }

            override fun onClosed(eventSource: EventSource) {
                onClosed?.invoke(eventSource)
            }

            override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
                onFailure?.invoke(eventSource, t, response)
            }
        }
    }
}
