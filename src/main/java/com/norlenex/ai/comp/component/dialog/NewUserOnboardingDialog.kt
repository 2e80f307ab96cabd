/*
 * Shows a welcome dialog for new users that cannot be dismissed by the back button or by tapping
 * outside, and offers a single button whose click runs the caller's onMeetNowClick.
 * NewUserOnboardingDialog only supplies the Dialog window and centers NewUserOnboardingContent
 * inside it, and the preview renders that content directly without a window. The content holds no
 * state: matchCount only fills the message text. Its outer Box draws the rounded card first,
 * pushed down by top padding, and then draws the "Hi" image and the coin row, which therefore
 * paint over the card's top edge.
 */
package com.norlenex.ai.comp.component.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.comp.theme.newUserCoinDialogBackground
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.resources.R

/**
 * Wraps the onboarding card in a full-window Dialog; the caller must remove this composable from
 * composition to close it, because no dismiss path reaches the caller.
 */
@Composable
fun NewUserOnboardingDialog(
    matchCount: Int,
    onMeetNowClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // onDismissRequest is empty and both dismiss flags are false, so the user can leave only
    // through the button. usePlatformDefaultWidth = false lets the window span the full width, and
    // the content's own horizontal padding sets the side margins instead.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // fillMaxSize with Center places the card in the middle of the window on both axes; the
        // caller's modifier goes to the content, not to this Box.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Forwards all three parameters unchanged, so any sizing or padding in modifier
            // applies to the content's outer Box.
            NewUserOnboardingContent(
                matchCount = matchCount,
                onMeetNowClick = onMeetNowClick,
                modifier = modifier
            )
        }
    }
}

/**
 * Builds the card and its overlapping decorations. The layers are drawn in declaration order, so a
 * later child paints over an earlier one wherever they overlap.
 */
