/*
 * Decoded response holding an image URL and its unlock flag.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when either field is absent.
 */
@Serializable
data class RareImageResp(
    val imageUrl: String = "",
    val isUnlock: Boolean = false
)
