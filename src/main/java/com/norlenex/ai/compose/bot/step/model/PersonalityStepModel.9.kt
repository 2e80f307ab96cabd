package com.norlenex.ai.compose.bot.step.model

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.theme.subTitleText
import com.norlenex.ai.network.model.bot.CreateBotTagVO
import com.norlenex.ai.resources.R
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeEffect

/**
 * Tag tile for a persona. Only clickable while enabled or selected; a selected tile
 * gets a primary-colored border, user-created tags show a close icon in the top end corner.
 */
@Composable
internal fun PersonaItem(
    hazeState: HazeState,
    persona: CreateBotTagVO,
    isSelected: Boolean,
    isEnabled: Boolean = true,
    onClick: (CreateBotTagVO) -> Unit
) {
    val shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))

    // Selected tiles get a fully transparent fill so only the border marks them; unselected ones
    // are dimmer when disabled (0.2) than when enabled (0.4).
    val backgroundAlpha = if (isSelected) 0.0f else if (!isEnabled) 0.2f else 0.4f
    // Text is halved only for disabled, unselected tiles, so a selected tile stays at full opacity
    // even when disabled.
    val textAlpha = if (!isEnabled && !isSelected) 0.5f else 1.0f
    // The border is always drawn at the same width and only fades in, so selecting a tile never
    // changes its size.
    val borderAlpha = if (isSelected) 1.0f else 0.0f

    val backgroundColor by animateColorAsState(
        MaterialTheme.colorScheme.subTitleText.copy(alpha = backgroundAlpha)
    )
    val textColor by animateColorAsState(Color.White.copy(alpha = textAlpha))
    val borderColor by animateColorAsState(
        MaterialTheme.colorScheme.primary.copy(alpha = borderAlpha)
    )

    // Clipping comes first so the haze and background stay inside the rounded shape; the border is
    // drawn last, on top of the fill.
    val modifier = Modifier
        .clip(shape)
        .hazeEffect(hazeState)
        .then(
            if (isEnabled || isSelected) {
                Modifier.noEffectClickable { onClick(persona) }
            } else {
                Modifier
            }
        )
        .background(backgroundColor)
        .border(
            width = dimensionResource(R.dimen.sw_1dp),
            color = borderColor,
            shape = shape
        )

    Box(modifier) {
        Box(
            Modifier.padding(
                horizontal = dimensionResource(R.dimen.sw_32dp),
                vertical = dimensionResource(R.dimen.sw_10dp)
            )
        ) {
            AppThemeText(
                text = persona.tag,
                color = textColor,
                fontSize = dimensionResource(R.dimen.sw_16sp).sp,
                lineHeight = dimensionResource(R.dimen.sw_20sp).sp
            )
        }
        // The close icon has no click handler of its own; taps on it reach the tile's onClick.
        if (persona.isUserCreated) {
            Icon(
                IconPack.Close,
                contentDescription = null,
                modifier = Modifier
                    .padding(dimensionResource(R.dimen.sw_4dp))
                    .size(dimensionResource(R.dimen.sw_20dp))
                    .align(Alignment.TopEnd)
                    .padding(top = dimensionResource(R.dimen.sw_3dp)),
                tint = MaterialTheme.colorScheme.subTitleText
            )
        }
    }
}
