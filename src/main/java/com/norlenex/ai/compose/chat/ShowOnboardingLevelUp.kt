/*
 * Plays the onboarding level-up when the event flag is set. It turns on blur through the shared
 * mutable state and pushes the intimacy upgrade route with a remote PAG animation. After a short
 * wait, it tells the view model the level-up was dismissed.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.nav.ChatDetailRoute
import com.norlenex.ai.compose.chat.nav.ChatDetailScreenBackStack

import kotlinx.coroutines.delay

import kotlin.time.Duration.Companion.milliseconds

internal suspend fun showOnboardingLevelUp(
    chatBackStack: ChatDetailScreenBackStack,
    vm: ChatDetailVM,
    onboardingLevelUpEvent: Boolean,
    shouldBlur: MutableState<Boolean>
) {
    if (onboardingLevelUpEvent) {
        shouldBlur.value = true
        chatBackStack.navigateSingleTop(
            ChatDetailRoute.IntimacyUpgrade(
                PAGCompositionSpec.Remote(
                    "https://cdn.app.example/pag/anim_intimacy_onboarding_upgrade.pag"
                )
            )
        )
        // The view model is notified only after this 500 ms pause. Blur is not reset here.
        delay(500.milliseconds)
        vm.onDismissOnboardingLevelUp()
    }
}
