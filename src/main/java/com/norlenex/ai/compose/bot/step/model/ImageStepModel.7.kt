package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.compose.bot.model.SelectDescriptionModel
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.DescriptionTagInfoVO
import com.norlenex.ai.network.model.bot.DescriptionVO
import com.norlenex.ai.network.model.bot.NetworkAvatarStyleModel
import com.norlenex.ai.network.model.bot.OptionType
import com.norlenex.ai.resources.R

// Handlers for description tag selection and the image style section.
private fun getSelectedDescriptionVo(state: MutableState<DescriptionVO?>): DescriptionVO? = state.value

private fun getSelectedTagIndex(state: MutableIntState): Int = state.intValue

private fun onTagIndexChange(i: Int, tagIndexState: MutableIntState) {
    setSelectedTagIndex(tagIndexState, i)
}

private fun onTagToggled(
    selected: Boolean,
    tags: List<SelectDescriptionModel>,
    vo: DescriptionVO?,
    info: DescriptionTagInfoVO,
    isRadio: Boolean,
    advancePage: Boolean,
    descriptions: List<DescriptionVO>,
    tagIndexState: MutableIntState,
    onTagSelected: (List<SelectDescriptionModel>) -> Unit
) {
    if (selected) {
        // Only the entry matching both tag and value is removed; other values of the same tag stay
        // selected.
        onTagSelected(tags.filterNot { it.tag == vo?.tag && it.value == info.value })
    } else {
        if (isRadio) {
            // A radio tap appends without removing other values of the same tag, and vo must be
            // non-null here or the !! throws.
            onTagSelected(tags + SelectDescriptionModel(vo!!.tag, info.value, false))
            // Advance to the next tag page
            if (advancePage) {
                // The page index is clamped to the last description, so with 3 descriptions an
                // index of 2 stays 2 instead of moving to 3.
                setSelectedTagIndex(
                    tagIndexState,
                    (getSelectedTagIndex(tagIndexState) + 1).coerceAtMost(descriptions.size - 1)
                )
            }
        } else {
            // All earlier values of this tag are dropped before the new one is added, so this path
            // keeps at most one value per tag.
            onTagSelected(tags.filter { it.tag != vo?.tag } + SelectDescriptionModel(vo?.tag ?: "", info.value, false))
        }
    }
}

private fun onTagDeselected(
    tags: List<SelectDescriptionModel>,
    vo: DescriptionVO?,
    info: DescriptionTagInfoVO,
    onTagSelected: (List<SelectDescriptionModel>) -> Unit,
    allGeneratedTags: List<SelectDescriptionModel>,
    onGeneratedTagSelected: (List<SelectDescriptionModel>) -> Unit
) {
    // Deselecting removes the pair from both the selected and the generated lists, unlike a
    // toggle, which leaves the generated list unchanged.
    onTagSelected(tags.filterNot { it.tag == vo?.tag && it.value == info.value })
    onGeneratedTagSelected(allGeneratedTags.filterNot { it.tag == vo?.tag && it.value == info.value })
}

private fun onDescriptionVoSelected(
    vo: DescriptionVO?,
    descriptionVoState: MutableState<DescriptionVO?>
) {
    setSelectedDescriptionVo(descriptionVoState, vo)
}

private fun onCustomValueSubmitted(
    value: String,
    vo: DescriptionVO,
    tags: List<SelectDescriptionModel>,
    onTagSelected: (List<SelectDescriptionModel>) -> Unit,
    allGeneratedTags: List<SelectDescriptionModel>,
    onGeneratedTagSelected: (List<SelectDescriptionModel>) -> Unit,
    descriptions: List<DescriptionVO>,
    descriptionVoState: MutableState<DescriptionVO?>,
    tagIndexState: MutableIntState
) {
    // Blank input changes nothing: no tag is added, the open description stays and the page does
    // not advance.
    if (value.isBlank()) return

    // Nothing checks for an existing entry, so submitting the same text twice adds it twice to
    // both lists.
    val newTag = SelectDescriptionModel(
        tag = vo.tag,
        value = value,
        isCustom = true
    )

    // 更新已选择的标签
    onTagSelected(tags + newTag)

    // 更新已生成的标签列表
    onGeneratedTagSelected(allGeneratedTags + newTag)

    // 清除当前选中的描述标签
    setSelectedDescriptionVo(descriptionVoState, null)

    // If this is a Radio tag, advance to next tag page
    if (vo.optionType == OptionType.Radio) {
        // Same clamp as for a radio tag tap, so the last page never advances past the end.
        setSelectedTagIndex(
            tagIndexState,
            (getSelectedTagIndex(tagIndexState) + 1).coerceAtMost(descriptions.size - 1)
        )
    }
}



@Composable
private fun ImageStyleSection(
    isLoadingAvatarStyles: Boolean = false,
    avatarStyles: List<NetworkAvatarStyleModel>,
    selectedStyle: String,
    selectedGender: BotGender?,
    onStyleSelected: (String, Boolean) -> Unit,
) {
    Column {
        AppThemeText(
            text = stringResource(R.string.create_bot_image_style_title),
            color = MaterialTheme.colorScheme.headlineText,
            fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
            lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
            fontWeight = FontWeight.Medium
        )
        // While loading, a 120dp box with a loading label stands in for the 128dp style row.
        if (isLoadingAvatarStyles) {
            Box(modifier = Modifier.fillMaxWidth().height(dimensionResource(R.dimen.sw_120dp)), contentAlignment = Alignment.Center) {
                AppThemeText(
                    text = stringResource(R.string.home_loading),
                    color = MaterialTheme.colorScheme.descriptionText
                )
            }
        } else {
            Spacer(
                Modifier.height(dimensionResource(R.dimen.sw_12dp))
            )
            LazyRow(
                modifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
                    .height(dimensionResource(R.dimen.sw_128dp))
                    .background(MaterialTheme.colorScheme.surface),
                contentPadding = PaddingValues(vertical = dimensionResource(R.dimen.sw_16dp)),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp))
            ) {
                // With spacedBy(8dp) this spacer puts the first item 16dp from the left edge: 8dp
                // of spacer plus 8dp of gap.
                item {
                    Spacer(Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                }
                items(
                    items = avatarStyles
                ) { avatarStyle ->
                    ImageStyleItem(
                        avatarStyle = avatarStyle,
                        selectedAvatarStyleTag = selectedStyle,
                        onAvatarStyleSelected = onStyleSelected,
                        gender = selectedGender,
                    )
                }
                // Matches the leading spacer so the last item also sits 16dp from the edge.
                item {
                    Spacer(Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                }
            }
        }
    }
}