@Composable
fun NewUserOnboardingContent(
    matchCount: Int,
    onMeetNowClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // TopCenter puts the "Hi" image and the coin row, both declared after the card, at the very
    // top of this Box. The card starts lower because of its own top padding, so those images sit
    // across its top edge.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.sw_32dp)),
        contentAlignment = Alignment.TopCenter
    ) {
        // Main dialog container
        Box(
            modifier = Modifier
                .padding(top = dimensionResource(R.dimen.sw_32dp))
                .fillMaxWidth()
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_20dp)))
                .background(MaterialTheme.colorScheme.surface),
            contentAlignment = Alignment.TopStart
        ) {
            // matchParentSize takes the card's size without adding to it, so the card's height
            // comes from the padded content Column further down, and this Column only supplies the
            // background layer.
            Column(
                modifier = Modifier
                    .matchParentSize(),
                verticalArrangement = Arrangement.Top
            ) {
                // weight(1f) is the only child, so this Box fills the whole Column. Its theme
                // color therefore covers the card's surface color everywhere, inside the rounded
                // clip set on the card.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.newUserCoinDialogBackground)
                )
            }

            ///////////////////////////////////////////////////////////////////////////
            // 8dp from the left, 100dp in size
            ///////////////////////////////////////////////////////////////////////////
            Image(
                painter = painterResource(R.drawable.stub_new_user_coin_top_start),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = dimensionResource(R.dimen.sw_8dp))
                    .size(dimensionResource(R.dimen.sw_100dp))
            )

            ///////////////////////////////////////////////////////////////////////////
            // +Welcome
            // - title icon background
            ///////////////////////////////////////////////////////////////////////////
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = dimensionResource(R.dimen.sw_52dp)),
                contentAlignment = Alignment.TopStart
            ) {
                // Transparent white text
                AppThemeText(
                    text = buildAnnotatedString {
                        // First of two stacked copies of the title word: a solid fill at 40%
                        // white. Both copies sit at TopStart in the same Box, so they start at the
                        // same point.
                        withStyle(
                            SpanStyle(
                                color = Color.White.copy(alpha = 0.4f),
                                fontSize = dimensionResourceSp(R.dimen.sw_52sp),
                                fontWeight = FontWeight.ExtraBold
                            )
                        ) {
                            // The same string resource, size and weight are used in both layers,
                            // so the glyphs of the two copies line up exactly.
                            append(stringResource(R.string.new_user_credits_welcome_title_en))
                        }
                    }
                )

                // Transparent white stroked text
                AppThemeText(
                    text = buildAnnotatedString {
                        // Second copy, drawn on top of the first: the same text outlined with a
                        // 2-pixel Stroke at 60% white, which adds an edge around the fainter fill.
                        withStyle(
                            SpanStyle(
                                color = Color.White.copy(alpha = 0.6f),
                                fontSize = dimensionResourceSp(R.dimen.sw_52sp),
                                fontWeight = FontWeight.ExtraBold,
                                drawStyle = Stroke(width = 2f)
                            )
                        ) {
                            // If this string resource changes, the fill layer above must keep the
                            // same resource, or the outline will no longer match the fill.
                            append(stringResource(R.string.new_user_credits_welcome_title_en))
                        }
                    }
                )
            }


            // Content with padding
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.sw_24dp))
                    .padding(
                        top = dimensionResource(R.dimen.sw_74dp),
                        bottom = dimensionResource(R.dimen.sw_24dp)
                    ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ///////////////////////////////////////////////////////////////////////////
                // Title
                ///////////////////////////////////////////////////////////////////////////
                AppThemeText(
                    text = stringResource(R.string.new_user_onboarding_title),
                    color = MaterialTheme.colorScheme.fontTitle,
                    fontSize = dimensionResourceSp(R.dimen.sw_24sp),
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center,
                    lineHeight = dimensionResourceSp(R.dimen.sw_30sp)
                )

                // The message below passes matchCount to stringResourceParams, paired with the
                // name "count"; with the preview's value of 6, that named parameter receives 6.
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))

                ///////////////////////////////////////////////////////////////////////////
                // Message
                ///////////////////////////////////////////////////////////////////////////
                AppThemeText(
                    text = stringResourceParams(
                        R.string.new_user_onboarding_message,
                        StringResourceParamModel("count", matchCount)
                    ),
                    color = MaterialTheme.colorScheme.fontTitle,
                    fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                    textAlign = TextAlign.Center,
                    lineHeight = dimensionResourceSp(R.dimen.sw_20sp)
                )

                // Same spacer resource as above the message, so the message sits evenly between
                // the title and the button.
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)))

                ///////////////////////////////////////////////////////////////////////////
                // Button
                ///////////////////////////////////////////////////////////////////////////
                Button(
                    onClick = onMeetNowClick,
                    modifier = Modifier
                        .widthIn(min = dimensionResource(R.dimen.sw_192dp))
                        .height(dimensionResource(R.dimen.sw_48dp)),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                        contentColor = MaterialTheme.colorScheme.onPrimary
                    )
                ) {
                    // The text color is set explicitly to onPrimary, which is the same as the
                    // button's contentColor, so this label does not rely on the color the button
                    // provides to its content.
                    AppThemeText(
                        text = stringResource(R.string.new_user_onboarding_button),
                        color = MaterialTheme.colorScheme.onPrimary,
                        fontSize = dimensionResourceSp(R.dimen.sw_16sp),
                        fontWeight = FontWeight.ExtraBold
                    )
                }
            }
        }

        ///////////////////////////////////////////////////////////////////////////
        // "Hi" logo at the top center
        ///////////////////////////////////////////////////////////////////////////
        Image(
            painter = painterResource(R.drawable.ic_new_user_onboarding_hi),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .size(
                    width = dimensionResource(R.dimen.sw_80dp),
                    height = dimensionResource(R.dimen.sw_74dp)
                )
        )

        ///////////////////////////////////////////////////////////////////////////
        // Coin decoration images
        ///////////////////////////////////////////////////////////////////////////
        Row(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(x = dimensionResource(R.dimen.sw_10dp)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Left coin, aligned to the bottom of the row
            Image(
                painter = painterResource(R.drawable.stub_new_user_coin_mark),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Bottom)
                    .size(dimensionResource(R.dimen.sw_40dp))
            )
            // The row's height comes from the right coin, which is the taller item: sw_55dp plus
            // sw_9dp of padding above and below. The left coin is aligned to Bottom and is
            // smaller, so it sits lower than the right one, and this spacer sets the horizontal
            // gap between them. The whole row is shifted right by sw_10dp relative to the center.
            Spacer(
                modifier = Modifier.width(dimensionResource(R.dimen.sw_74dp))
            )

            // Right coin
            Image(
                painter = painterResource(R.drawable.stub_new_user_coin_mark),
                contentDescription = null,
                modifier = Modifier
                    .padding(vertical = dimensionResource(R.dimen.sw_9dp))
                    .size(dimensionResource(R.dimen.sw_55dp))
            )
        }
    }
}

/**
 * Preview entry under the project's ThemePreviews annotation; it needs no Dialog window because it
 * calls the content composable directly.
 */
@ThemePreviews
@Composable
private fun NewUserOnboardingDialogPreview() {
    // AppTheme supplies the MaterialTheme color scheme that the card reads, including the custom
    // newUserCoinDialogBackground and fontTitle colors.
    AppTheme {
        // matchCount is set to 6 so the message shows a filled-in count, and the click handler
        // does nothing.
        NewUserOnboardingContent(
            matchCount = 6,
            onMeetNowClick = {}
        )
    }
}
