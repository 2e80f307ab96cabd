/*
 * Builds two modal dialogs for rewarded ads: one asks the user to watch an ad for a coin reward,
 * and the other offers a base coin payout or a doubled one. Each public dialog wraps a matching
 * public Content composable in a Dialog, and both Content composables fill one private scaffold
 * that has a title, a subtitle slot, an illustration slot and an actions slot. A single isLoading
 * flag passes from the dialog down to every dismissal path and action button, disabling them and
 * swapping one button's label for a spinner. All callbacks come from the caller, and the
 * composables hold no state besides remembered interaction sources and scroll state.
 */
package com.norlenex.ai.compose.iaa

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.iaaActionGreen
import com.norlenex.ai.comp.theme.iaaDialogBackground
import com.norlenex.ai.comp.theme.iaaDialogClose
import com.norlenex.ai.comp.theme.iaaDialogSecondaryAction
import com.norlenex.ai.comp.theme.onGradientButton
import com.norlenex.ai.comp.theme.onSurfaceText
import com.norlenex.ai.compose.chat.component.CoinTextUtils
import com.norlenex.ai.resources.R

/**
 * Prompts users to watch a rewarded short ad to unlock content.
 */
@Composable
fun IaaUnlockAdDialog(
    rewardCoins: Int,
    onWatchClick: () -> Unit,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
) {
    // Back presses and taps outside the dialog reach this lambda, and while isLoading is true they
    // are dropped, so the dialog cannot be closed this way until loading ends. Turning off the
    // platform default width lets the scaffold's own fixed card width apply.
    Dialog(
        onDismissRequest = {
            if (!isLoading) onDismissRequest()
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // The same isLoading value is passed on, so the close icon, button and link inside the
        // card are disabled in step with the outer dismiss guard.
        IaaUnlockAdDialogContent(
            rewardCoins = rewardCoins,
            onWatchClick = onWatchClick,
            onDismissRequest = onDismissRequest,
            modifier = modifier,
            isLoading = isLoading,
        )
    }
}

/**
 * Renders the unlock prompt without a Dialog window, which is how the preview below calls it. The
 * card gets a minimum height from sw_340dp, chained after any caller modifier.
 */
@Composable
fun IaaUnlockAdDialogContent(
    rewardCoins: Int,
    onWatchClick: () -> Unit,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
) {
    // The watch button and the no-thanks link both go into the actions slot. The link calls the
    // same onDismissRequest as the close icon and the outer Dialog, and it is disabled with them
    // while loading. The button's disabled colors equal its enabled ones, so while loading it
    // keeps its green look and only its content changes.
    IaaRewardDialogScaffold(
        modifier = modifier.heightIn(min = dimensionResource(R.dimen.sw_340dp)),
        title = stringResource(R.string.iaa_watch_short_ad_unlock_title),
        subtitle = { UnlockAdSubtitle(rewardCoins) },
        illustration = { IaaClapperboardIllustration() },
        actions = {
            Button(
                onClick = onWatchClick,
                enabled = !isLoading,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(R.dimen.sw_40dp)),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.iaaActionGreen,
                    contentColor = MaterialTheme.colorScheme.onSurfaceText,
                    disabledContainerColor = MaterialTheme.colorScheme.iaaActionGreen,
                    disabledContentColor = MaterialTheme.colorScheme.onSurfaceText,
                ),
                contentPadding = PaddingValues(
                    horizontal = dimensionResource(R.dimen.sw_24dp),
                ),
            ) {
                // The spinner is sized from the sw_18dp resource, so it fits inside the button's
                // fixed height in place of the label.
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_18dp)),
                        strokeWidth = dimensionResource(R.dimen.sw_2dp),
                        color = MaterialTheme.colorScheme.onSurfaceText,
                    )
                } else {
                    AppThemeText(
                        text = stringResource(R.string.iaa_watch_now),
                        fontSize = dimensionResourceSp(R.dimen.sw_16sp),
                        fontWeight = FontWeight.Medium,
                        lineHeight = dimensionResourceSp(R.dimen.sw_24sp),
                    )
                }
            }
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
            AppThemeText(
                text = stringResource(R.string.iaa_no_thanks),
                color = MaterialTheme.colorScheme.iaaDialogSecondaryAction,
                fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                textDecoration = TextDecoration.Underline,
                lineHeight = dimensionResourceSp(R.dimen.sw_20sp),
                modifier = Modifier.clickable(
                    enabled = !isLoading,
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onDismissRequest,
                ),
            )
        },
        onDismissRequest = onDismissRequest,
        dismissEnabled = !isLoading,
    )
}

