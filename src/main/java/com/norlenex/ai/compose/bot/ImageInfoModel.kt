/*
 * Holds an image's URL together with its identifier as plain value data.
 */
package com.norlenex.ai.compose.bot

data class ImageInfoModel(
    val imageUrl: String,
    val imageId: String
)
