/*
 * Serializable per-feature controls for social and help, where both default to null when they are
 * absent.
 */
package com.norlenex.ai.compose.config.model

import com.norlenex.ai.user.export.model.UserLevel
import kotlinx.serialization.Serializable

@Serializable
data class FunctionControlConfig(
    val social: PlatformLevelControl? = null,
    val help: PlatformLevelControl? = null
)

fun PlatformLevelControl?.isVisibleForAndroid(userLevel: UserLevel): Boolean {
    /**
     * When no control is configured there is no restriction, so the feature stays visible.
     */
    if (this == null) {
        return true
    }
    return this.isVisibleForAndroidLevel(userLevel)
}
