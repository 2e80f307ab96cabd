/*
 * One switchable endpoint: display title and description plus both preset URLs.
 */
package com.norlenex.ai.network

data class DebugApiUrlInfo(
    val id: String,
    val title: String,
    val description: String,
    val debugPresetUrl: String,
    val releasePresetUrl: String,
)
