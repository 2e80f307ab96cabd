/*
 * Draws one base navigation entry and stacks overlay entries on top of it, animating each overlay
 * in and out. The content lambda drives one transition whose state is the overlay list, shares it
 * through LocalOverlayTransition, and draws the union of the current and target overlays. Each
 * overlay takes its enter and exit animations and a click-through flag from its entry metadata.
 */
package com.norlenex.ai.comp.nav

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.scene.Scene
import com.norlenex.ai.comp.modifier.noEffectClickable

data class StackScene<T : Any>(
    override val key: Any,
    private val baseEntry: NavEntry<T>,
    private val overlayEntries: List<NavEntry<T>>,
    override val previousEntries: List<NavEntry<T>>,
    private val onBack: () -> Unit
) : Scene<T> {

  /**
   * The base entry comes first, then the overlays in stack order.
   */
  override val entries: List<NavEntry<T>>
    get() = listOf(baseEntry) + overlayEntries

  /**
   * 先绘制 baseEntry，再将 overlayEntries 逐个以动画叠加其上；
   * overlay 的 transition 通过 [LocalOverlayTransition] 提供给子内容。
   */
  override val content: @Composable (() -> Unit) = {
    BackHandler(overlayEntries.isNotEmpty()) { onBack() }

    val transition = updateTransition(overlayEntries)
    // 合并当前与目标状态，使正在退出的 overlay 仍能完成动画
    val animateEntries = (transition.currentState + transition.targetState)
        .distinctBy { it.contentKey }

    @Suppress("UNCHECKED_CAST")
    CompositionLocalProvider(
        LocalOverlayTransition provides (transition as Transition<List<NavEntry<*>>>)
    ) {
        // The base is composed before the overlays, so every overlay draws above it.
        baseEntry.Content()
        animateEntries.forEach { entry ->
            key(entry.contentKey) {
                AnimatedOverlay(transition, entry)
            }
        }
    }
  }

  @Composable
  private fun AnimatedOverlay(
      transition: Transition<List<NavEntry<T>>>,
      entry: NavEntry<T>,
      modifier: Modifier = Modifier
  ) {
    // If the key is missing or holds a different type, the cast gives null and a plain fade is
    // used.
    val enter =
        entry.metadata["overlay_enter_transition"] as? EnterTransition ?: fadeIn()
    val exit = entry.metadata["overlay_exit_transition"] as? ExitTransition ?: fadeOut()
    // An entry is visible only while the transition state contains it. For example, popping B from
    // [A, B] makes the target [A] while the current state is still [A, B], so B stays composed and
    // plays its exit.
    transition.AnimatedVisibility(
        visible = remember(entry) { { it: List<NavEntry<T>> -> it.contains(entry) } },
        modifier = modifier,
        enter = enter,
        exit = exit,
    ) {
        // Overlay content gets the visibility scope of its own overlay.
        CompositionLocalProvider(LocalNavAnimatedVisibilityScope provides this@AnimatedVisibility) {
            // Only a Boolean true lets clicks reach the layers below.
            if (entry.metadata["clickThrough"] == true) {
                Box {
                    entry.Content()
                }
            } else {
                // 拦截点击，避免穿透到下层内容
                Box(
                    modifier = Modifier.noEffectClickable()
                ) {
                    entry.Content()
                }
            }
        }
    }
  }
}
