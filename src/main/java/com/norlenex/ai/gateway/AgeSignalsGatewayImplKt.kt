@file:JvmName("AgeSignalsGatewayImplKt")

package com.norlenex.ai.gateway

/**
 * Maps a raw age signals status code to its string name.
 */
internal fun mapAgeSignalsStatus(status: Int?): String =
    when (status) {
        // Null reads as UNKNOWN, like the fallback. An unlisted code 7 gives "UNKNOWN_7".
        null -> "UNKNOWN"
        0 -> "UNSPECIFIED"
        1 -> "SHARED"
        2 -> "NOT_SHARED"
        3 -> "VERIFICATION_REQUIRED"
        else -> "UNKNOWN_$status"
    }
