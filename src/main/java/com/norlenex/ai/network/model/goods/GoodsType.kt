/*
 * Maps goods categories to integer codes; the codes are not consecutive.
 */
package com.norlenex.ai.network.model.goods

import kotlinx.serialization.Serializable

@Serializable
enum class GoodsType(val value: Int) {
    SUBSCRIPTION(1),
    COIN(4),
    LIFE_PRO(5);

    companion object {
        /**
         * Linear search over entries; an unknown code such as 2 yields null.
         */
        fun fromValue(value: Int): GoodsType? = entries.firstOrNull { it.value == value }
    }
}
