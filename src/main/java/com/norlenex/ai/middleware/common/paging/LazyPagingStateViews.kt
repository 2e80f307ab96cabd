/*
 * Draws two Compose placeholders for paged lists: an empty state with an image, a message and an
 * optional action button, and a loading state with a spinner and a message. The empty state picks
 * one of two layouts. When buttonAtBottom is set and both buttonText and onButtonClick are given,
 * the image and text are centred in the area behind a button pinned to the bottom of the Box.
 * Otherwise the image, text and button stack in one centred column. Every size comes from a
 * dimension resource, and text sizes reuse a Dp resource's raw value as sp, so a 14 dp resource
 * gives 14.sp.
 */
package com.norlenex.ai.middleware.common.paging

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Add
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.resources.R

/**
 * The button appears only when both buttonText and onButtonClick are non-null, and a null
 * buttonIcon leaves the button with text alone. The imageSize default can call dimensionResource
 * because composable default values are evaluated during composition.
 */
@Composable
fun LazyPagingItemEmpty(
    modifier: Modifier = Modifier,
    @DrawableRes imageRes: Int = R.drawable.ic_empty_chats,
    @StringRes textRes: Int = R.string.global_no_chats,
    imageSize: Dp = dimensionResource(R.dimen.sw_120dp),
    buttonText: String? = null,
    buttonIcon: ImageVector? = IconPack.Add,
    buttonAtBottom: Boolean = false,
    onButtonClick: (() -> Unit)? = null
) {
    // The Box fills the width only, so its height comes from the caller's modifier and the
    // constraints of the parent.
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = androidx.compose.ui.Alignment.Center
    ) {
        // This check also smart-casts buttonText and onButtonClick to non-null for the Button
        // below. For example, buttonAtBottom = true with a null onButtonClick falls through to the
        // else branch, and that branch's own check then hides the button too.
        if (buttonAtBottom && buttonText != null && onButtonClick != null) {
            // This column fills the space the Box's constraints allow, and its single weighted
            // child takes all of that space.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
            ) {
                // weight(1f) gives this inner column the whole height of the outer column. The
                // image and text are therefore centred in the full area, and the button below, as
                // a sibling in the Box, is drawn over the bottom of that same area.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(imageRes),
                        contentDescription = null,
                        modifier = Modifier
                            .size(imageSize)
                            .padding(bottom = dimensionResource(R.dimen.sw_4dp))
                    )

                    AppThemeText(
                        text = stringResource(textRes),
                        modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.sw_32dp)),
                        color = MaterialTheme.colorScheme.descriptionText,
                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
                    )
                }
            }

            // The button is a direct child of the Box, not of the column, so align comes from
            // BoxScope and pins it to the bottom centre. Its 32 dp padding on every side keeps it
            // off the edges, and with no width modifier it is only as wide as its content plus
            // that padding.
            Button(
                onClick = onButtonClick,
                modifier = Modifier
                    .padding(
                        horizontal = dimensionResource(R.dimen.sw_32dp),
                        vertical = dimensionResource(R.dimen.sw_32dp)
                    )
                    .height(dimensionResource(R.dimen.sw_48dp))
                    .align(androidx.compose.ui.Alignment.BottomCenter),
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_24dp)),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
            ) {
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
                ) {
                    // When buttonIcon is null, no icon is drawn and the label sits alone in the
                    // row.
                    buttonIcon?.let {
                        Icon(
                            imageVector = it,
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = dimensionResource(R.dimen.sw_8dp))
                                .size(dimensionResource(R.dimen.sw_14dp)),
                            tint = MaterialTheme.colorScheme.onPrimary
                        )
                    }
                    // buttonText is already smart-cast to String here by the branch condition
                    // above.
                    AppThemeText(
                        text = buttonText,
                        color = MaterialTheme.colorScheme.onPrimary,
                        fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp
                    )
                }
            }
        } else {
            // This column has no size modifier, so it wraps its content and the Box centres it.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(imageRes),
                    contentDescription = null,
                    modifier = Modifier
                        .size(imageSize)
                        .padding(bottom = dimensionResource(R.dimen.sw_4dp))
                )

                // The 24 dp bottom gap depends only on buttonText. A non-null buttonText with a
                // null onButtonClick still leaves the gap, even though no button is drawn under
                // it.
                AppThemeText(
                    text = stringResource(textRes),
                    modifier = Modifier
                        .padding(horizontal = dimensionResource(R.dimen.sw_32dp))
                        .padding(
                            bottom = if (buttonText != null) {
                                dimensionResource(R.dimen.sw_24dp)
                            } else {
                                dimensionResource(R.dimen.sw_0dp)
                            }
                        ),
                    color = MaterialTheme.colorScheme.descriptionText,
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
                )

                // Both values must be non-null to show the button, and this check smart-casts them
                // for Button and AppThemeText.
                if (buttonText != null && onButtonClick != null) {
                    // In this layout the button has a fixed 230 dp width, unlike the bottom
                    // layout, where the width follows the content.
                    Button(
                        onClick = onButtonClick,
                        modifier = Modifier
                            .width(dimensionResource(R.dimen.sw_230dp))
                            .height(dimensionResource(R.dimen.sw_48dp)),
                        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_24dp)),
                        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
                        ) {
                            buttonIcon?.let {
                                Icon(
                                    imageVector = it,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(end = dimensionResource(R.dimen.sw_8dp))
                                        .size(dimensionResource(R.dimen.sw_14dp)),
                                    tint = MaterialTheme.colorScheme.onPrimary
                                )
                            }
                            AppThemeText(
                                text = buttonText,
                                color = MaterialTheme.colorScheme.onPrimary,
                                fontSize = dimensionResource(R.dimen.sw_18sp).value.sp,
                                fontWeight = FontWeight.Medium,
                                lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The Box fills the maximum size it is allowed and centres a column holding the spinner above the
 * message. indicatorSize defaults to the 32 dp dimension.
 */
@Composable
fun LazyPagingItemLoading(
    modifier: Modifier = Modifier,
    @StringRes textRes: Int = R.string.home_loading,
    indicatorSize: Dp = dimensionResource(R.dimen.sw_32dp)
) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = androidx.compose.ui.Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
        ) {
            // The padding comes after size in the chain, so the 24 dp bottom padding is counted
            // inside indicatorSize and does not add to it. The indeterminate spinner is drawn with
            // a 2 dp stroke in the onBlackMask colour.
            CircularProgressIndicator(
                modifier = Modifier
                    .size(indicatorSize)
                    .padding(bottom = dimensionResource(R.dimen.sw_24dp)),
                color = MaterialTheme.colorScheme.onBlackMask,
                strokeWidth = dimensionResource(R.dimen.sw_2dp)
            )

            // The 32 dp horizontal padding keeps long loading messages away from the edges, and
            // the text wraps centred.
            AppThemeText(
                text = stringResource(textRes),
                modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.sw_32dp)),
                color = MaterialTheme.colorScheme.descriptionText,
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                textAlign = TextAlign.Center,
                lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
            )
        }
    }
}

/**
 * Renders the empty state with every default: the chats image, the no-chats text and no button,
 * since buttonText is null.
 */
@ThemePreviews
@Composable
private fun LazyPagingItemEmptyPreview() {
    AppTheme {
        LazyPagingItemEmpty()
    }
}

/**
 * Renders the loading state with its default text and a 32 dp spinner.
 */
@ThemePreviews
@Composable
private fun LazyPagingItemLoadingPreview() {
    AppTheme {
        LazyPagingItemLoading()
    }
}
