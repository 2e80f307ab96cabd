package com.norlenex.ai.compose.bot

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import com.norlenex.ai.comp.theme.icon
import com.norlenex.ai.resources.R

// A clickable icon button whose tint follows the enabled state.
@Composable
private fun ActionButton(
    vector: ImageVector,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    // The Box wraps the icon, so the tap area is only the icon's size; when enabled is false,
    // clickable ignores taps.
    Box(
        modifier = Modifier
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        val tint = if (enabled) {
            MaterialTheme.colorScheme.icon
        } else {
            // Disabled keeps the theme icon colour and only drops alpha to 0.4.
            MaterialTheme.colorScheme.icon.copy(alpha = 0.4F)
        }
        Icon(
            imageVector = vector,
            contentDescription = null,
            modifier = Modifier.size(dimensionResource(id = R.dimen.sw_16dp)),
            tint = tint,
        )
    }
}
