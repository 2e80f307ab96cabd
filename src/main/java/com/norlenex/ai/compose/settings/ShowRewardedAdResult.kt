/*
 * Debug action that requests a rewarded ad for the CoinShortage scene and toasts the returned
 * result's class name.
 */
package com.norlenex.ai.compose.settings

import com.norlenex.ai.comp.component.toast.Toaster
import com.lorverel.ai.middleware.iaa.IaaRewardedAdCoordinator
import com.lorverel.ai.middleware.iaa.IaaScene
import kotlinx.coroutines.CoroutineScope
import org.koin.core.scope.Scope

private suspend fun showRewardedAdResult(
    diScope: Scope,
    coroutineScope: CoroutineScope,
    toaster: Toaster,
) {
    // Koin's get throws if no coordinator is bound in this scope.
    val coordinator = diScope.get<IaaRewardedAdCoordinator>()
    val result = coordinator.showRewardedAd(IaaScene.CoinShortage)
    showToast(coroutineScope, toaster, "Rewarded: ${result::class.simpleName}")
}
