package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.add
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.theme.subTitleText
import com.norlenex.ai.network.model.bot.CreateBotTagVO
import com.norlenex.ai.resources.R
import dev.chrisbanes.haze.HazeState

/**
 * Builds the persona recommendation list and handles add/remove interactions.
 */
@Composable
private fun FlowRowScope.PersonaText(
    selectedPersonas: List<CreateBotTagVO>,
    recommendedPersonas: List<CreateBotTagVO>,
    canEdit: Boolean,
    contentSpace: MutableState<Dp>,
    hazeState: HazeState,
    onPersonasChanged: OnPersonasChanged,
    isAddTagDialogShow: MutableState<Boolean>,
) {
    // The top gap is 40% of contentSpace, so 200dp gives 80dp. Reading contentSpace.value here
    // recomposes this gap whenever that state changes.
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(contentSpace.value * 0.4f)
    )
    // The count renders as "(3/5)" for three selections. The 5 appears only in this label.
    AppThemeText(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = dimensionResource(id = R.dimen.sw_8dp)),
        text = stringResource(id = R.string.create_bot_personas_title) + "(${selectedPersonas.size}/5)",
        color = Color.White,
        fontSize = dimensionResource(id = R.dimen.sw_24sp).value.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
        lineHeight = dimensionResource(id = R.dimen.sw_28sp).value.sp,
    )
    recommendedPersonas.forEach { persona ->
        val selected = selectedPersonas.contains(persona)
        PersonaItem(hazeState, persona, selected, canEdit) {
            // Toggles by building a new list rather than mutating selectedPersonas. Minus drops
            // the first equal entry, and plus appends at the end.
            onPersonasChanged(if (selected) selectedPersonas - persona else selectedPersonas + persona)
        }
    }
    // The add tile appears only while editing. Tapping it raises the dialog flag, and addTagFun
    // lowers it.
    if (canEdit) {
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.sw_8dp)))
                .sizeIn(
                    minWidth = dimensionResource(id = R.dimen.sw_126dp),
                    minHeight = dimensionResource(id = R.dimen.sw_40dp),
                )
                .noEffectClickable {
                    isAddTagDialogShow.value = true
                }.background(MaterialTheme.colorScheme.subTitleText.copy(alpha = 0.4f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = IconPack.add,
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.sw_12dp)),
                tint = Color.White
            )
        }
    }
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(id = R.dimen.sw_80dp)),
    )
}

/**
 * Adds a user-entered persona tag unless it is already present, then closes the add dialog.
 */
private fun addTagFun(
    selectedPersonas: List<CreateBotTagVO>,
    onPersonasChanged: OnPersonasChanged,
    recommendedPersonas: List<CreateBotTagVO>,
    isAddTagDialogShow: MutableState<Boolean>,
    content: String,
) {
    val model = CreateBotTagVO(content, true)
    // A tag equal to one already selected produces no callback.
    if (!selectedPersonas.contains(model)) {
        onPersonasChanged(recommendedPersonas + model)
    }
    // The dialog closes even when the tag was a duplicate and nothing was emitted.
    isAddTagDialogShow.value = false
}
