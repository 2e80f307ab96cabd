/*
 * Wraps a serializable list of ID entries and picks out one value per type code; each getter takes
 * the first entry whose idType matches and returns null when none does.
 */
package com.norlenex.ai.export

import kotlinx.serialization.Serializable
import kotlin.jvm.JvmInline

@JvmInline
@Serializable
value class IdInfosContainer(val items: List<IdInfo>) {

    companion object {
        const val TYPE_ORIGIN = 0
        const val TYPE_HASH = 1
        const val TYPE_CLARITY = 2
    }

    /**
     * Also null when the matching content is not a whole number, e.g. "12a" gives null.
     */
    val originalId: Long?
        get() = items.firstOrNull { it.idType == TYPE_ORIGIN }
            ?.idElement?.content?.toLongOrNull()

    val hashId: String?
        get() = items.firstOrNull { it.idType == TYPE_HASH }
            ?.idElement?.content

    val clarityId: String?
        get() = items.firstOrNull { it.idType == TYPE_CLARITY }
            ?.idElement?.content
}
