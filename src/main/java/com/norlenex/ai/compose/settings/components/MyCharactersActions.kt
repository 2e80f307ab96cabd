/*
 * Shows a single icon button whose image is either an edit or an exit-edit drawable, chosen by the
 * caller's isEditing flag. It keeps no state of its own: a click only calls onEditActionClick, so
 * the caller has to flip isEditing and recompose before the icon changes.
 */
package com.norlenex.ai.compose.settings.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource

import com.norlenex.ai.resources.R

@Composable
fun MyCharactersActions(
    isEditing: Boolean = false,
    onEditActionClick: () -> Unit = {}
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        IconButton(onClick = onEditActionClick) {
            // Color.Unspecified keeps the drawable's own colors instead of tinting it, and the
            // null contentDescription gives the icon no spoken label.
            Icon(
                painter = painterResource(if(isEditing) R.drawable.my_character_edit_exit else R.drawable.my_character_edit),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.sw_18dp)),
                tint = Color.Unspecified
            )
        }
    }
}