/**
 * Lets the user take the base coin reward or a doubled one.
 */
@Composable
fun IaaDoubleRewardDialog(
    baseRewardCoins: Int,
        doubledRewardCoins: Int,
        onBaseRewardClick: () -> Unit,
        onDoubleRewardClick: () -> Unit,
        onDismissRequest: () -> Unit,
        modifier: Modifier = Modifier,
        isLoading: Boolean = false,
) {
    // As in the unlock dialog, system dismissal is ignored while loading, and the platform width
    // is turned off so the scaffold sets the card width.
    Dialog(
        onDismissRequest = {
            if (!isLoading) onDismissRequest()
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        IaaDoubleRewardDialogContent(
            baseRewardCoins = baseRewardCoins,
            doubledRewardCoins = doubledRewardCoins,
            onBaseRewardClick = onBaseRewardClick,
            onDoubleRewardClick = onDoubleRewardClick,
            onDismissRequest = onDismissRequest,
            modifier = modifier,
            isLoading = isLoading,
        )
    }
}

/**
 * Both coin amounts come from the caller, and nothing here checks that doubledRewardCoins is twice
 * baseRewardCoins, as the preview's 3 and 6 happen to be. There is no no-thanks link, so the close
 * icon and the outer Dialog are the only ways to dismiss.
 */
@Composable
fun IaaDoubleRewardDialogContent(
    baseRewardCoins: Int,
    doubledRewardCoins: Int,
    onBaseRewardClick: () -> Unit,
    onDoubleRewardClick: () -> Unit,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
) {
    // The two reward buttons sit side by side in the actions slot, spaced by sw_8dp, and share the
    // same fixed width and height resources.
    IaaRewardDialogScaffold(
        modifier = modifier.heightIn(min = dimensionResource(R.dimen.sw_368dp)),
        title = stringResource(R.string.iaa_double_reward_title),
        subtitle = { DoubleRewardSubtitle() },
        illustration = { IaaCoinStackIllustration() },
        actions = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Clearing the default content padding gives the label the full fixed button
                // width. This outlined button has no custom disabled colors and keeps its label
                // while loading, because only the doubled button shows the spinner.
                OutlinedButton(
                    onClick = onBaseRewardClick,
                    enabled = !isLoading,
                    modifier = Modifier
                        .width(dimensionResource(R.dimen.sw_127dp))
                        .height(dimensionResource(R.dimen.sw_56dp)),
                    shape = CircleShape,
                    border = BorderStroke(
                        width = dimensionResource(R.dimen.sw_1dp),
                        color = MaterialTheme.colorScheme.iaaActionGreen,
                    ),
                    contentPadding = PaddingValues(),
                ) {
                    // The label is drawn in the action green to match the outlined border.
                    RewardButtonText(
                        coins = baseRewardCoins,
                        color = MaterialTheme.colorScheme.iaaActionGreen,
                    )
                }
                // This is the filled option, and its disabled colors equal its enabled ones, so it
                // looks unchanged while loading.
                Button(
                    onClick = onDoubleRewardClick,
                    enabled = !isLoading,
                    modifier = Modifier
                        .width(dimensionResource(R.dimen.sw_127dp))
                        .height(dimensionResource(R.dimen.sw_56dp)),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.iaaActionGreen,
                        contentColor = MaterialTheme.colorScheme.onSurfaceText,
                        disabledContainerColor = MaterialTheme.colorScheme.iaaActionGreen,
                        disabledContentColor = MaterialTheme.colorScheme.onSurfaceText,
                    ),
                    contentPadding = PaddingValues(),
                ) {
                    // isLoading does not record which button was tapped, so the spinner appears on
                    // this button even after a tap on the base reward.
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(dimensionResource(R.dimen.sw_18dp)),
                            strokeWidth = dimensionResource(R.dimen.sw_2dp),
                            color = MaterialTheme.colorScheme.onSurfaceText,
                        )
                    } else {
                        RewardButtonText(
                            coins = doubledRewardCoins,
                            color = MaterialTheme.colorScheme.onSurfaceText,
                        )
                    }
                }
            }
        },
        onDismissRequest = onDismissRequest,
        dismissEnabled = !isLoading,
    )
}

