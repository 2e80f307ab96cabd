package com.norlenex.ai.compose.bot.step.model

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.resources.R

// Square selectable card for one item; the border fades in when selected and the card is
// dimmed while it is neither enabled nor selected.
@Composable
private fun <T> SelectItem(
    modifier: Modifier = Modifier,
    item: T,
    toDisplay: @Composable (T) -> String,
    imageUrl: @Composable (T) -> String,
    isPro: (T) -> Boolean = { false },
    isLocalItem: (T) -> Boolean = { false },
    isSelected: Boolean,
    isEnabled: Boolean = true,
    onSelected: (T) -> Unit,
    onRemoveLocalItem: ((T) -> Unit)? = null,
) {

    // The unselected target is primary with zero alpha rather than Color.Transparent, so the
    // animation only fades opacity and the border never passes through a darker tint.
    val borderColor by
        animateColorAsState(
            if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.primary.copy(
                0f
            )
        )

    // A selected item stays clickable even when not enabled, so onSelected still fires for it.
    val isClickable = isEnabled || isSelected
    val onClick = { onSelected.invoke(item) }

    // Modifier order matters: the clip precedes the click area, and the alpha wraps the border
    // after it, so a dimmed card also dims its border.
    Card(
        modifier = modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.sw_10dp)))
            .noEffectClickable(
                enabled = isClickable,
                onClick = onClick
            )
            .alpha(if (isEnabled || isSelected) 1f else 0.6f)
            .border(
                dimensionResource(id = R.dimen.sw_2dp),
                borderColor,
                RoundedCornerShape(dimensionResource(id = R.dimen.sw_10dp))
            ),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.sw_10dp)),
        colors = CardDefaults.cardColors(
            containerColor = Color.Transparent,
        )
    ) {
        // This is the Card's ColumnScope, handed to the content.
        SelectItemContent(
            isLocalItem,
            item,
            imageUrl,
            isSelected,
            toDisplay,
            onRemoveLocalItem,
            isPro,
            this
        )
    }
}
