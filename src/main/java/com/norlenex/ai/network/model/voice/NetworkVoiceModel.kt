/*
 * A serializable voice record in which only auditionUrl may be null, and no field declares a
 * default value.
 */
package com.norlenex.ai.network.model.voice

import kotlinx.serialization.Serializable

@Serializable
data class NetworkVoiceModel(
    val auditionUrl: String?,
    val gender: String,
    val isPro: Boolean,
    val screenVoiceName: String,
    val voiceId: String,
)
