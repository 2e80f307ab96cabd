/*
 * When load runs, stores whether the app gateway reports the intimacy help popup as already shown
 * into the given state flow.
 */
package com.norlenex.ai.compose.chat.data

class IntimacyHelpPopupLoader(
    private val flow: kotlinx.coroutines.flow.MutableStateFlow<kotlin.Boolean>,
    private val viewModel: ChatDetailVM
) {
    suspend fun load() {
        flow.value = viewModel.appGateway.hasShownIntimacyHelpPopup()
    }
}
