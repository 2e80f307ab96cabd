/*
 * Shows one navigation entry as a modal bottom sheet over the entries it is given as overlaid. The
 * content lambda remembers the sheet state, resolves the container colour and drag handle from the
 * constructor flags, and draws the entry inside the sheet. Any dismiss request from the sheet is
 * passed to onBack and is not handled here.
 */
package com.norlenex.ai.comp.nav

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.scene.OverlayScene

/**
 * 自定义 OverlayScene：用 ModalBottomSheet 承载单个 NavEntry——载荷自定义 ModalBottomSheetProperties。
 */
class BottomSheetModalScene<T : Any>(
    override val key: Any,
    private val entry: NavEntry<T>,
    override val overlaidEntries: List<NavEntry<T>>,
    override val previousEntries: List<NavEntry<T>>,
    private val properties: ModalBottomSheetProperties,
    private val containerColor: Color?,
    private val hideDragHandle: Boolean,
    private val dragHandleColor: Color?,
    private val skipPartiallyExpanded: Boolean,
    private val onBack: () -> Unit,
) : OverlayScene<T> {
    /**
     * Only the hosted entry belongs to this scene. The overlaid and previous lists are passed
     * through from the constructor as given.
     */
    override val entries: List<NavEntry<T>> = listOf(entry)
    /**
     * Runs in composition, so the sheet state is remembered across recompositions of this content.
     */
    override val content: @Composable () -> Unit = {
        val sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = skipPartiallyExpanded,
        )
        val resolvedContainerColor = containerColor ?: BottomSheetDefaults.ContainerColor
        val dragHandle: @Composable (() -> Unit)? = when {
            // hideDragHandle wins even when dragHandleColor is set. Otherwise a colour gives a
            // tinted default handle, and with no colour the plain default handle is used.
            hideDragHandle -> null
            dragHandleColor != null -> { { BottomSheetDefaults.DragHandle(color = dragHandleColor) } }
            else -> { { BottomSheetDefaults.DragHandle() } }
        }
        ModalBottomSheet(
            onDismissRequest = { onBack() },
            sheetState = sheetState,
            containerColor = resolvedContainerColor,
            dragHandle = dragHandle,
            properties = properties,
        ) {
            entry.Content()
        }
    }
}
