/*
 * Shows a bottom sheet of topic cards that lets the user switch chat mode, and owns the popup's
 * dialog state. A tap is sorted in a fixed order: the current card is ignored, a pro card sends a
 * non-VIP user to the member route, and any other card goes to applyTopicSelection in a coroutine.
 * That function receives the state holders themselves and can therefore set the selection, raise
 * the insufficient-coins dialog, or set the confirm flag, which closes the sheet through
 * onDismiss. The insufficient-coins dialog is composed after the sheet and reads the topic stored
 * for it.
 */
package com.norlenex.ai.compose.topic

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.compose.chat.data.model.TopicModel
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.resources.R
import kotlinx.coroutines.launch

/** Tag passed with the member and coin routes opened from this popup. */
private const val TOPIC_POPUP_CHECK_TAG = "chat_mode"

/**
 * Chat-mode (topic model) picker: one card per topic, drawn on the topic's three background
 * colours, the selected one outlined. A pro topic asks a non-VIP user to subscribe through
 * [onVipClick]; any other pick is saved through [onSaveTopics] by [applyTopicSelection]: a true
 * answer (not enough coins) opens [InsufficientCoinsDialog], whose action calls
 * [onGetCoinsClick]; otherwise the pick stands and the popup closes. [getText] resolves the
 * topics' i18n keys, falling back to the plain texts. [diamondBalance] is the user's coin
 * balance, null until known.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopicModelPopup(
    visible: Boolean,
    onDismiss: () -> Unit,
    isVip: Boolean,
    topicList: List<TopicModel>,
    diamondBalance: Long?,
    onSaveTopics: suspend (TopicModel) -> Boolean = { false },
    onVipClick: (entryType: MemberEntryType, needDefault: Boolean, checkTag: String?) -> Unit = { _, _, _ -> },
    onGetCoinsClick: (needDefaultCoins: Boolean, checkTag: String) -> Unit = { _, _ -> },
    getText: (String) -> String? = { null },
) {
    // Returning before any remember call means no state survives while the popup is hidden. When
    // it shows again, the dialog flags start false and the selection is read again from topicList.
    if (!visible) return
    // onSaveTopics is a suspend function, so taps launch here. Work that is still running is
    // cancelled when the popup leaves composition.
    val scope = rememberCoroutineScope()
    // Holds the topic that could not be paid for, so the dialog can name it and show its cost. The
    // empty TopicModel only fills the slot until the first shortfall.
    val insufficientCoinsItem = remember { mutableStateOf(TopicModel()) }
    val showInsufficientCoinsDialog = remember { mutableStateOf(false) }
    // Passed to applyTopicSelection together with showConfirmDialog; this composable reads neither
    // value for display.
    val pendingConfirmItem = remember { mutableStateOf(TopicModel()) }
    val showConfirmDialog = remember { mutableStateOf(false) }
    // Keyed on topicList, so a new list resets the local pick to that list's first item marked
    // isSelected. A successful pick changes only this local state until the caller supplies a new
    // list.
    val localSelectItem = remember(topicList) {
        mutableStateOf(topicList.firstOrNull { it.isSelected } ?: TopicModel())
    }
    // Uses the fallback both when the key is null and when getText returns null for it. For
    // example, an unknown key falls back to item.topic.
    fun text(key: String?, fallback: String) = key?.let(getText) ?: fallback

    // Runs on every change of the flag but acts only when it turns true, closing the sheet through
    // onDismiss.
    LaunchedEffect(showConfirmDialog.value) {
        if (showConfirmDialog.value) onDismiss()
    }

    // Swiping down or tapping the scrim only calls onDismiss; the caller's visible flag decides
    // whether the sheet goes away.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(dimensionResource(R.dimen.sw_16dp)),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
        ) {
            // The three colours from parseBackgroundColors become the start, middle and end stops
            // of the card's gradient.
            topicList.forEach { item ->
                val (start, middle, end) = item.parseBackgroundColors()
                // Cards are matched by id, so a topic stays selected even if its other fields
                // differ from the local copy.
                val selected = item.id == localSelectItem.value.id
                // The same shape clips both the gradient and the outline, so the border follows
                // the rounded corners.
                val shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Brush.linearGradient(listOf(start, middle, end)), shape)
                        .then(if (selected) Modifier.border(dimensionResource(R.dimen.sw_2dp), Color.White, shape) else Modifier)
                        .clickable {
                            // Order matters. The selected check comes first, so tapping the
                            // current card does nothing even when it is pro. The pro check comes
                            // before saving, so a non-VIP user never triggers onSaveTopics for a
                            // pro topic.
                            when {
                                selected -> Unit
                                // needDefault is false, and the tag marks the member page as
                                // opened from this popup.
                                item.isPro && !isVip -> onVipClick(MemberEntryType.PREMIUM_MODEL, false, TOPIC_POPUP_CHECK_TAG)
                                else -> scope.launch {
                                    // Gets the MutableState holders rather than their values, so
                                    // it can update the popup after the suspended save returns.
                                    applyTopicSelection(
                                        onSaveTopic = onSaveTopics,
                                        item = item,
                                        insufficientCoinsItem = insufficientCoinsItem,
                                        showInsufficientCoinsDialog = showInsufficientCoinsDialog,
                                        pendingConfirmItem = pendingConfirmItem,
                                        showConfirmDialog = showConfirmDialog,
                                        localSelectItem = localSelectItem,
                                    )
                                }
                            }
                        }
                        .padding(dimensionResource(R.dimen.sw_16dp)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The spacer sits inside let, so a card without an icon has no leading gap.
                    item.smallIcon?.let { icon ->
                        AsyncImage(
                            model = icon,
                            contentDescription = null,
                            modifier = Modifier.size(dimensionResource(R.dimen.sw_24dp)),
                        )
                        Spacer(Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                    }
                    // Weight 1 takes the remaining width and pushes the coin cost to the end of
                    // the row.
                    Column(modifier = Modifier.weight(1f)) {
                        AppThemeText(
                            text = text(item.topicI18nKey, item.topic),
                            color = Color.White,
                            fontSize = dimensionResourceSp(R.dimen.sw_16sp),
                            fontWeight = FontWeight.Bold,
                        )
                        AppThemeText(
                            text = text(item.subTopicI18nKey, item.subTopic),
                            color = Color.White,
                            fontSize = dimensionResourceSp(R.dimen.sw_12sp),
                        )
                        // The line is shown when there is either text or a key. With a key but no
                        // text, it can still be blank if getText returns null.
                        if (item.viceTopic.isNotEmpty() || item.viceTopicI18nKey != null) {
                            AppThemeText(
                                text = text(item.viceTopicI18nKey, item.viceTopic),
                                color = Color.White.copy(alpha = 0.7f),
                                fontSize = dimensionResourceSp(R.dimen.sw_12sp),
                            )
                        }
                    }
                    // Free topics (0 coins or fewer) show no cost.
                    if (item.coins > 0) {
                        Image(
                            painter = painterResource(R.drawable.ic_coin),
                            contentDescription = null,
                            modifier = Modifier.size(dimensionResource(R.dimen.sw_14dp)),
                        )
                        // Turns red only when the balance is known and below the cost. For
                        // example, a balance of 30 against 50 coins is red; a null balance stays
                        // white.
                        AppThemeText(
                            text = item.coins.toString(),
                            color = if (diamondBalance != null && diamondBalance < item.coins) MaterialTheme.colorScheme.error else Color.White,
                            fontSize = dimensionResourceSp(R.dimen.sw_12sp),
                        )
                    }
                }
            }
        }
    }

    // Composed outside the sheet, so it stays up even when the sheet has closed. Both buttons
    // clear the flag before anything else; Get coins then opens the coin route with
    // needDefaultCoins false and the popup's tag.
    InsufficientCoinsDialog(
        visible = showInsufficientCoinsDialog.value,
        modeName = text(insufficientCoinsItem.value.topicI18nKey, insufficientCoinsItem.value.topic),
        requiredCoins = insufficientCoinsItem.value.coins,
        onDismissRequest = { showInsufficientCoinsDialog.value = false },
        onGetCoinsClick = {
            showInsufficientCoinsDialog.value = false
            onGetCoinsClick(false, TOPIC_POPUP_CHECK_TAG)
        },
    )
}
