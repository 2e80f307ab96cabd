package com.norlenex.ai.compose.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.interaction.ScaleIndication
import com.norlenex.ai.comp.theme.auxAlert
import com.norlenex.ai.comp.theme.chatBotAbilityGradientBrush
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.compose.chat.data.model.BotChatAbility
import com.norlenex.ai.resources.R
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.hazeEffect

// Sweeps a soft gradient band across the full width as the progress goes from 0 to 1.
private fun DrawScope.drawSuggestionShimmer(
    color: Color,
    chipHeight: Float,
    progress: State<Float>,
) {
    val shimmerWidth = size.width * 0.6f
    // The band starts fully off the left edge and ends fully off the right. With a width of 100,
    // the band is 60 wide and startX runs from -60 at progress 0, through 20 at 0.5, to 100 at 1.
    val startX = -shimmerWidth + (size.width + shimmerWidth) * progress.value
    drawRoundRect(
        brush = Brush.linearGradient(
            colors = listOf(
                color.copy(alpha = 0.04f),
                color.copy(alpha = 0.2f),
                color.copy(alpha = 0.04f),
            ),
            start = Offset(startX, 0f),
            end = Offset(startX + shimmerWidth, 0f),
        ),
        cornerRadius = CornerRadius(chipHeight, chipHeight),
    )
}

@Composable
private fun ChatAbilityItem(
    ability: BotChatAbility,
    hazeState: HazeState,
    enable: Boolean,
    onClick: () -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val brush = MaterialTheme.colorScheme.chatBotAbilityGradientBrush
    // Modifier order matters: the clip keeps the blur and the gradient inside the rounded shape,
    // and the gradient is drawn over the blurred backdrop. The haze has no tint because the brush
    // supplies the colour.
    Box(
        modifier = Modifier
            .clickable(interactionSource = interactionSource, indication = ScaleIndication.Default, enabled = enable, onClick = { onClick() })
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .hazeEffect(hazeState, style = HazeStyle(tint = null, blurRadius = dimensionResource(R.dimen.sw_16dp)))
            .background(brush, RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
    ) {
        Row(
            modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.sw_16dp), vertical = dimensionResource(R.dimen.sw_8dp)),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // No content description because the text beside the icon carries the label.
            Image(painterResource(ability.iconRes), null, Modifier.size(dimensionResource(R.dimen.sw_16dp)))
            AppThemeText(
                ability.toDisplay(),
                color = MaterialTheme.colorScheme.onBlackMask,
                fontSize = dimensionResource(R.dimen.sw_13sp).value.sp,
                lineHeight = dimensionResource(R.dimen.sw_13sp).value.sp,
            )
        }
        // The dot is drawn after the Row, so it sits over the top-end corner.
        if (ability.showRedDot) {
            Box(
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(dimensionResource(R.dimen.sw_4dp))
                    .size(dimensionResource(R.dimen.sw_8dp))
                    .background(MaterialTheme.colorScheme.auxAlert, CircleShape)
            )
        }
    }
}
