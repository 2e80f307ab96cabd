/*
 * Draws a one-line top bar: a back icon button on the left, then a caller-supplied title slot,
 * then an actions slot, all vertically centred in a single Row. The slots run with RowScope as
 * receiver, so callers can use weight to share the width left after the back button.
 */
package com.norlenex.ai.comp.component.topbar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowLeftPadding
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.resources.R

/**
 * With the default title, a Spacer weighted 1f takes the free width, which pushes the actions to
 * the end of the bar.
 */
@Composable
fun SlottedTopBar(
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    backActionColor: Color = MaterialTheme.colorScheme.onBlackMask,
    title: @Composable RowScope.() -> Unit = { Spacer(modifier = Modifier.weight(1f)) },
    actions: @Composable RowScope.() -> Unit = { },
) {
    // The caller's modifier comes first in the chain, then full width, a fixed height and padding;
    // the vertical padding eats into that fixed height.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.sw_48dp))
            .padding(
                start = dimensionResource(R.dimen.sw_16dp),
                top = dimensionResource(R.dimen.sw_8dp),
                end = dimensionResource(R.dimen.sw_16dp),
                bottom = dimensionResource(R.dimen.sw_8dp)
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The button is sized with the same dimension resource as the horizontal padding, and
        // onBackClick is passed straight through as its click handler.
        IconButton(
            onClick = onBackClick,
            modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp))
        ) {
            Icon(
                imageVector = IconPack.ArrowLeftPadding,
                contentDescription = null,
                tint = backActionColor
            )
        }

        // The slots are called in this order, so the title always sits between the back button and
        // the actions.
        title()

        actions()
    }
}
