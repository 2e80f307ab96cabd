/*
 * Renders one chat card message as a rounded, dark-masked column with optional body text and an
 * optional dress-up action button. Long-pressing a card with non-blank body opens a copy popup
 * whose visibility is local state, and copying hands the body to the caller. The button calls back
 * with the message id and the card only when it is not busy and the dress-up item is unlocked or
 * purchasable. While busy, the button keeps its label's size but hides it behind a small progress
 * indicator.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.coin.CoinContainer
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.asDp
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.chatCardOverlayGradientBrush
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.compose.chat.data.model.ChatCard
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chats.ChatPopup
import com.norlenex.ai.resources.R

@Composable
internal fun ChatCardView(
    chatModel: ItemChatHistoryModel.Card,
    onCardAction: (messageId: String, card: ChatCard) -> Unit,
    onCopyClick: (String) -> Unit,
    modifier: Modifier = Modifier,
    isBusy: Boolean = false,
    onTap: () -> Unit = {},
) {
    val model = chatModel.card
    // Nothing at all is emitted when the card has no displayable content, so callers get no empty
    // container.
    if (!model.hasDisplayContent) return
    
    // Keyed on the message id, so if this slot is reused for another message the copy menu starts
    // closed instead of carrying over.
    var showMenu by remember(chatModel.id) { mutableStateOf(false) }
    val spacing = R.dimen.sw_8dp.asDp
    // Both backgrounds share this shape, so the gradient overlay is clipped to the same corners as
    // the mask beneath it.
    val shape = remember(spacing) { RoundedCornerShape(spacing) }
    // Content direction follows the text's first strong character, so right-to-left text lays out
    // correctly; this style is reused for both the body and the button label.
    val direction = LocalTextStyle.current.copy(textDirection = TextDirection.Content)

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.blackMask, shape)
            .background(MaterialTheme.colorScheme.chatCardOverlayGradientBrush, shape)
            .semantics {
                contentDescription = "Chat card ${chatModel.id}"
            }
            .combinedClickable(
                onLongClick = if (model.body.isNotBlank()) {
                    { showMenu = true }
                } else {
                    null
                },
                onClick = onTap,
            )
            .padding(R.dimen.sw_12dp.asDp),
        verticalArrangement = Arrangement.spacedBy(spacing),
        horizontalAlignment = Alignment.Start,
    ) {
        // The popup is always composed and only toggled by showMenu; copying closes it first, then
        // passes the current body to the caller.
        ChatPopup(
            visible = showMenu,
            onDismissRequest = { showMenu = false },
            onCopyClick = {
                showMenu = false
                onCopyClick(model.body)
            },
        )

        if (model.body.isNotBlank()) {
            AppThemeText(
                text = model.body,
                color = MaterialTheme.colorScheme.onBlackMask,
                fontSize = R.dimen.sw_16sp.asSp,
                style = direction,
            )
        }

        // The action button exists only when the card carries dress-up data.
        model.dressUp?.let { dressUpCard ->
            Button(
                onClick = {
                    if (!isBusy && (dressUpCard.isUnlocked || dressUpCard.isPurchasable)) {
                        onCardAction(chatModel.id, model)
                    }
                },
                enabled = !isBusy && (dressUpCard.isUnlocked || dressUpCard.isPurchasable),
                shape = RoundedCornerShape(R.dimen.sw_24dp.asDp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                    disabledContainerColor = if (dressUpCard.isUnlocked) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme
                            .onBlackMask
                            .copy(alpha = 0.12f)
                    },
                    disabledContentColor = if (dressUpCard.isUnlocked) {
                        MaterialTheme.colorScheme.onPrimary
                    } else {
                        MaterialTheme.colorScheme
                            .onBlackMask
                            .copy(alpha = 0.65f)
                    },
                ),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
                modifier = Modifier
                    .height(28.dp)
                    .alpha(if (dressUpCard.isUnlocked) 0.4f else 1f)
                    .semantics {
                        contentDescription = "Chat card action ${chatModel.id}"
                    },
            ) {
                // The box centres the spinner over the label row so both share one footprint.
                Box(contentAlignment = Alignment.Center) {
                    // Keeps the label's size while the busy indicator is shown on top
                    Row(
                        modifier = if (isBusy) {
                            // Zero alpha still measures and lays out the row, keeping the button
                            // width stable, while clearing semantics stops screen readers from
                            // announcing a label that cannot be seen.
                            Modifier
                                .alpha(0f)
                                .clearAndSetSemantics { }
                        } else {
                            Modifier
                        },
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        AppThemeText(
                            text = stringResource(
                                if (dressUpCard.isUnlocked) R.string.dressup_purchased else R.string.dressup_keep_outfit,
                            ),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 16.sp,
                            maxLines = 1,
                            style = direction,
                        )
                        // A price is shown only for a locked, purchasable item with a known coin
                        // count; for example coins 50, unlocked false and purchasable true shows
                        // 50, while an unlocked item drops it.
                        val coins = dressUpCard.coins?.takeIf {
                            !dressUpCard.isUnlocked && dressUpCard.isPurchasable
                        }
                        if (coins != null) {
                            CoinContainer(
                                currentCoins = coins.toLong(),
                                innerPadding = PaddingValues(horizontal = 4.dp, vertical = 2.dp),
                                imageSize = R.dimen.sw_14dp.asDp,
                                fontSize = 12.sp,
                                lineHeight = 16.sp,
                            )
                        }
                    }

                    if (isBusy) {
                        // LocalContentColor inside the button resolves to its current content
                        // colour, so the spinner matches the label's colour for the enabled or
                        // disabled state.
                        CircularProgressIndicator(
                            modifier = Modifier
                                .size(16.dp)
                                .semantics {
                                    contentDescription = "Chat card busy ${chatModel.id}"
                                },
                            color = LocalContentColor.current,
                            strokeWidth = 2.dp,
                        )
                    }
                }
            }
        }
    }
}
