/*
 * Reacts to intimacy events collected from a flow. On a level upgrade it shows a toast for levels
 * 2 to 5. For levels 4 and 5 it also shows an upgrade animation, unless a popup has already shown
 * it. It shares Compose state with the chat screen: it turns on blur, and while a gift animation
 * is pending it stores the upgrade animation spec instead of playing it. The toast and the
 * animation run in launched coroutines, so emit returns without waiting for either.
 */
package com.norlenex.ai.compose.chat

import android.content.Context

import androidx.compose.runtime.MutableState

import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.compose.chat.nav.ChatDetailScreenBackStack
import com.norlenex.ai.compose.intimacy.component.IntimacyEvent
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.resources.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class IntimacyLevelUpgradeCollector(
    private val inOnboarding: Boolean,
    private val coroutineScope: CoroutineScope,
    private val toaster: Toaster,
    private val context: Context,
    private val upgradeAnimationShownByPopup: MutableState<Boolean>,
    private val shouldBlur: MutableState<Boolean>,
    private val giftPagPending: MutableState<Boolean>,
    private val pendingUpgradeSpec: MutableState<PAGCompositionSpec?>,
    private val chatBackStack: ChatDetailScreenBackStack
) : FlowCollector<EmitTriggerWithParam<IntimacyEvent>> {
    override suspend fun emit(value: EmitTriggerWithParam<IntimacyEvent>) {
        // During onboarding every event is ignored, so there is no toast, blur or animation.
        if (inOnboarding) return
        val event = value.param
        if (event is IntimacyEvent.LevelUpgrade) {
            // Levels outside 2..5, such as 1 or 6, map to null and show no toast.
            val messageRes = when (event.newLevel) {
                2 -> R.string.intimacy_levelup_toast_lv2
                3 -> R.string.intimacy_levelup_toast_lv3
                4 -> R.string.intimacy_levelup_toast_lv4
                5 -> R.string.intimacy_levelup_toast_lv5
                else -> null
            }
            messageRes?.let { msgRes ->
                coroutineScope.launch {
                    ShowLevelUpToast(toaster, context, msgRes)()
                }
            }
            if (event.newLevel == 4 || event.newLevel == 5) {
                // When a popup already played the animation, skipping here avoids playing it
                // twice, and blur is then left unchanged.
                if (!upgradeAnimationShownByPopup.value) {
                    val animUrl = if (event.newLevel == 4) {
                        PAGCompositionSpec.Remote("https://cdn.app.example/pag/anim_intimacy_to_4_v3.pag")
                    } else {
                        PAGCompositionSpec.Remote("https://cdn.app.example/pag/anim_intimacy_to_5_v3.pag")
                    }
                    shouldBlur.value = true
                    val pending = giftPagPending.value
                    // For example, with giftPagPending true, a level-4 upgrade sets blur and
                    // stores its spec in pendingUpgradeSpec, and nothing plays here.
                    if (pending) {
                        pendingUpgradeSpec.value = animUrl
                    } else {
                        coroutineScope.launch {
                            NavigateToIntimacyUpgrade(chatBackStack, animUrl)()
                        }
                    }
                }
            }
        }
    }
}
