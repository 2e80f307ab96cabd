/*
 * Builds the JSON body for one tracking event from the event tag, the numeric type, the platform,
 * the user id and optional extra data.
 */
package com.norlenex.ai.network.model.track

import com.norlenex.ai.common.utils.filterNonNullValues
import com.norlenex.ai.mobile.json.toJsonObject
import kotlinx.serialization.json.JsonObject

data class ApiTrackModel(
    val event: ApiEvent,
    val extraData: Map<String, Any?>?,
    val type: ApiTrackType,
    val userId: String?,
    val flatterExtraData: Map<String, Any?>? = null,
) {
    fun toJsonObject(): JsonObject {
        val map = mutableMapOf(
            "tag" to event.tag,
            "extraData" to extraData,
            "platform" to "android",
            "type" to type.type,
            "userId" to (userId ?: ""),
        )
        // putAll overwrites keys of the same name, so a flatterExtraData entry named "tag" or
        // "type" replaces the built-in value.
        flatterExtraData?.let {
            map.putAll(it)
        }
        return map.filterNonNullValues().toJsonObject()
    }
}
