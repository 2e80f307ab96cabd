/*
 * Each call returns a new all-null array with one slot per flow.
 */
package com.norlenex.ai.compose.chat.data.source

import kotlinx.coroutines.flow.Flow

class CombineArrayFactory(private val flows: Array<Flow<Any>>) : () -> Array<Any?> {

    override fun invoke(): Array<Any?> {
        return kotlin.arrayOfNulls<Any>(flows.size)
    }
}
