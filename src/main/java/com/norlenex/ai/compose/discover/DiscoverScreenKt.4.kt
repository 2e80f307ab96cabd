package com.norlenex.ai.compose.discover

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.close
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.mainText
import com.norlenex.ai.resources.R

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

@Composable
fun FilterGuideOverlay(onDismiss: () -> Unit) {
    // Keyed on Unit, so the 10-second timer starts once per entry into composition and is not
    // restarted by recomposition; it calls the onDismiss captured first. Leaving composition
    // cancels it, but if the overlay stays after a tap on close, onDismiss runs again when the
    // timer fires.
    LaunchedEffect(Unit) { delay(10.seconds); onDismiss() }
    Box(modifier = Modifier.fillMaxSize()) {
        // Status bar insets are applied before the fixed padding, so the 48dp top offset is
        // measured from below the status bar.
        Box(
            modifier = Modifier
                .align(androidx.compose.ui.Alignment.TopEnd)
                .windowInsetsPadding(WindowInsets.statusBars)
                .padding(top = dimensionResource(R.dimen.sw_48dp), end = dimensionResource(R.dimen.sw_16dp))
        ) {
            Card(
                modifier = Modifier.wrapContentSize(),
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.sw_12dp), vertical = dimensionResource(R.dimen.sw_8dp)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
                ) {
                    // The Dp from dimensionResource is turned into sp by its number, so sw_14sp
                    // yields 14.sp only if it resolves to 14dp.
                    AppThemeText(stringResource(R.string.discover_filter_guide), color = MaterialTheme.colorScheme.primary, fontSize = dimensionResource(R.dimen.sw_14sp).value.sp)
                    Spacer(Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                    // Only the 12dp icon takes the dismiss tap, not the whole card.
                    Icon(
                        imageVector = IconPack.close,
                        contentDescription = "Close",
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.sw_12dp))
                            .clickable { onDismiss() },
                        tint = MaterialTheme.colorScheme.mainText
                    )
                }
            }
        }
    }
}
