/*
 * Builds Material 3 button colors for three button looks from the theme's color scheme and plain
 * white. Each function reads MaterialTheme.colorScheme, so it must run inside composition. Every
 * disabled color reuses its enabled color at 0.4 alpha.
 */
package com.norlenex.ai.comp.style

import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.norlenex.ai.comp.theme.brandColor
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.onProContainer
import com.norlenex.ai.comp.theme.themeProContainer

object ButtonStyles {

    // Default Button Style
    @Composable
    fun defaultButtonStyle(): ButtonColors {
        // Because the disabled colors are derived from the enabled brand and title colors,
        // changing an enabled color also changes its faded disabled counterpart.
        return ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.brandColor,
            contentColor = MaterialTheme.colorScheme.fontTitleLight,
            disabledContainerColor = MaterialTheme.colorScheme.brandColor.copy(alpha = 0.4f),
            disabledContentColor = MaterialTheme.colorScheme.fontTitleLight.copy(alpha = 0.4f)
        )
    }

    // Pro Button Style
    @Composable
    fun proButtonStyle(): ButtonColors {
        // The pro container pair follows the same 0.4 alpha rule, so disabled pro buttons keep
        // their hue.
        return ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.themeProContainer,
            contentColor = MaterialTheme.colorScheme.onProContainer,
            disabledContainerColor = MaterialTheme.colorScheme.themeProContainer.copy(alpha = 0.4f),
            disabledContentColor = MaterialTheme.colorScheme.onProContainer.copy(alpha = 0.4f)
        )
    }

    // White button with brand-colored content
    @Composable
    fun onPrimaryButtonStyle(): ButtonColors {
        // The container is a fixed white rather than a scheme color, so it stays white in every
        // theme. Its disabled form is translucent white that lets the background show through.
        return ButtonDefaults.buttonColors(
            containerColor = Color.White,
            contentColor = MaterialTheme.colorScheme.brandColor,
            disabledContainerColor = Color.White.copy(alpha = 0.4f),
            disabledContentColor = MaterialTheme.colorScheme.brandColor.copy(alpha = 0.4f)
        )
    }
}
