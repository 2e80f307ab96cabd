package com.norlenex.ai.comp.nav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.Transition
import androidx.compose.runtime.compositionLocalOf
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.scene.Scene
import androidx.navigation3.scene.SceneStrategy
import androidx.navigation3.scene.SceneStrategyScope

/**
 * The overlay transition of the [StackScene] around the content, or null outside one.
 */
val LocalOverlayTransition = compositionLocalOf<Transition<List<NavEntry<*>>>?> { null }

/**
 * The AnimatedVisibilityScope of the overlay entry being drawn, or null outside one.
 */
val LocalNavAnimatedVisibilityScope = compositionLocalOf<AnimatedVisibilityScope?> { null }

/**
 * Stacks overlay entries over the last plain entry in one [StackScene]: entries whose metadata
 * comes from [overlay] are drawn above the entry below them instead of replacing it. The scene
 * keeps the base entry's key while overlays come and go, so they animate inside it.
 */
class StackSceneStrategy<T : Any> : SceneStrategy<T> {
    companion object {
        const val OVERLAY_ENTER_TRANSITION_KEY = "overlay_enter_transition"
        const val OVERLAY_EXIT_TRANSITION_KEY = "overlay_exit_transition"
        const val CLICK_THROUGH_KEY = "clickThrough"

        /**
         * Metadata that marks an entry as an overlay shown and hidden with these transitions.
         */
        fun overlay(
            enter: EnterTransition,
            exit: ExitTransition
        ): Map<String, Any> = mapOf(
            OVERLAY_ENTER_TRANSITION_KEY to enter,
            OVERLAY_EXIT_TRANSITION_KEY to exit
        )

        /**
         * Metadata that lets clicks pass through an overlay to the content below it.
         */
        fun clickThrough(): Map<String, Any> = mapOf(CLICK_THROUGH_KEY to true)

        private fun NavEntry<*>.isOverlay(): Boolean =
            metadata.containsKey(OVERLAY_ENTER_TRANSITION_KEY) || metadata.containsKey(OVERLAY_EXIT_TRANSITION_KEY)
    }

    override fun SceneStrategyScope<T>.calculateScene(entries: List<NavEntry<T>>): Scene<T>? {
        val baseIndex = entries.indexOfLast { !it.isOverlay() }
        if (baseIndex < 0) return null
        val baseEntry = entries[baseIndex]
        return StackScene(
            key = baseEntry.contentKey,
            baseEntry = baseEntry,
            overlayEntries = entries.drop(baseIndex + 1),
            previousEntries = entries.dropLast(1),
            onBack = onBack
        )
    }
}
