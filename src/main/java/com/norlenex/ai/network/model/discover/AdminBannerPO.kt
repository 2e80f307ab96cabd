/*
 * Holds one banner's image, name, link target, display flag and start and end timestamps as
 * serializable data.
 */
package com.norlenex.ai.network.model.discover

import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so a missing key decodes as null rather than failing.
 */
@Serializable
data class AdminBannerPO(
    val bannerImgUrl: String? = null,
    val bannerName: String? = null,
    val createdAt: String? = null,
    val display: Boolean? = null,
    val endTimestamp: Long? = null,
    val id: String? = null,
    val skipType: String? = null,
    val skipUrl: String? = null,
    val startTimestamp: Long? = null,
    val updatedAt: String? = null
)
