package com.norlenex.ai.network

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * Wraps a request body so that OkHttp treats it as one-shot: it is written once and the call is
 * never retried or redirected with it.
 */
class OneShotRequestBody(private val delegate: RequestBody) : RequestBody() {
    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun isOneShot(): Boolean = true

    override fun writeTo(sink: BufferedSink) = delegate.writeTo(sink)
}
