/*
 * Shows a form for entering a profile name that holds no state of its own. The caller supplies the
 * name text, the shuffle, submit and error flags, and the error message. The screen only reports
 * edits, shuffle taps and the keyboard Done action back through callbacks. A header row pairs the
 * question with a shuffle button whose icon spins while generation runs. Below it, a single-line
 * field takes focus on first display, and an error line can appear under the field.
 */
package com.norlenex.ai.compose.register

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.alertText
import com.norlenex.ai.comp.theme.brandColorSuperLite
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.resources.R

/**
 * The field shows only what is passed as name, so the caller must feed each onNameChange value
 * back in or typing will have no visible effect. isShuffleGenerating and showError have no
 * defaults and must always be given.
 */
@Composable
fun NameInputScreen(
    name: String,
    onNameChange: (String) -> Unit,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
    isShuffleGenerating: Boolean,
    onShuffle: () -> Unit,
    showError: Boolean,
    errorMessage: String? = null,
    isSubmitting: Boolean = false
) {

    // Remembered so the same requester survives recompositions; the LaunchedEffect and the field's
    // modifier must share this one instance for the focus request to reach the field.
    val nameFocusRequester = remember { FocusRequester() }

    // The transition is created on every composition whatever the flag, so an animation can be
    // attached to it as soon as generation starts.
    val infiniteTransition = rememberInfiniteTransition(label = "rotate")

    // While generating, rotation runs from 0 to 360 degrees over 1000 ms with linear easing and
    // then restarts, so 250 ms in the icon sits at 90 degrees. When the flag turns false, the
    // other branch is used instead and the icon snaps back to 0 rather than finishing its turn.
    val rotation by if (isShuffleGenerating) {
        infiniteTransition.animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(
                animation = tween(1000, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            ),
            label = "rotate"
        )
    } else {
        // This state is never written, so rotation stays at 0 whenever no generation is running.
        remember { mutableFloatStateOf(0f) }
    }


    // Auto focus the input
    LaunchedEffect(Unit) {
        // Keyed on Unit, the effect runs once when the screen enters composition, so focus is
        // requested on first display only and not after each recomposition.
        nameFocusRequester.requestFocus()
    }


    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The question text takes weight 1f, so it fills the width left over while the button
        // keeps its natural size at the end of the row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AppThemeText(
                text = stringResource(R.string.profile_name_input_question),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.fontTitleLight,
                fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
                fontWeight = FontWeight.Medium
            )

            // Only isSubmitting disables the button, so onShuffle can still fire while a
            // generation is already running.
            OutlinedButton(
                onClick = onShuffle,
                modifier = Modifier.height(dimensionResource(R.dimen.sw_24dp)),
                enabled = !isSubmitting,
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_12dp)),
                border = BorderStroke(
                    dimensionResource(R.dimen.sw_1dp),
                    MaterialTheme.colorScheme.primary
                ),
                contentPadding = PaddingValues(
                    horizontal = dimensionResource(R.dimen.sw_12dp),
                    vertical = 0.dp
                )
            ) {
                // The drawable switches with the generation flag. Unspecified tint keeps the
                // drawable's own colours, and the null description leaves the shuffle label beside
                // it to describe the button.
                Icon(
                    painter = painterResource(if(isShuffleGenerating)R.drawable.re_generate else R.drawable.register_generate),
                    contentDescription = null,
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.sw_14dp))
                        .rotate(rotation),
                    tint = Color.Unspecified
                )
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_4dp)))
                AppThemeText(
                    text = stringResource(R.string.profile_name_input_shuffle),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp
                )
            }
        }

        // Fixed gap between the header row and the field.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))


        // ===== Name input =====
        OutlinedTextField(
            value = name,
            onValueChange = onNameChange,
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.sw_68dp))
                .background(
                    MaterialTheme.colorScheme.brandColorSuperLite,
                    RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
                )
                .focusRequester(nameFocusRequester)
                .semantics { contentDescription = "Profile name input" },
            textStyle = MaterialTheme.textStyle.copy(
                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                fontWeight = FontWeight.Medium
            ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    if(!isSubmitting){
                        // Done is ignored while isSubmitting is true, so repeated presses cannot
                        // call onDone again during a submission; focus is freed on the requester
                        // before the caller's handler runs.
                        nameFocusRequester.freeFocus()
                        onDone()
                    }
                }
            ),
            singleLine = true,
            shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = MaterialTheme.colorScheme.fontTitleLight,
                unfocusedTextColor = MaterialTheme.colorScheme.fontTitleLight,
                focusedContainerColor = MaterialTheme.colorScheme.brandColorSuperLite,
                unfocusedContainerColor = MaterialTheme.colorScheme.brandColorSuperLite,
                focusedBorderColor = Color.Transparent,
                unfocusedBorderColor = Color.Transparent
            ),
        )

        // Both conditions are needed: showError with a null message shows nothing, and a message
        // without the flag stays hidden. The text aligns to the start edge, overriding the
        // column's centring.
        if (showError && errorMessage != null) {
            AppThemeText(
                text = errorMessage,
                modifier = Modifier.align(Alignment.Start),
                color = MaterialTheme.colorScheme.alertText,
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp
            )
        }
    }
}

/**
 * The preview uses an empty name and leaves the defaults, so it shows no error, an enabled shuffle
 * button and a still icon.
 */
@ThemePreviews
@Composable
private fun NameInputScreenPreview() {
    AppTheme {
        NameInputScreen(
            name = "",
            onNameChange = {},
            onDone = {},
            isShuffleGenerating = false,
            onShuffle = {},
            showError = false
        )
    }
}
