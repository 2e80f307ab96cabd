/*
 * Trigger that carries a param of any type and, like its base, never compares equal to anything.
 */
package com.norlenex.ai.export

class EmitTriggerWithParam<T>(
    val param: T,
) : EmitTrigger() {

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return false
    }
}
