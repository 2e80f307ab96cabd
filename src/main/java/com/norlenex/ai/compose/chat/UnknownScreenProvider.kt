/*
 * A function object that fails for every key, throwing IllegalStateException that names the key.
 */
package com.norlenex.ai.compose.chat

private object UnknownScreenProvider : Function1<Any?, Nothing> {
    override fun invoke(key: Any?): Nothing {
        error("Unknown screen $key")
    }
}
