/*
 * Allocates an all-null array with one slot per source flow, used as combine's value buffer.
 */
package com.lorverel.ai.middleware.iaa

import kotlinx.coroutines.flow.Flow

class CombineFlowsArrayFactory(private val flows: Array<Flow<Boolean>>) {
    operator fun invoke(): Array<Boolean?> {
        return arrayOfNulls<Boolean>(flows.size)
    }
}
