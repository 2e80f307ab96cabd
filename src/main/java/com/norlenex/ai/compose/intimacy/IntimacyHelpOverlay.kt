/*
 * Shows a full-screen dimmed help overlay with a header row holding an icon button and a rounded
 * panel with a title and body text from string resources. A tap on the backdrop or on the icon
 * button calls onDismiss. HelpIconPreview is a separate standalone help icon.
 */
package com.norlenex.ai.compose.intimacy

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.HelpStd
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.resources.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.string.RegexStyledStringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.backgroundDarkerMain
import com.norlenex.ai.comp.theme.fontTitleLight

/**
 * Draws the help icon at 20dp, tinted with the theme's onBlackMask color.
 */
val HelpIconPreview: @Composable () -> Unit = {
    Icon(
        IconPack.HelpStd,
        null,
        Modifier.size(dimensionResource(R.dimen.sw_20dp)),
        tint = MaterialTheme.colorScheme.onBlackMask
    )
}

/**
 * Has no internal state; hiding the overlay is left to the caller's onDismiss.
 */
@Composable
fun IntimacyHelpOverlay(
    onDismiss: () -> Unit,
) {
    // The 80% backdrop covers the screen and catches taps anywhere. The panel has no click handler
    // of its own, so a tap on it also reaches this box and dismisses.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.backgroundDarkerMain.copy(alpha = 0.8f))
            .noEffectClickable(onClick = debounceInteraction(onClick = onDismiss))
    ) {
        // Status-bar padding keeps the header row and panel below the system bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .windowInsetsPadding(WindowInsets.statusBars),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // 标题栏
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(R.dimen.sw_48dp))
                    .padding(
                        start = dimensionResource(R.dimen.sw_8dp),
                        end = dimensionResource(R.dimen.sw_16dp),
                        top = dimensionResource(R.dimen.sw_8dp),
                        bottom = dimensionResource(R.dimen.sw_8dp)
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // An empty 24dp placeholder with 4dp end padding at the start; the weight spacer
                // after it pushes the icon button toward the end.
                Spacer(
                    modifier = Modifier
                        .padding(end = dimensionResource(R.dimen.sw_4dp))
                        .size(dimensionResource(R.dimen.sw_24dp))
                )
                Spacer(modifier = Modifier.weight(1f))
                // Dismisses with its own debounce and the same callback as the backdrop tap.
                IconButton(
                    onClick = debounceInteraction(onClick = onDismiss),
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.sw_28dp))
                ) {
                    // Color.Unspecified leaves the drawable in its own colors instead of tinting
                    // it.
                    Icon(
                        painter = painterResource(R.drawable.ic_float_window_ai_advice),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        tint = Color.Unspecified
                    )
                }
                // An 8dp spacer and an empty 28dp box follow the button. With the row's 16dp end
                // padding, the button sits 28 + 8 + 16 = 52dp from the end edge.
                Spacer(
                    modifier = Modifier
                        .width(dimensionResource(R.dimen.sw_8dp))
                )
                Box(
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.sw_28dp))
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {

                // This weight spacer and the fixed 56dp spacer after the panel push the 252dp
                // panel to the end, leaving a 56dp margin.
                Spacer(
                    modifier = Modifier
                        .weight(1f)
                )

                // Moved up 2dp to sit close under the header row; offset changes only the drawn
                // position, so the rows keep their layout. The fill uses a fixed color at 70%
                // opacity with 16dp corners. Padding comes after the background, so the text is
                // inset 24dp horizontally and 16dp vertically.
                Column(
                    modifier = Modifier
                        .offset(
                            y = -dimensionResource(R.dimen.sw_2dp),
                        )
                        .width(dimensionResource(R.dimen.sw_252dp))
                        .background(
                            Color(0xFF333333).copy(0.7f),
                            RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))
                        )
                        .padding(
                            horizontal = dimensionResource(R.dimen.sw_24dp),
                            vertical = dimensionResource(R.dimen.sw_16dp),
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The title is centered across the panel's full inner width at 14sp medium
                    // weight.
                    AppThemeText(
                        text = stringResource(R.string.intimacy_help_overlay_title),
                        color = MaterialTheme.colorScheme.fontTitleLight,
                        fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        lineHeight = dimensionResourceSp(R.dimen.sw_18sp)
                    )
                    Spacer(
                        modifier = Modifier
                            .height(dimensionResource(R.dimen.sw_8dp))
                    )
                    // The same body resource is used both as the base string and as the text of a
                    // bold regex-styled parameter. The resulting annotated text renders at 12sp
                    // with 80% opacity.
                    AppThemeText(
                        text = stringResourceParamsAnnotated(
                            R.string.intimacy_help_overlay_body,
                            RegexStyledStringResourceParamModel(
                                text = stringResource(R.string.intimacy_help_overlay_body),
                                style = SpanStyle(fontWeight = FontWeight.Bold)
                            )
                        ),
                        color = MaterialTheme.colorScheme.fontTitleLight.copy(alpha = 0.8f),
                        fontSize = dimensionResourceSp(R.dimen.sw_12sp),
                        lineHeight = dimensionResourceSp(R.dimen.sw_18sp)
                    )
                }

                Spacer(
                    modifier = Modifier
                        .width(dimensionResource(R.dimen.sw_56dp))
                )
            }
        }
    }
}
