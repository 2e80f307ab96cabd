/*
 * Serializable data holder in which every field has an empty default, so decoding tolerates
 * missing keys.
 */
package com.norlenex.ai.network.model.goods

import kotlinx.serialization.Serializable

/**
 * With all defaults, a no-argument constructor builds an all-empty instance.
 */
@Serializable
data class NetworkBotImagesPurchaseInfo (
    val bannerList: List<String> = emptyList(),
    val characterName: String = "",
    val goodPrice: String = "",
    val goodsId: String = "",
    val goodsType: Int = 0,
    val productId: String = "",
)
