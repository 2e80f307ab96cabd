/*
 * Serializable id record whose JSON "id" field holds a primitive and is exposed as text.
 */
package com.norlenex.ai.export

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive

@Serializable
data class IdInfo(
    @SerialName("id")
    val idElement: JsonPrimitive,
    val idType: Int,
) {
    /**
     * content yields the primitive's text, so both the number 42 and the string "42" give "42".
     */
    val id: String
        get() = idElement.content
}
