/*
 * Draws a small dark rounded pill with an icon beside the chat-resumed message, and screen readers
 * announce it when it appears. The row grows with its content but never shrinks below its minimum
 * width and height. The icon and text are centered together as one group.
 */
package com.norlenex.ai.compose.iaa.chatlimit

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.theme.auxLightPurple
import com.norlenex.ai.resources.R

/**
 * Fixed background color, not taken from the theme, so it looks the same in every color scheme.
 */
private val ResumedFeedbackBackground = Color(0xCC000000)

@Composable
internal fun ChatResumedFeedback(modifier: Modifier = Modifier) {
    // Modifier order matters: minimum size and background come before padding, so the background
    // covers the padded area and the padding insets the content inside it.
    Row(
        modifier = modifier
            .widthIn(min = dimensionResource(R.dimen.sw_144dp))
            .heightIn(min = dimensionResource(R.dimen.sw_52dp))
            .background(
                color = ResumedFeedbackBackground,
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)),
            )
            .padding(dimensionResource(R.dimen.sw_16dp))
            .semantics(mergeDescendants = true) {
                // Merging descendants makes the icon and text one accessibility node. The polite
                // live region lets screen readers announce the message without interrupting speech
                // in progress.
                liveRegion = LiveRegionMode.Polite
            },
        horizontalArrangement = Arrangement.spacedBy(
            dimensionResource(R.dimen.sw_4dp),
            Alignment.CenterHorizontally,
        ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative: a null content description leaves the text as the only spoken
        // content.
        Image(
            painter = painterResource(R.drawable.ic_chat_ad_resumed),
            contentDescription = null,
            modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
        )
        // Font size and line height come from dimension resources rather than fixed sp values.
        Text(
            text = stringResource(R.string.chat_limit_resumed),
            color = MaterialTheme.colorScheme.auxLightPurple,
            fontSize = dimensionResourceSp(R.dimen.sw_14sp),
            fontWeight = FontWeight.Normal,
            letterSpacing = 0.sp,
            textAlign = TextAlign.Center,
            lineHeight = dimensionResourceSp(R.dimen.sw_20sp),
        )
    }
}