/**
 * Lays out the shared card. A full-size Box centers a fixed-width card, a close icon is pinned to
 * its top-end corner, and a scrollable Column stacks the title, subtitle, illustration and actions
 * with fixed spacers between them. dismissEnabled gates only the close icon, because the outer
 * Dialog guard is set by the callers.
 */
@Composable
private fun IaaRewardDialogScaffold(
    title: String,
    subtitle: @Composable () -> Unit,
    illustration: @Composable () -> Unit,
    actions: @Composable () -> Unit,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    dismissEnabled: Boolean = true,
) {
    // Filling the whole dialog window and centering is what places the card, since the Dialog was
    // opened without the platform default width.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Modifier order matters here. The caller's modifier, a minimum height from the Content
        // functions, comes before the fixed width. clip precedes background, so the fill gets the
        // rounded corners, and padding follows background, so it insets the content within the
        // colored card.
        Box(
            modifier = modifier
                .width(dimensionResource(R.dimen.sw_310dp))
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)))
                .background(MaterialTheme.colorScheme.iaaDialogBackground)
                .padding(
                    start = dimensionResource(R.dimen.sw_24dp),
                    top = dimensionResource(R.dimen.sw_32dp),
                    end = dimensionResource(R.dimen.sw_24dp),
                    bottom = dimensionResource(R.dimen.sw_24dp),
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // The offset moves the icon up and toward the end, into the card's padding near the
            // corner, without changing the layout. Because clickable comes after size, the touch
            // area is just the icon's own size. indication null removes the ripple, and no content
            // description is set.
            Icon(
                imageVector = IconPack.Close,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(
                        x = dimensionResource(R.dimen.sw_12dp),
                        y = -dimensionResource(R.dimen.sw_20dp),
                    )
                    .size(dimensionResource(R.dimen.sw_16dp))
                    .clickable(
                        enabled = dismissEnabled,
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onDismissRequest,
                    ),
                tint = MaterialTheme.colorScheme.iaaDialogClose,
            )

            // Vertical scrolling lets the content scroll when the window is too short for it.
            // widthIn caps the column's width inside the card's padded area.
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .verticalScroll(rememberScrollState())
                    .widthIn(
                        max = dimensionResource(R.dimen.sw_262dp),
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                AppThemeText(
                    text = title,
                    color = MaterialTheme.colorScheme.headlineText,
                    fontSize = dimensionResourceSp(R.dimen.sw_20sp),
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    lineHeight = dimensionResourceSp(R.dimen.sw_28sp),
                )
                // The spacers fix the vertical rhythm, with an sw_8dp gap under the title and
                // sw_40dp gaps above and below the illustration.
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
                subtitle()
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_40dp)))
                illustration()
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_40dp)))
                actions()
            }
        }
    }
}

/** The unlock dialog's art: a clapperboard, 120 by 80 dp. */
@Composable
private fun IaaClapperboardIllustration() {
    Image(
        painter = painterResource(id = R.drawable.ill_iaa_unlock_ad),
        contentDescription = null,
        modifier = Modifier.size(
            width = dimensionResource(id = R.dimen.sw_120dp),
            height = dimensionResource(id = R.dimen.sw_80dp),
        ),
    )
}

/** The double-reward dialog's art: a stack of coins, 140 by 120 dp. */
@Composable
private fun IaaCoinStackIllustration() {
    Image(
        painter = painterResource(id = R.drawable.ill_iaa_double_reward_ad),
        contentDescription = null,
        modifier = Modifier.size(
            width = dimensionResource(id = R.dimen.sw_140dp),
            height = dimensionResource(id = R.dimen.sw_120dp),
        ),
    )
}

