/*
 * Serializable coin amount as a raw Long plus a display string, and either field may be absent
 * when decoding.
 */
package com.norlenex.ai.network.model.coin

import kotlinx.serialization.Serializable

@Serializable
data class RemoteCoinModel(
    val amountForOrigin: Long = 0,
    val amountForDisplay: String = ""
)
