/*
 * Draws one character card: an avatar cropped into a tall rounded frame, with the character's name
 * on a single line beneath it. In edit mode a small circular badge sits in the frame's bottom-end
 * corner, solid with a tick when the character is selected and translucent when not. The caller
 * owns the selection and edit flags and reacts to taps through onClick, so the card holds no state
 * beyond its interaction source.
 */
package com.norlenex.ai.compose.settings.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.TickBound
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.resources.R

@Composable
fun CharacterItem(
    character: BotModel,
    isSelected: Boolean = false,
    isEditMode: Boolean = false,
    onClick: () -> Unit = {},
) {
    // Remembered so the same source survives recomposition; with indication set to null below, a
    // tap gives no ripple or other visual feedback.
    val interactionSource = remember { MutableInteractionSource() }

    Column(
        modifier = Modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick
        )
    ) {
        // Height is width divided by 0.62643677, so a card 100dp wide gets a frame about 159.6dp
        // tall; the width comes from the parent's constraints.
        Box(
            modifier = Modifier
                .aspectRatio(0.62643677f)
        ) {
            // Crop fills the whole frame and trims any overflow instead of letterboxing, and the
            // clip after fillMaxSize rounds the frame's full corners. The name doubles as the
            // accessibility description.
            AsyncImage(
                model = character.avatar,
                contentDescription = character.characterName,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))),
                contentScale = ContentScale.Crop
            )

            // Outside edit mode isSelected has no visible effect, because the badge is the only
            // thing that reads it.
            if (isEditMode) {
                // Padding comes before size, so the 24dp circle is inset 8dp from the corner, and
                // the background and border cover only that circle.
                Box(
                    modifier = Modifier
                        .padding(dimensionResource(R.dimen.sw_8dp))
                        .align(Alignment.BottomEnd)
                        .size(dimensionResource(R.dimen.sw_24dp))
                        .background(
                            if (isSelected)
                                MaterialTheme.colorScheme.primary
                            else
                                MaterialTheme.colorScheme.descriptionText.copy(alpha = 0.4f),
                            CircleShape
                        )
                        .border(
                            dimensionResource(R.dimen.sw_1dp),
                            MaterialTheme.colorScheme.surface,
                            CircleShape
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // The tick has a null content description, so screen readers do not announce
                    // the selection.
                    if (isSelected) {
                        Icon(
                            imageVector = IconPack.TickBound,
                            contentDescription = null,
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.sw_10dp)),
                            tint = MaterialTheme.colorScheme.onBlackMask
                        )
                    }
                }
            }
        }

        // The dimension's numeric value is reused as sp, so text size follows the same per-screen
        // resource as the other sizes.
        AppThemeText(
            text = character.characterName,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp
            ),
            modifier = Modifier
                .padding(top = dimensionResource(R.dimen.sw_8dp))
                .fillMaxWidth(),
            maxLines = 1,
        )
    }
}

@ThemePreviews
@Composable
fun CharacterItemPreview() {
    AppTheme {

    }
}
