/*
 * Serializable payload for age-signal results, where only ageSignalsStatus is required and the
 * other fields default to null. The source field is always encoded, even when it holds its default
 * tag.
 */
package com.norlenex.ai.network.model

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * The opt-in is needed because EncodeDefault is an experimental serialization API.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class AgeSignalsPayload(
    val ageLower: Int? = null,
    val ageUpper: Int? = null,
    val ageSignalsStatus: String,
    val installId: String? = null,
    // Always written, even when it still holds the default value
    @EncodeDefault
    val source: String = SOURCE_PLAY_AGE_SIGNALS,
    val mostRecentApprovalDate: Long? = null,
    val ageRangeSource: Int? = null,
    val significantChangeStatus: Int? = null
) {
    companion object {
        const val SOURCE_PLAY_AGE_SIGNALS = "play_age_signals_v1"
    }
}
