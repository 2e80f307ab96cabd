/*
 * Stores a true flag through appGateway that the Xmas 2025 popup was shown.
 */
package com.norlenex.ai.compose.main

internal suspend fun MainViewModel.markXmasPopupShown() {
    appGateway.setHasShownXmas2025Popup(true)
}
