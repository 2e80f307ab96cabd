/*
 * Selects which URL setApiBaseUrlPreset stores: debugPresetUrl or releasePresetUrl.
 */
package com.norlenex.ai.network

enum class DebugApiPreset {
    Debug,
    Release,
}
