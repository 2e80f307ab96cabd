/*
 * Holds one shared composable lambda that draws the Material 3 default bottom sheet drag handle.
 */
package com.norlenex.ai.comp.nav

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable

@Suppress("unused")
internal object ComposableSingletonsBottomSheetModalSceneKt {
    val defaultDragHandle: @Composable () -> Unit =
        {
            BottomSheetDefaults.DragHandle()
        }
}
