/*
 * Goods kinds with integer codes; fromValue returns the matching kind, or null if none matches.
 */
package com.norlenex.ai.payment.export

import kotlinx.serialization.Serializable

@Serializable
enum class GoodsType(val value: Int) {
    SUBSCRIPTION(1),
    COIN(4),
    LIFE_PRO(5);

    companion object {
        fun fromValue(value: Int) = GoodsType.entries.firstOrNull { it.value == value }
    }
}
