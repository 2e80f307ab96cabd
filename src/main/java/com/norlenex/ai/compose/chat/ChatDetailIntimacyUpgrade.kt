/*
 * Suspending onboarding level-up step: when the event flag is set, it turns on blur, opens the
 * intimacy upgrade route with a remote animation, waits, then tells the view model to dismiss the
 * event.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.nav.ChatDetailRoute
import com.norlenex.ai.compose.chat.nav.ChatDetailScreenBackStack
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay

/** Plays the onboarding intimacy upgrade animation, then dismisses the level-up event. */
private suspend fun runIntimacyUpgradeOnboarding(
    chatBackStack: ChatDetailScreenBackStack,
    vm: ChatDetailVM,
    onboardingLevelUpEvent: State<Boolean>,
    shouldBlur: MutableState<Boolean>,
) {
    if (!onboardingLevelUpEvent.value) return
    shouldBlur.value = true
    chatBackStack.navigateSingleTop(
        ChatDetailRoute.IntimacyUpgrade(
            PAGCompositionSpec.Remote("https://cdn.app.example/pag/anim_intimacy_onboarding_upgrade.pag")
        )
    )
    // Dismissal comes 500 ms after navigation, so the flag stays set while the upgrade screen
    // opens; if the coroutine is cancelled here, the dismiss call is skipped.
    delay(500.toDuration(DurationUnit.MILLISECONDS))
    vm.onDismissOnboardingLevelUp()
}
