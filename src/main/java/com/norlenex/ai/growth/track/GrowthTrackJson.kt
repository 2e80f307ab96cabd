package com.norlenex.ai.growth.track

import kotlinx.serialization.json.Json

/**
 * Json of the growth batch protocol: every field is written, unknown keys are ignored.
 */
internal val growthTrackJson: Json = Json {
    encodeDefaults = true
    ignoreUnknownKeys = true
}
