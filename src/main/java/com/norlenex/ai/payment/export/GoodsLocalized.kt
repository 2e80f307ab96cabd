/*
 * Serializable per-language text for a goods item, holding only its display name.
 */
package com.norlenex.ai.payment.export

import kotlinx.serialization.Serializable

@Serializable
data class GoodsLocalized(
    val goodsName: String
)
