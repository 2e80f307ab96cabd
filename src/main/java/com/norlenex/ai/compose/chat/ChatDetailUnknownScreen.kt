/*
 * Function object that always throws IllegalStateException naming the unrecognized screen value.
 */
package com.norlenex.ai.compose.chat

private object ChatDetailUnknownScreen : (Any?) -> Nothing {

    override fun invoke(screen: Any?): Nothing =
        throw IllegalStateException("Unknown screen $screen")
}
