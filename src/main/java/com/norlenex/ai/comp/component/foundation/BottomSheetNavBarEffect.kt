/*
 * Makes a dialog window, such as one hosting a bottom sheet, draw behind the system bars, with the
 * given navigation bar colour and light navigation bar icons.
 */
package com.norlenex.ai.comp.component.foundation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

@Composable
fun BottomSheetDarkNavBarEffect(navigationBarColor: Color) {
    val view = LocalView.current
    // Skipped in layout previews, where there is no real dialog window to change.
    if (!view.isInEditMode) {
        // Runs after every successful recomposition, and nothing happens unless the view's parent
        // is a DialogWindowProvider.
        SideEffect {
            (view.parent as? DialogWindowProvider)?.window?.let { window ->
                // Let the dialog window draw edge-to-edge behind the system bars.
                WindowCompat.setDecorFitsSystemWindows(window, false)
                window.navigationBarColor = navigationBarColor.toArgb()
                WindowInsetsControllerCompat(window, view).apply {
                    isAppearanceLightNavigationBars = false
                }
            }
        }
    }
}
