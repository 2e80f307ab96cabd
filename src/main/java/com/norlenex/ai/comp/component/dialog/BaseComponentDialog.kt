/*
 * Shows a modal dialog with a rounded card that holds an optional centered title, a scrollable
 * body text and an action area supplied by the caller, with a round close button drawn over the
 * card's top-right corner. Back press and taps outside are turned off, so onDismissRequest is
 * reached only through the close button or through code the caller places in actionArea.
 */
package com.norlenex.ai.comp.component.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.text.AnnotatedStringCombine
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.icon
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.resources.R

/**
 * The text parameter carries both the annotated string and the inline content map that resolves
 * its placeholders. A null textAlign falls back to TextAlign.Start.
 */
@Composable
fun BaseComponentDialog(
    onDismissRequest: () -> Unit,
    title: AnnotatedString? = null,
    text: AnnotatedStringCombine,
    textAlign: TextAlign? = null,
    actionArea: @Composable BoxScope.() -> Unit,
) {
    // With usePlatformDefaultWidth set to false, the platform's default dialog width is dropped,
    // so the dialog's width comes from the padded full-width Box below.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // A Box stacks its children, which lets the close button sit over the card. The horizontal
        // padding from R.dimen.sw_32dp keeps the card away from the screen edges.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.sw_32dp))
        ) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            ) {
                // spacedBy puts the gap only between children that are present, so a missing title
                // adds no leading gap.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(dimensionResource(R.dimen.sw_24dp)),
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_16dp)),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    if (title != null) {
                        // dimensionResource returns a Dp, and its numeric value is reused as sp; a
                        // resource resolving to 18 dp gives 18.sp.
                        AppThemeText(
                            text = title,
                            style = MaterialTheme.typography.titleLarge.copy(
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center,
                            ),
                        )
                    }
                    // heightIn comes before verticalScroll, so the scroll viewport is capped at
                    // R.dimen.sw_300dp and longer text scrolls inside it instead of growing the
                    // card.
                    BasicText(
                        text = text.annotatedString,
                        modifier = Modifier
                            .heightIn(max = dimensionResource(R.dimen.sw_300dp))
                            .verticalScroll(rememberScrollState()),
                        style = MaterialTheme.textStyle.copy(
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                            textAlign = textAlign ?: TextAlign.Start,
                            lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
                        ),
                        inlineContent = text.inlineContentMap
                    )
                    // The action area gets a BoxScope receiver, so its content can use align, and
                    // by default it is centered across the card's full width.
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        actionArea()
                    }
                }
            }
            // This is the outer Box's second child, so it draws above the card, pinned to the
            // top-end corner. Padding comes first, then clip and clickable, so the touch area and
            // ripple are the circle inside the padding.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(dimensionResource(R.dimen.sw_8dp))
                    .clip(CircleShape)
                    .clickable(onClick = onDismissRequest)
            ) {
                // The icon's color comes from the theme's icon color, not from the card's content
                // color.
                Icon(
                    imageVector = IconPack.Close,
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                    tint = MaterialTheme.colorScheme.icon
                )
            }
        }
    }
}

@Preview
@Composable
fun BaseComponentDialogPreview() {
    AppTheme {
    }
}