/**
 * Builds the unlock subtitle by handing the raw resource string, the coin count and a solid brush
 * in the onGradientButton color to CoinTextUtils.parseColoredAnnotatedText. The resulting
 * annotated text is shown together with CoinTextUtils.getInlineContentMap(), which supplies inline
 * content the text can refer to.
 */
@Composable
private fun UnlockAdSubtitle(coins: Int) {
    val annotated = CoinTextUtils.parseColoredAnnotatedText(
        rawText = stringResource(R.string.iaa_watch_short_ad_unlock_subtitle),
        coin = coins,
        brush = SolidColor(MaterialTheme.colorScheme.onGradientButton),
    )
    AppThemeText(
        text = annotated,
        color = MaterialTheme.colorScheme.headlineText,
        fontSize = dimensionResourceSp(R.dimen.sw_14sp),
        textAlign = TextAlign.Center,
        lineHeight = dimensionResourceSp(R.dimen.sw_20sp),
        inlineContent = CoinTextUtils.getInlineContentMap(),
    )
}

/**
 * Formats the subtitle by filling its named multiplier placeholder with the multiplier string,
 * then colors only the first place the multiplier appears in the result.
 */
@Composable
internal fun DoubleRewardSubtitle() {
    val multiplier = stringResource(R.string.iaa_double_reward_multiplier)
    val fullText = stringResourceParams(
        id = R.string.iaa_double_reward_subtitle,
        StringResourceParamModel("multiplier", multiplier),
    )
    val annotated = buildAnnotatedString {
        // Highlight the multiplier where it appears in the formatted text.
        val coloredStartIndex = fullText.indexOf(multiplier)
        // If the formatted text does not contain the multiplier, for instance when the resource
        // has no such placeholder, the text is shown plain with no highlight.
        if (coloredStartIndex < 0) {
            append(fullText)
        } else {
            // The text is split into the part before the match, the match and the part after it.
            // With fullText "Get x2 now" and multiplier "x2", the start index is 4, so "Get " is
            // appended plain, "x2" in the onGradientButton color, and the rest from index 6, "
            // now", plain.
            append(fullText.substring(0, coloredStartIndex))
            withStyle(SpanStyle(color = MaterialTheme.colorScheme.onGradientButton)) {
                append(multiplier)
            }
            append(fullText.substring(coloredStartIndex + multiplier.length))
        }
    }

    AppThemeText(
        text = annotated,
        color = MaterialTheme.colorScheme.headlineText,
        fontSize = dimensionResourceSp(R.dimen.sw_14sp),
        textAlign = TextAlign.Center,
        lineHeight = dimensionResourceSp(R.dimen.sw_20sp),
    )
}

/**
 * Fills the iaa_get_coins string's named coin placeholder with the given count and draws it in the
 * caller's color. Both reward buttons use this, so their labels share one format.
 */
@Composable
private fun RewardButtonText(coins: Int, color: Color) {
    AppThemeText(
        text = stringResourceParams(
            R.string.iaa_get_coins,
            StringResourceParamModel("coin", coins),
        ),
        color = color,
        fontSize = dimensionResourceSp(R.dimen.sw_14sp),
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
        lineHeight = dimensionResourceSp(R.dimen.sw_20sp),
    )
}

/**
 * Previews the unlock content with a reward of 3 coins and no-op callbacks, drawn inside AppTheme
 * and without the Dialog window.
 */
@ThemePreviews
@Composable
private fun IaaUnlockAdDialogPreview() {
    AppTheme {
        IaaUnlockAdDialogContent(
            rewardCoins = 3,
            onWatchClick = {},
            onDismissRequest = {},
        )
    }
}

/**
 * Previews the double-reward content with 3 and 6 coins and no-op callbacks. isLoading keeps its
 * default of false, so both buttons show their labels.
 */
@ThemePreviews
@Composable
private fun IaaDoubleRewardDialogPreview() {
    AppTheme {
        IaaDoubleRewardDialogContent(
            baseRewardCoins = 3,
            doubledRewardCoins = 6,
            onBaseRewardClick = {},
            onDoubleRewardClick = {},
            onDismissRequest = {},
        )
    }
}
