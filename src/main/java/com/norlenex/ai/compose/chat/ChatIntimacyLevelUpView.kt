/*
 * Shows a chat banner about an intimacy level change: a translucent black rounded card, a gradient
 * fill and border, two heart images, and a row with the message and an optional Upgrade button.
 * The message text is built so that each intimacy level string found in it is underlined, bold and
 * clickable. A link tap calls onUpgradeClick(false) and the button calls onUpgradeClick(true), so
 * one callback tells the caller which was tapped. While the button is shown,
 * onTrackIntimacyHintShow runs when the button enters composition. The preview stacks three
 * variants that share one click counter.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.chatIntimacyBackgroundGradientBrush
import com.norlenex.ai.comp.theme.chatIntimacyBorderGradientBrush
import com.norlenex.ai.comp.theme.intimacyPrimary
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.resources.R

/**
 * content is shown as given, and intimacyLevelStrings are the substrings to turn into links.
 * onTrackIntimacyHintShow defaults to a no-op, so callers that do no tracking may leave it out.
 */
@Composable
fun ChatIntimacyLevelUpView(
    modifier: Modifier = Modifier,
    content: String,
    intimacyLevelStrings: List<String>,
    showUpgradeButton: Boolean,
    onUpgradeClick: (isUpgradeClick: Boolean) -> Unit,
    onTrackIntimacyHintShow: () -> Unit = {},
) {
    // Clipping comes before the background so the 80% black fill follows the 8dp rounded corners.
    // Children of a Box draw in the order declared, so each later child draws over the earlier
    // ones.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .background(Color.Black.copy(alpha = 0.8f)),
        contentAlignment = Alignment.TopStart
    ) {
        // matchParentSize takes the size the Row gives the card and never enlarges it. The border
        // uses the same 8dp radius as the clip so the two edges line up.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    brush = MaterialTheme.colorScheme.chatIntimacyBackgroundGradientBrush
                )
                .border(
                    width = dimensionResource(R.dimen.sw_1dp),
                    brush = MaterialTheme.colorScheme.chatIntimacyBorderGradientBrush,
                    shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
                )
        )

        // The 200dp start padding and 40dp end padding keep the large heart toward the end edge.
        // ContentScale.Crop fills its box without stretching the image.
        Image(
            painter = painterResource(R.drawable.ic_chat_intimacy_heart_large),
            contentDescription = null,
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.sw_200dp),
                    end = dimensionResource(R.dimen.sw_40dp)
                )
                .width(dimensionResource(R.dimen.sw_120dp))
                .matchParentSize()
                .align(Alignment.TopEnd),
            alignment = Alignment.TopEnd,
            contentScale = ContentScale.Crop
        )

        // Declared before the Row, so the small heart sits under the text and button.
        Image(
            painter = painterResource(R.drawable.ic_chat_intimacy_heart_small),
            contentDescription = null,
            modifier = Modifier.align(Alignment.BottomCenter),
            alignment = Alignment.TopStart,
            contentScale = ContentScale.Crop
        )

        // The Row is the only child not sized by matchParentSize, so its padded content decides
        // how big the card is.
        Row(
            modifier = Modifier.padding(dimensionResource(R.dimen.sw_16dp)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Every link uses this one tag. The click itself is handled by the listener, not by
            // the tag.
            val linkIntimacyTag = "intimacy_level"

            val annotatedString = buildAnnotatedString {
                append(content)

                // 为 content 中出现的 intimacyLevelStrings 设置可点击链接和样式
                intimacyLevelStrings.forEach { key ->
                    val start = content.indexOf(key, ignoreCase = true)
                    if (start != -1) {
                        addLink(
                            LinkAnnotation.Clickable(
                                tag = linkIntimacyTag,
                                linkInteractionListener = LinkInteractionListener {
                                    // false marks a tap on the highlighted level text rather than
                                    // on the button.
                                    onUpgradeClick(false)
                                }
                            ),
                            start,
                            start + key.length
                        )
                        // The style covers the same range as the link, so the underlined text is
                        // exactly the clickable text.
                        addStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colorScheme.intimacyPrimary,
                                fontWeight = FontWeight.Bold,
                                textDecoration = TextDecoration.Underline
                            ),
                            start = start,
                            end = start + key.length
                        )
                    }
                }
            }

            // weight(1f) gives the text the width left after the spacer and button, so long
            // messages wrap instead of pushing the button out. Font size and line height take the
            // numbers of the dimension resources as sp.
            AppThemeText(
                text = annotatedString,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.textStyle.copy(
                    color = Color.White,
                    fontSize = dimensionResource(R.dimen.sw_13sp).value.sp,
                    lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
                )
            )

            if (showUpgradeButton) {
                // Keyed on Unit, this runs once while the button stays in composition. If
                // showUpgradeButton turns false and then true again, it runs again.
                LaunchedEffect(Unit) {
                    onTrackIntimacyHintShow()
                }
                // The spacer is added only with the button, so the text has no trailing gap when
                // the button is hidden.
                Spacer(Modifier.width(dimensionResource(R.dimen.sw_16dp)))
                // sizeIn sets only minimums, so the button can grow to fit its label. The small
                // padding keeps it compact.
                Button(
                    onClick = {
                        onUpgradeClick(true)
                    },
                    modifier = Modifier.sizeIn(
                        minWidth = dimensionResource(R.dimen.sw_66dp),
                        minHeight = dimensionResource(R.dimen.sw_26dp)
                    ),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.White,
                        contentColor = MaterialTheme.colorScheme.intimacyPrimary
                    ),
                    contentPadding = PaddingValues(
                        horizontal = dimensionResource(R.dimen.sw_8dp),
                        vertical = dimensionResource(R.dimen.sw_2dp)
                    )
                ) {
                    // The label is a fixed literal, not a string resource.
                    AppThemeText(text = "Upgrade")
                }
            }
        }
    }
}

@ThemePreviews
@Composable
private fun ChatIntimacyHintViewPreview() {
    val intimacyLevelStrings = listOf(
        "Lv1-Friend",
        "Lv2-Best-Friend",
        "Lv3-Lover",
    )
    // The counter is remembered in the preview. It goes up on both link and button taps because
    // the preview ignores the Boolean.
    val clickCount = remember { mutableIntStateOf(0) }

    AppTheme {
        Column(
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
            horizontalAlignment = Alignment.Start
        ) {
            AppThemeText(
                text = "Click count: ${clickCount.intValue}",
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp
                )
            )
            // "Lv1-Friend" appears in the text, so it becomes a link. The button is shown, and the
            // tracking callback stays the default no-op.
            ChatIntimacyLevelUpView(
                content = "Upgraded to Lv1-Friend, your relationship has become closer. Want to level up faster?",
                intimacyLevelStrings = intimacyLevelStrings,
                showUpgradeButton = true,
                onUpgradeClick = {
                    clickCount.intValue++
                }
            )
            // Highlights "Lv2-Best-Friend" with no button, so only the link can raise the counter.
            ChatIntimacyLevelUpView(
                content = "Upgraded to Lv2-Best-Friend, your relationship has become closer.",
                intimacyLevelStrings = intimacyLevelStrings,
                showUpgradeButton = false,
                onUpgradeClick = {
                    clickCount.intValue++
                }
            )
            // None of the keys appear in this text, so it renders plain with nothing clickable.
            ChatIntimacyLevelUpView(
                content = "Your intimacy has reached its final level. A lasting bond has been formed — you're together forever.",
                intimacyLevelStrings = intimacyLevelStrings,
                showUpgradeButton = false,
                onUpgradeClick = {
                    clickCount.intValue++
                }
            )
        }
    }
}
