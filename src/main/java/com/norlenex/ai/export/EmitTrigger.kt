/*
 * Serializable base trigger whose equals always returns false, even when an instance is compared
 * with itself.
 */
package com.norlenex.ai.export

import java.io.Serializable

open class EmitTrigger : Serializable {

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return false
    }

}
