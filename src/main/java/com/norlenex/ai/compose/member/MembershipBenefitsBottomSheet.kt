/*
 * Shows grouped membership benefits in a modal bottom sheet that has a translucent dark container
 * and no drag handle. A header row pushes a circular close button to the right edge. That button
 * calls the same onDismiss callback the sheet gets for outside taps and back presses, so the
 * caller handles every way of dismissing the sheet. MembershipBenefitsList draws the list body,
 * and density, haze state, the animation flag and item spacing are passed to it unchanged.
 */
package com.norlenex.ai.compose.member

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.icon
import com.norlenex.ai.comp.theme.themeBlackSurface
import com.norlenex.ai.compose.member.data.MemberBenefit
import com.norlenex.ai.compose.member.data.MemberBenefitGroup
import com.norlenex.ai.compose.member.data.MemberContentProvider
import com.norlenex.ai.resources.R
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.rememberHazeState

/**
 * The default sheet state skips the partially expanded stop, so the sheet opens straight to full
 * height. The default haze state has blur turned off. membershipBenefits has no default and
 * follows defaulted parameters, so callers usually pass it by name.
 */
@Composable
fun MembershipBenefitsBottomSheet(
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    membershipBenefits: List<Pair<MemberBenefitGroup, List<MemberBenefit>>>,
    density: Density = LocalDensity.current,
    hazeState: HazeState = rememberHazeState(blurEnabled = false),
    shouldShowAnimation: Boolean = false,
    itemSpacing: Dp = dimensionResource(id = R.dimen.sw_16dp),
    scrimColor: Color = Color.Black.copy(alpha = 0.5f)
) {
    // With dragHandle set to null, the custom close row is the top of the sheet. A 0.6 alpha on
    // the container lets the scrim and the screen behind show through.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier,
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.themeBlackSurface.copy(alpha = 0.6f),
        scrimColor = scrimColor,
        dragHandle = null
    ) {
        Row(modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(id = R.dimen.sw_36dp)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weighted spacer takes all free width, so the close button sits at the end even
            // though the row arranges from the start.
            Spacer(modifier = Modifier.weight(1f))
            // Padding comes before clip and clickable, so the 8dp margin is not tappable. The tap
            // area and its ripple are clipped to the 16dp icon circle.
            Box(modifier = Modifier
                .padding(dimensionResource(id = R.dimen.sw_8dp))
                .clip(shape = CircleShape)
                .clickable(onClick = onDismiss),
                contentAlignment = Alignment.TopStart
            ) {
                Icon(
                    imageVector = IconPack.Close,
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(id = R.dimen.sw_16dp)),
                    tint = MaterialTheme.colorScheme.icon
                )
            }
        }

        // Horizontal padding is 24dp and vertical padding is zero, so the list starts right under
        // the 36dp header.
        MembershipBenefitsList(membershipBenefits = membershipBenefits,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.sw_24dp), vertical = 0.dp),
            density = density,
            hazeState = hazeState,
            shouldShowAnimation = shouldShowAnimation,
            itemSpacing = itemSpacing
        )
    }
}


@ThemePreviews
@Composable
private fun Prev_MembershipBenefitsSheet() {
    AppTheme {
        // The preview passes a null vipInterval to MemberContentProvider and shows whatever list
        // that call returns.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        MembershipBenefitsBottomSheet(sheetState = sheetState,
            onDismiss = {},
            membershipBenefits = MemberContentProvider.getBenefitsWithPriority(vipInterval = null)
        )
    }
}
