/*
 * Renders a single-line nickname field in a rounded, tinted row, with a placeholder while the text
 * is empty and a length counter while the field has focus. The component holds no text of its own.
 * The caller supplies nickname and must pass accepted edits back through onNicknameChange, or
 * typed text will not appear. One interaction source links the text field to the focus state that
 * shows the counter.
 */
package com.norlenex.ai.compose.settings.components

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.primarySuperLite
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.resources.R

@Composable
fun NickNameInput(
    nickname:String,
    onNicknameChange:(String) -> Unit
){
    // Remembered so the same source survives recomposition, since a new one on each pass would
    // drop the focus state.
    val  interactionSource = remember { MutableInteractionSource() }
    // Becomes true when the text field below reports focus through this shared source, and the row
    // then recomposes to show the counter.
    val isFocused by interactionSource.collectIsFocusedAsState()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.sw_40dp))
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .background(color = MaterialTheme.colorScheme.primarySuperLite)
            .padding(start = dimensionResource(R.dimen.sw_12dp), end = dimensionResource(R.dimen.sw_4dp)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ){
        // Weight 1 gives the field all width left after the counter, and the Box stacks the
        // placeholder with the field at top-start.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            BasicTextField(value = nickname,
                onValueChange = {
                    // Input longer than 20 characters is ignored
                    if(it.length <= 20) {
                        // An over-long edit is dropped whole, not trimmed: with 18 characters,
                        // pasting 5 gives 23, so the field keeps the 18.
                        onNicknameChange(it)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                textStyle = MaterialTheme.textStyle,
                maxLines = 1,
                interactionSource = interactionSource
            )
            // Declared after the field, so it is drawn on top of the empty text area.
            if (nickname.isEmpty()){
                AppThemeText(text = stringResource(R.string.user_nickname_placeholder),
                    color = MaterialTheme.colorScheme.descriptionText,
                    fontSize =  dimensionResource(R.dimen.sw_14sp).value.sp,
                    lineHeight =  dimensionResource(R.dimen.sw_20sp).value.sp)
            }
        }
        if(isFocused){
            // Uses the same limit of 20 as the edit check, for example "7/20".
            AppThemeText(text = "${nickname.length}/20",
                color = MaterialTheme.colorScheme.descriptionText,
                fontSize =  dimensionResource(R.dimen.sw_12sp).value.sp)
        }

    }
}
