/*
 * Reacts to intimacy events by showing level-up toasts and, for levels 4 and 5, scheduling the
 * upgrade animation page. Nothing runs during onboarding, and only LevelUpgrade events are
 * handled. The toast and the navigation are launched on the given coroutineScope, so emit returns
 * without waiting for either. MutableState flags are shared with the caller. If
 * upgradeAnimationShownByPopup is set, the animation step is skipped. Otherwise shouldBlur is set.
 * Then giftPAGPending decides whether navigation is scheduled now or the spec is stored in
 * pendingUpgradeSpec.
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

internal class IntimacyUpgradeCollector(
    private val inOnboarding: Boolean,
    private val coroutineScope: CoroutineScope,
    private val toaster: Toaster,
    private val context: Context,
    private val upgradeAnimationShownByPopup: MutableState<Boolean>,
    private val shouldBlur: MutableState<Boolean>,
    private val giftPAGPending: MutableState<Boolean>,
    private val pendingUpgradeSpec: MutableState<PAGCompositionSpec?>,
    private val chatBackStack: ChatDetailScreenBackStack,
) : FlowCollector<EmitTriggerWithParam<IntimacyEvent>> {
    override suspend fun emit(value: EmitTriggerWithParam<IntimacyEvent>) {
        if (inOnboarding) return
        when (val event = value.param) {
            is IntimacyEvent.LevelUpgrade -> {
                // LV2~LV5：升级 Toast
                val toastResId = when (event.newLevel) {
                    // Levels outside 2–5, for example 1 or 6, map to null and show no toast.
                    2 -> R.string.intimacy_levelup_toast_lv2
                    3 -> R.string.intimacy_levelup_toast_lv3
                    4 -> R.string.intimacy_levelup_toast_lv4
                    5 -> R.string.intimacy_levelup_toast_lv5
                    else -> null
                }
                if (toastResId != null) {
                    val show = ShowLevelUpToast(toaster, context, toastResId)
                    // The toast is launched rather than awaited, so a suspending toast cannot hold
                    // up the animation branch below.
                    coroutineScope.launch { show() }
}

                // LV4/LV5：PAG 动画 + 跳转升级页
                // 弹框已播放升级动画时此处跳过
                if ((event.newLevel == 4 || event.newLevel == 5)
                    && !upgradeAnimationShownByPopup.value
                ) {
                    // Level 4 picks the first animation URL; level 5, the only other value that
                    // reaches here, picks the second.
                    val pagUrl = if (event.newLevel == 4) {
                        "https://cdn.app.example/pag/anim_intimacy_to_4_v3.pag"
                    } else {
                        "https://cdn.app.example/pag/anim_intimacy_to_5_v3.pag"
                    }
                    val upgradeSpec = PAGCompositionSpec.Remote(url = pagUrl)

                    // Blur is turned on in both branches, whether navigation is scheduled now or
                    // deferred.
                    shouldBlur.value = true

                    if (!giftPAGPending.value) {
                        // 没有 gift PAG 待播放：延迟后导航
                        val navigate = NavigateToIntimacyUpgrade(chatBackStack, upgradeSpec)
                        // NavigateToIntimacyUpgrade suspends for 2 s before navigating, so running
                        // it in a launched job keeps this collector free to take the next event.
                        coroutineScope.launch { navigate() }
                    } else {
                        // 有 gift PAG 待播放：暂存升级 spec
                        pendingUpgradeSpec.value = upgradeSpec
                    }
                }
            }
            else -> {}
        }
    }
}
