package com.norlenex.ai.compose.mine

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.getAuxAlert
import com.norlenex.ai.comp.theme.getAuxIntimacy
import com.norlenex.ai.resources.R

// Content of the user-tasks area, with an optional badge dot after the text.
@Composable
private fun MineFunctionAreaContent(onClick: () -> Unit, showBadge: Boolean) {
    MineFunctionAreaSection(
        function = onClick,
        list = listOf(getAuxIntimacy(MaterialTheme.colorScheme)),
        s = stringResource(R.string.user_tasks)
    ) {
        AppThemeText(
            text = stringResource(R.string.mine_get_more_coins),
            modifier = Modifier.weight(1f, fill = false),
            color = getAuxIntimacy(MaterialTheme.colorScheme),
            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
            maxLines = 1
        )
        if (showBadge) {
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_2dp)))
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .size(dimensionResource(R.dimen.sw_8dp))
                    .background(getAuxAlert(MaterialTheme.colorScheme)),
            )
        }
    }
}

// Measures both slots and places the results in a row, each one step of slotWidth + spacing further.
private fun measureAndPlaceRow(
    scope: SubcomposeMeasureScope,
    firstContent: @Composable () -> Unit,
    secondContent: @Composable () -> Unit,
    constraints: Constraints,
    slotWidth: Int,
    spacing: Int,
    placementScope: Placeable.PlacementScope
) {
    // The "final" slot id may be used only once per measure pass. Every root node either lambda
    // emits becomes its own placeable, so the index counts emitted nodes, not the two slots.
    val placeables = scope.subcompose("final") {
        firstContent()
        secondContent()
    }.map { it.measure(constraints) }
    with(placementScope) {
        // Each placeable is measured with the full constraints but placed on a fixed step: with
        // slotWidth 100 and spacing 8, they start at x = 0, 108, 216.
        placeables.forEachIndexed { index, placeable ->
            placeable.placeRelative(index * (slotWidth + spacing), 0)
        }
    }
}
