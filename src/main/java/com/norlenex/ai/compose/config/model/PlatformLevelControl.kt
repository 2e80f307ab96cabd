/*
 * Serializable whitelist of Android level strings that controls visibility.
 */
package com.norlenex.ai.compose.config.model

import com.norlenex.ai.user.export.model.UserLevel
import kotlinx.serialization.Serializable

@Serializable
data class PlatformLevelControl(
    val android: List<String> = emptyList()
) {
    fun isVisibleForAndroidLevel(userLevel: UserLevel): Boolean {
        // An empty whitelist hides the item for every level rather than showing it for all.
        if (android.isEmpty()) {
            return false
        }
        // Requires an exact match, so ["2","5"] with level "5" returns true.
        for (item in android) {
            if (item == userLevel.level) {
                return true
            }
        }
        return false
    }
}
