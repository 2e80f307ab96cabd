/*
 * Turns the top navigation entry into a modal bottom sheet scene when its metadata holds sheet
 * properties. Otherwise it returns null so the stack is left to other strategies. The companion's
 * bottomSheetModal builds that metadata, and calculateScene reads the same key constants back, so
 * both sides must use the same keys. Every entry below the top is passed as both the previous and
 * the overlaid entries of the scene.
 */
package com.norlenex.ai.comp.nav

import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.ui.graphics.Color
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.scene.Scene
import androidx.navigation3.scene.SceneStrategy
import androidx.navigation3.scene.SceneStrategyScope

class BottomSheetModalSceneStrategy<T : Any> : SceneStrategy<T> {
    companion object {
        const val BOTTOM_SHEET_MODAL_KEY = "bottom_sheet_modal"
        const val BOTTOM_SHEET_CONTAINER_COLOR_KEY = "bottom_sheet_container_color"
        const val BOTTOM_SHEET_HIDE_DRAG_HANDLE_KEY = "bottom_sheet_hide_drag_handle"
        const val BOTTOM_SHEET_DRAG_HANDLE_COLOR_KEY = "bottom_sheet_drag_handle_color"
        const val BOTTOM_SHEET_SKIP_PARTIAL_EXPANDED_KEY = "bottom_sheet_skip_partial_expanded"

        /**
         * Writes only the options that differ from their defaults, so a null colour or a false
         * flag leaves its key absent, and calculateScene reads an absent key as null or false. For
         * example, bottomSheetModal(hideDragHandle = true) yields a map with two entries.
         */
        fun bottomSheetModal(
            properties: ModalBottomSheetProperties = ModalBottomSheetProperties(),
            containerColor: Color? = null,
            hideDragHandle: Boolean = false,
            dragHandleColor: Color? = null,
            skipPartiallyExpanded: Boolean = false
        ): Map<String, Any> = buildMap {
            put(BOTTOM_SHEET_MODAL_KEY, properties)
            containerColor?.let { put(
                BOTTOM_SHEET_CONTAINER_COLOR_KEY,
                it
            ) }
            if (hideDragHandle) put(
                BOTTOM_SHEET_HIDE_DRAG_HANDLE_KEY,
                true
            )
            dragHandleColor?.let { put(
                BOTTOM_SHEET_DRAG_HANDLE_COLOR_KEY,
                it
            ) }
            if (skipPartiallyExpanded) put(
                BOTTOM_SHEET_SKIP_PARTIAL_EXPANDED_KEY,
                true
            )
        }
    }

    override fun SceneStrategyScope<T>.calculateScene(entries: List<NavEntry<T>>): Scene<T>? {
        // An empty back stack yields null, so no sheet is shown.
        val lastEntry = entries.lastOrNull() ?: return null

        // Without ModalBottomSheetProperties under the modal key, the top entry is not treated as
        // a sheet. A value of any other type is rejected the same way.
        val properties = lastEntry.metadata[BOTTOM_SHEET_MODAL_KEY] as? ModalBottomSheetProperties
            ?: return null

        val containerColor = lastEntry.metadata[BOTTOM_SHEET_CONTAINER_COLOR_KEY] as? Color
        // The safe casts make a value of the wrong type fall back to false or null instead of
        // throwing.
        val hideDragHandle = lastEntry.metadata[BOTTOM_SHEET_HIDE_DRAG_HANDLE_KEY] as? Boolean ?: false
        val dragHandleColor = lastEntry.metadata[BOTTOM_SHEET_DRAG_HANDLE_COLOR_KEY] as? Color
        val skipPartiallyExpanded = lastEntry.metadata[BOTTOM_SHEET_SKIP_PARTIAL_EXPANDED_KEY] as? Boolean ?: false

        // The scene is keyed by the top entry's contentKey. On a one-entry stack, dropLast(1)
        // gives empty previous and overlaid lists.
        return BottomSheetModalScene(
            key = lastEntry.contentKey,
            previousEntries = entries.dropLast(1),
            overlaidEntries = entries.dropLast(1),
            entry = lastEntry,
            properties = properties,
            containerColor = containerColor,
            hideDragHandle = hideDragHandle,
            dragHandleColor = dragHandleColor,
            skipPartiallyExpanded = skipPartiallyExpanded,
            onBack = onBack
        )
    }
}
