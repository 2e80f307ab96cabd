/*
 * Pairs each content kind with an integer id that ContentTypeSerializer reads and writes.
 */
package com.norlenex.ai.network.model.report

import kotlinx.serialization.Serializable

@Serializable
enum class ContentType(val value: Int) {
    Image(1), Video(2)
}
