package com.norlenex.ai.compose.renewal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

@ThemePreviews
@Composable
private fun LimitedTimeOfferContentPreview() {
    AppTheme {
    }
}

@ThemePreviews
@Composable
private fun LimitedTimeCountdownPreview() {
    // Use mutableLongStateOf to allow state changes in preview
    var remainingTimeMs by remember { mutableLongStateOf(3661000L) } // 1 hour, 1 minute, 1 second

    // Countdown logic
    LaunchedEffect(Unit) {
        // Keyed on Unit, this loop starts once and is cancelled when the preview leaves
        // composition. It ends exactly at 0 because 3661000 is a whole number of seconds.
        while (remainingTimeMs > 0) {
            // Subtracting before the delay means 3660000 shows at once, so the first second is
            // never displayed.
            remainingTimeMs -= 1000
            delay(1.seconds)
        }
    }

    AppTheme {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.primary),
            contentAlignment = Alignment.Center
        ) {
            LimitedTimeCountdown(
                remainingTimeMs = remainingTimeMs
            )
        }
    }
}
