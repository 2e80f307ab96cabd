/*
 * Debug action that preloads an interstitial, runs the chat-exit flow with an Unknown target page,
 * and toasts the result's class name.
 */
package com.norlenex.ai.compose.settings

import com.norlenex.ai.comp.component.toast.Toaster
import com.lorverel.ai.middleware.iaa.IaaExitTargetPage
import com.lorverel.ai.middleware.iaa.IaaInterstitialAdCoordinator
import kotlinx.coroutines.CoroutineScope
import org.koin.core.scope.Scope

private suspend fun showInterstitialExitResult(
    diScope: Scope,
    coroutineScope: CoroutineScope,
    toaster: Toaster,
) {
    val coordinator = diScope.get<IaaInterstitialAdCoordinator>()
    coordinator.preload()
    val result = coordinator.onChatExit(IaaExitTargetPage.Unknown)
    // Only the result type's simple name is shown, not its fields.
    showToast(coroutineScope, toaster, "Interstitial: ${result::class.simpleName}")
}
