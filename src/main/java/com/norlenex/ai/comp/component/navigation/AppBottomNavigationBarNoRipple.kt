/*
 * Draws the bottom navigation bar as a Row of equal-width tabs, each showing its selected or
 * unselected icon and, when flagged unread, an alert-coloured dot. A tab counts as current, and
 * its unread flag is found, by comparing routes rather than item objects. The composable keeps no
 * state beyond one interaction source per tab, and the caller decides what a tap does through
 * onItemSelected.
 */
package com.norlenex.ai.comp.component.navigation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import com.norlenex.ai.comp.theme.auxAlert
import com.norlenex.ai.comp.theme.bottomNavBackground
import com.norlenex.ai.resources.R

/**
 * The main screen's bottom bar: one icon per tab, the selected tab in its selected icon, and no
 * ripple on tap. A tab whose pair in unreadStates is true gets a red dot on its icon. Tapping a
 * tab calls onItemSelected, also for the current one.
 */
@Composable
fun AppBottomNavigationBarNoRipple(
    items: List<BottomNavItem>,
    currentItem: BottomNavItem,
    onItemSelected: (BottomNavItem) -> Unit,
    modifier: Modifier = Modifier,
    unreadStates: List<Pair<BottomNavItem, Boolean>> = emptyList(),
) {
    // The modifier order matters. The background comes before navigationBarsPadding, so it also
    // fills the system navigation bar inset. The fixed height applies inside that padding, so the
    // bar is that height plus the inset.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.bottomNavBackground)
            .navigationBarsPadding()
            .height(dimensionResource(R.dimen.sw_56dp)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Tabs appear in list order, and an empty list draws an empty bar of the same height.
        items.forEach { item ->
            val selected = item.route == currentItem.route
            // Every pair is checked, so a route listed more than once shows the dot if any of its
            // flags is true, and an item missing from unreadStates shows no dot.
            val hasUnread = unreadStates.any { (unreadItem, unread) -> unread && unreadItem.route == item.route }
            // weight(1f) gives every tab the same share of the width; for example, 4 items on a
            // 360 dp bar give 90 dp each.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        role = Role.Tab,
                        onClick = { onItemSelected(item) }
                    ),
                contentAlignment = Alignment.Center
            ) {
                // This inner Box wraps only the icon, so TopEnd places the dot on the icon's
                // corner rather than the tab's.
                Box {
                    Image(
                        painter = painterResource(if (selected) item.selectedIcon else item.unselectedIcon),
                        contentDescription = item.contentDescription,
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_32dp))
                    )
                    if (hasUnread) {
                        // offset shifts the dot 2 dp to the right without changing the layout size
                        // of the wrapping Box.
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .offset(x = dimensionResource(R.dimen.sw_2dp))
                                .size(dimensionResource(R.dimen.sw_8dp))
                                .background(MaterialTheme.colorScheme.auxAlert, CircleShape)
                        )
                    }
                }
            }
        }
    }
}
