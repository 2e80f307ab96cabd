/*
 * Draws a compact rounded banner that pairs a mute icon with a line of warning text, both tinted
 * with the theme's description color. The text defaults to a string resource, so callers can pass
 * just a modifier, and a preview renders that default under the app theme.
 */
package com.norlenex.ai.comp.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Mute
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.bgOnBlackMask
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.resources.R

/**
 * Reusable warning component for volume-related messages.
 * Displays a mute icon with warning text.
 *
 * @param modifier Optional modifier for the component
 * @param warningText The warning message to display
 */
@Composable
fun VolumeWarningComponent(
    modifier: Modifier = Modifier,
    warningText: String = stringResource(R.string.voice_chat_volume_warning)
) {
    // The background is applied before the padding, so the 8dp padding falls inside the tinted
    // rounded box. The same 8dp resource sets the corner radius, the inner padding and the gap
    // between icon and text.
    Row(
        modifier = modifier
            .background(
                MaterialTheme.colorScheme.bgOnBlackMask,
                RoundedCornerShape(dimensionResource(id = R.dimen.sw_8dp))
            )
            .padding(dimensionResource(id = R.dimen.sw_8dp)),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.sw_8dp)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null description marks the icon as decorative for accessibility services, since the
        // text beside it carries the message.
        Icon(
            imageVector = IconPack.Mute,
            contentDescription = null,
            modifier = Modifier.size(dimensionResource(id = R.dimen.sw_32dp)),
            tint = MaterialTheme.colorScheme.descriptionText
        )
        // The dimension's raw number is reused as sp, so a resource that resolves to 14dp becomes
        // 14.sp and follows the user's font scale.
        AppThemeText(
            text = warningText,
            color = MaterialTheme.colorScheme.descriptionText,
            style = MaterialTheme.textStyle.copy(
                fontSize = dimensionResource(id = R.dimen.sw_14sp).value.sp
            )
        )
    }
}

@ThemePreviews
@Composable
private fun VolumeWarningComponentPreview() {
    // AppTheme supplies the color scheme and text style that the component reads.
    AppTheme {
        VolumeWarningComponent()
    }
}
