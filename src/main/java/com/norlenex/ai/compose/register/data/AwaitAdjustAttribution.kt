/*
 * Delegates Adjust attribution fetching to the given RegisterVM from a suspending context.
 */
package com.norlenex.ai.compose.register.data

// -- Adjust attribution ------------------------------------------------------

internal suspend fun awaitAdjustAttribution(vm: RegisterVM) {
    vm.fetchAdjustAttribution()
}
