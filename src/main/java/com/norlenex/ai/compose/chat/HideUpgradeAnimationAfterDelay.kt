/*
 * Clears the popup-shown flag for the upgrade animation after a 100 ms pause, so later upgrades
 * can show it again.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.runtime.MutableState

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.delay

internal suspend fun hideUpgradeAnimationAfterDelay(
    upgradeAnimationShownByPopup: MutableState<Boolean>
) {
    delay(100.milliseconds)
    upgradeAnimationShownByPopup.value = false
}
