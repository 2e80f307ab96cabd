/*
 * Delegates to the view model's intimacy upgrade hint sender with no added logic.
 */
package com.norlenex.ai.compose.chat.data

internal suspend fun ChatDetailVM.handleIntimacyUpgradeHint() {
    sendIntimacyUpgradeHintMessage()
}
