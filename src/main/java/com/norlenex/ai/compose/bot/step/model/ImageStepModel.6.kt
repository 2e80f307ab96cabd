package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Add
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.theme.brandColorSuperLite
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.titleText
import com.norlenex.ai.compose.bot.CustomTagInputDialog
import com.norlenex.ai.compose.bot.model.SelectDescriptionModel
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.DescriptionTagInfoVO
import com.norlenex.ai.network.model.bot.DescriptionVO
import com.norlenex.ai.network.model.bot.OptionType
import com.norlenex.ai.resources.R

// The DescriptionSection composable lays out the avatar description strip,
// the selectable tag grid and the custom tag dialog.
@Composable
private fun DescriptionSection(
    modifier: Modifier = Modifier,
    selectedGender: BotGender?,
    avatarDescriptions: List<DescriptionVO>,
    customDescriptions: List<SelectDescriptionModel>,
    selectedDescriptions: List<SelectDescriptionModel>,
    onDescriptionSelected: (List<SelectDescriptionModel>) -> Unit,
    onUpdateCustomDescription: (List<SelectDescriptionModel>) -> Unit,
) {
    // Holds the description the custom tag dialog was opened for, and null while the dialog is
    // hidden. The tag is captured on open, so switching tabs while the dialog is up does not
    // change which tag receives the new value.
    val showCustomDialog = remember { mutableStateOf<DescriptionVO?>(null) }
    val selectedTabIndex = remember { mutableIntStateOf(0) }

    Column(modifier = modifier) {
        AppThemeText(
            text = stringResource(R.string.create_bot_description_title),
            color = MaterialTheme.colorScheme.headlineText,
            fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
            lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(Modifier.height(dimensionResource(R.dimen.sw_12dp)))
        Column(
            modifier = Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                .background(color = MaterialTheme.colorScheme.surface)
                .padding(horizontal = dimensionResource(R.dimen.sw_8dp), vertical = dimensionResource(R.dimen.sw_16dp))
        ) {
            // getOrNull keeps a stale tab index from throwing if avatarDescriptions shrinks. A
            // null result renders no tags and no add cell.
            val currentDescriptionVO = avatarDescriptions.getOrNull(selectedTabIndex.intValue)
            val lazyListState = rememberLazyListState()
            // Keyed on the tab index, so the strip scrolls the chosen tab into view on every tab
            // change, including the one made after adding a custom tag.
            LaunchedEffect(selectedTabIndex.intValue) {
                lazyListState.animateScrollToItem(selectedTabIndex.intValue)
            }
            LazyRow(modifier = Modifier.fillMaxWidth(), state = lazyListState) {
                items(avatarDescriptions.size) { index ->
                    val localVO = avatarDescriptions[index]
                    // Counts how many selections belong to this tab's tag; for example, two
                    // selected values render as the localized tag followed by "(2)".
                    var selectCount = 0
                    selectedDescriptions.forEach {
                        if (it.tag == localVO.tag) {
                            selectCount++
                        }
                    }
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                            .noEffectClickable(onClick = debounceInteraction {
                                selectedTabIndex.intValue = index
                            })
                            .padding(end = dimensionResource(R.dimen.sw_16dp)),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        AppThemeText(
                            text = localVO.localizedTag + if (selectCount > 0) "($selectCount)" else "",
                            color = if (selectedTabIndex.intValue == index) MaterialTheme.colorScheme.headlineText
                            else MaterialTheme.colorScheme.descriptionText,
                            fontSize = if (selectedTabIndex.intValue == index) dimensionResource(R.dimen.sw_16sp).value.sp
                            else dimensionResource(R.dimen.sw_14sp).value.sp
                        )
                    }
                }
            }
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_12dp)))

            // Whether the "add custom tag" cell is shown
            val enable = currentDescriptionVO?.let { descriptionVO ->
                when (descriptionVO.optionType) {
                    OptionType.Checkbox -> {
                        // A Checkbox tag allows at most three selections, so the add cell is shown
                        // only while fewer than three are picked.
                        selectedDescriptions.count { it.tag == descriptionVO.tag } < 3
                    }

                    OptionType.Radio -> {
                        // A Radio tag shows the add cell only while nothing under that tag is
                        // selected.
                        selectedDescriptions.none { it.tag == descriptionVO.tag }
                    }

                    else -> false
                }
            } ?: false
            val localCustomDescriptions =
                customDescriptions.filter { it.tag == currentDescriptionVO?.tag }.map { DescriptionTagInfoVO.fromCustom(it.value, it.value) }
            // Order is preset tags, then custom values for this tag, then a null entry standing
            // for the add cell. For example, four presets, one custom value and the add cell give
            // six entries, which make two rows of three.
            val data: List<DescriptionTagInfoVO?> =
                (currentDescriptionVO?.getDescriptionTags(selectedGender) ?: emptyList()) + localCustomDescriptions + if (enable) {
                    listOf(null)
                } else {
                    emptyList()
                }
            // Unlike enable, Radio is always true here because picking a value replaces the
            // previous one instead of adding to it.
            val allowMore = currentDescriptionVO?.let { descriptionVO ->
                when (descriptionVO.optionType) {
                    OptionType.Checkbox -> {
                        selectedDescriptions.count { it.tag == descriptionVO.tag } < 3
                    }

                    OptionType.Radio -> {
                        true
                    }

                    else -> false
                }
            } ?: false
            // True for Radio tags; makes a click replace every existing selection under this tag.
            val first = currentDescriptionVO?.optionType == OptionType.Radio
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)), // Vertical spacing between rows
                horizontalAlignment = Alignment.Start
            ) {
                // chunked(3) leaves a shorter last row when the count is not a multiple of three;
                // the Spacers below pad it.
                data.chunked(3).forEach { rowItems -> // Chunk into lists of 3
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)), // Horizontal spacing between items
                        verticalAlignment = Alignment.Top
                    ) {
                        rowItems.forEach { item ->
                            if (item != null) {
                                // Matches on tag as well as value, because the same value may be
                                // selected under another tag.
                                val selected = selectedDescriptions.any {
                                    it.tag == currentDescriptionVO?.tag && it.value == item.value
                                }
                                SelectItem(
                                    modifier = Modifier.weight(1f),
                                    item,
                                    nameProvider = { it.localizedName },
                                    getIcon = { it.icon },
                                    isDeletable = { it.isCustom() },
                                    isSelected = selected,
                                    enable = allowMore,
                                    clickContent = {
                                        if (selected) {
                                            val newSelectDescriptions = selectedDescriptions.toMutableList().apply {
                                                removeAll { it.value == item.value && it.tag == currentDescriptionVO?.tag }
                                            }
                                            onDescriptionSelected(newSelectDescriptions)
                                        } else {
                                            val newSelected = selectedDescriptions.toMutableList().apply {
                                                // Radio keeps a single selection per tag, so earlier
                                                // picks for this tag are cleared before adding.
                                                if (first) {
                                                    removeAll { it.tag == currentDescriptionVO?.tag }
                                                }
                                                add(
                                                    SelectDescriptionModel(
                                                        currentDescriptionVO?.tag!!,
                                                        InfoValue(
                                                            item.value,
                                                            item.value,
                                                            item.isCustom()
                                                        )
                                                    )
                                                )
                                            }
                                            onDescriptionSelected(newSelected)
                                        }
                                    },
                                    deleteContent = {
                                        val newValue = customDescriptions.toMutableList().apply {
                                            // Deletion matches on value alone, so an equal custom
                                            // value is removed under every tag, here and in the
                                            // selections below.
                                            removeAll { it.value == item.value }
                                        }
                                        onUpdateCustomDescription(newValue)
                                        val newSelectedDescriptions = selectedDescriptions.toMutableList().apply {
                                            removeAll { it.value == item.value }
                                        }
                                        onDescriptionSelected(newSelectedDescriptions)
                                    }
                                )
                            } else {
                                // A null entry is the add cell; clicking it opens the dialog for
                                // the current tab.
                                Box(
                                    modifier = Modifier.weight(1f)
                                        .aspectRatio(1f)
                                        .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                                        .clickable {
                                            showCustomDialog.value = currentDescriptionVO
                                        }
                                        .background(color = MaterialTheme.colorScheme.brandColorSuperLite),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    Icon(
                                        imageVector = IconPack.Add,
                                        contentDescription = null,
                                        modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp))
                                            .align(Alignment.Center),
                                        tint = MaterialTheme.colorScheme.titleText
                                    )
                                }
                            }
                        }

                        // To ensure three columns even if rowItems has fewer than 3 elements,
                        // add Spacers to fill remaining space
                        val remainingItems = 3 - rowItems.size
                        if (remainingItems > 0) {
                            repeat(remainingItems) {
                                // Each Spacer takes the same weight as a cell, so a short last row
                                // keeps its cells the same width as those in full rows. For
                                // example, seven entries leave one cell plus two Spacers in the
                                // last row.
                                Spacer(modifier = Modifier.weight(1f))
                            }
                        }
                    }
                }
            }
        }
    }
    showCustomDialog.value?.let { descriptionVO ->
        CustomTagInputDialog(
            { showCustomDialog.value = null }, { newTag ->
                val newSelected = customDescriptions.toMutableList().apply {
                    // The new value is stored as a custom description and also selected right
                    // away, both flagged as custom.
                    add(SelectDescriptionModel(descriptionVO.tag, InfoValue(newTag, newTag, true)))
                }
                onUpdateCustomDescription(newSelected)
                val newSelectedDescriptions = selectedDescriptions.toMutableList().apply {
                    when (descriptionVO.optionType) {
                        OptionType.Radio -> {
                            // Radio drops any earlier pick for this tag before selecting the new
                            // value.
                            removeAll { it.tag == descriptionVO.tag }
                            add(
                                SelectDescriptionModel(
                                    descriptionVO.tag,
                                    InfoValue(newTag, newTag, true)
                                )
                            )
                        }

                        OptionType.Checkbox -> {
                            // The add cell was only shown while this tag had fewer than three
                            // selections, so appending stays within the limit as it stood when the
                            // dialog opened.
                            add(
                                SelectDescriptionModel(
                                    descriptionVO.tag,
                                    InfoValue(newTag, newTag, true)
                                )
                            )
                        }

                        else -> {}
                    }
                }
                // indexOfFirst returns -1 if the tag is no longer in avatarDescriptions; the check
                // below leaves the tab unchanged in that case.
                val currentTab = avatarDescriptions.indexOfFirst { it.tag == descriptionVO.tag }
                onDescriptionSelected(newSelectedDescriptions)
                if (currentTab >= 0) {
                    selectedTabIndex.intValue = currentTab
                }
                // Cleared last, so the dialog closes only after both callbacks have received the
                // new lists.
                showCustomDialog.value = null
            },
            descriptionVO.tag
        )
    }
}
