package com.norlenex.ai.network.model.iaa

import kotlinx.serialization.Serializable

/**
 * IAA（激励广告）相关 DTO。
 */
@Serializable
data class IaaGenerateIdRequest(
    val scene: String,
)
