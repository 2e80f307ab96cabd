/*
 * Serializable chat media entry; every property has a default, so kotlinx decoding tolerates
 * absent fields.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class NetworkImageContentModel(
    val mediaId: String? = null,
    val index: Int = 0,
    val url: String = "",
    val mediaUrl: String? = null,
    val mediaType: Int = 1,
    val videoSource: String?=null,
)
