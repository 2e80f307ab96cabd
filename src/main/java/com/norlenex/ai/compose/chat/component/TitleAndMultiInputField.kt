package com.norlenex.ai.compose.chat.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.primarySuperLite
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.resources.R

import kotlinx.coroutines.launch

/**
 * Shows an optional label above an InputField. The modifier goes to the outer Column, and the
 * field itself always fills the column's width. Every shared setting is passed through unchanged.
 * textColor, hintColor, cursorColor and wordsCountSeparator are not exposed here, so InputField's
 * defaults apply to them, including the "/" separator.
 */
@Composable
fun TitleAndMultiInputField(
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    label: String?,
    hint: String,
    value: String,
    maxLength: Int,
    minLines: Int = 1,
    maxLines: Int = Int.MAX_VALUE,
    showClearButton: Boolean = false,
    countIgnoreSpaces: Boolean = false,
    onValueChange: (String) -> Unit,
    onClearClick: (() -> Unit)? = null,
    onFocusChanged: (FocusState) -> Unit = {},
    backgroundColor: Color = MaterialTheme.colorScheme.primarySuperLite,
    backgroundShape: RoundedCornerShape = RoundedCornerShape(dimensionResource(R.dimen.sw_12dp)),
    wordsCountColor: Color = MaterialTheme.colorScheme.headlineText,
    wordsCountLimitColor: Color = MaterialTheme.colorScheme.descriptionText,
) {

    Column(modifier = modifier) {

        // A null label skips the header and its 12dp bottom padding, so the input box sits at the
        // top of the column.
        label?.let { label ->
            AppThemeText(
                text = label,
                modifier = Modifier
                    .padding(
                        bottom = dimensionResource(R.dimen.sw_12dp)
                    ),
                color = MaterialTheme.colorScheme.headlineText,
                fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
                fontWeight = FontWeight.Medium
            )
        }

        InputField(
            modifier = Modifier.fillMaxWidth(),
            focusRequester = focusRequester,
            hint = hint,
            value = value,
            maxLength = maxLength,
            minLines = minLines,
            maxLines = maxLines,
            showClearButton = showClearButton,
            countIgnoreSpaces = countIgnoreSpaces,
            onValueChange = onValueChange,
            onClearClick = onClearClick,
            onFocusChanged = onFocusChanged,
            backgroundColor = backgroundColor,
            backgroundShape = backgroundShape,
            wordsCountColor = wordsCountColor,
            wordsCountLimitColor = wordsCountLimitColor
        )
    }
}

/**
 * Draws a rounded background box holding an OutlinedTextField, a character counter and an optional
 * clear button. The caller owns the text: value comes in and edits go out through onValueChange,
 * and the field keeps no copy of its own. maxLines picks the layout. Above 1, the counter row sits
 * under the field. Otherwise, the field and counter share one row. The default of Int.MAX_VALUE
 * gives the stacked multi-line layout.
 */
@Composable
fun InputField(
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    hint: String,
    value: String,
    maxLength: Int,
    minLines: Int = 1,
    maxLines: Int = Int.MAX_VALUE,
    showClearButton: Boolean = false,
    countIgnoreSpaces: Boolean = false,
    onValueChange: (String) -> Unit,
    onClearClick: (() -> Unit)? = null,
    onFocusChanged: (FocusState) -> Unit = {},
    backgroundColor: Color = MaterialTheme.colorScheme.primarySuperLite,
    backgroundShape: RoundedCornerShape = RoundedCornerShape(dimensionResource(R.dimen.sw_12dp)),
    textColor: Color = MaterialTheme.colorScheme.onSurface,
    hintColor: Color = MaterialTheme.colorScheme.descriptionText,
    cursorColor: Color = MaterialTheme.colorScheme.primary,
    wordsCountColor: Color = MaterialTheme.colorScheme.headlineText,
    wordsCountLimitColor: Color = MaterialTheme.colorScheme.descriptionText,
    wordsCountSeparator: String? = "/"
) {

    // The requester is attached to the outer Box, not the text field. When focus arrives, the
    // whole box, including the counter and clear button, is scrolled into view by the nearest
    // scrollable ancestor.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    // bringIntoView is a suspend function, so it needs a coroutine. This scope is tied to the
    // composition, so a pending scroll is cancelled if the field leaves the screen.
    val scope = rememberCoroutineScope()
    // A caller-supplied requester lets the parent move focus into this field. Without one, a
    // remembered local requester keeps the focusRequester modifier valid.
    val inputFocusRequester = focusRequester ?: remember { FocusRequester() }

    Box(
        modifier = modifier
            .bringIntoViewRequester(bringIntoViewRequester)
            .background(backgroundColor, backgroundShape)
    ) {

        // Both border colors are transparent, so the only visible outline is the Box's background
        // shape.
        val colors = OutlinedTextFieldDefaults.colors(
            cursorColor = cursorColor,
            focusedBorderColor = Color.Transparent,
            unfocusedBorderColor = Color.Transparent
        )

        // Font size 14 and line height 21 match the placeholder text below, so the hint and the
        // typed text line up.
        val inputTextStyle = MaterialTheme.textStyle.copy(
            color = textColor,
            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
            lineHeight = dimensionResource(R.dimen.sw_21sp).value.sp
        )

        val composableHintText: @Composable () -> Unit = {
            AppThemeText(
                text = hint,
                color = hintColor,
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                lineHeight = dimensionResource(R.dimen.sw_21sp).value.sp
            )
        }

        // Clamps every edit to maxLength by raw String.length, spaces included, even when
        // countIgnoreSpaces is set. For example, with maxLength 5, pasting "abcdefg" sends
        // "abcde". A negative maxLength makes take throw, so callers need maxLength of 0 or more.
        val onValueInputNew: (String) -> Unit = { newValue ->
            // truncate input so the character limit is never exceeded
            if (newValue.length <= maxLength) {
                onValueChange(newValue)
            } else {
                onValueChange(newValue.take(maxLength))
            }
        }

        // Any maxLines of 1 or less, including 0 or negatives, takes the single-line branch.
        if (maxLines > 1) {
            Column {
                // With ImeAction.Default and singleLine false, the Enter key inserts a newline,
                // and the field grows from minLines up to maxLines before scrolling internally.
                OutlinedTextField(
                    value = value,
                    onValueChange = onValueInputNew,
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(inputFocusRequester)
                        .onFocusChanged { focusState ->
                            onFocusChanged(focusState)
                            // Every focus change is forwarded to the caller first. Only gaining
                            // focus starts the scroll, so losing focus never moves the layout.
                            if (focusState.isFocused) {
                                scope.launch {
                                    bringIntoViewRequester.bringIntoView()
                                }
                            }
                        },
                    singleLine = false,
                    textStyle = inputTextStyle,
                    placeholder = composableHintText,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Default),
                    maxLines = maxLines,
                    minLines = minLines,
                    colors = colors
                )

                // The weighted Spacer takes all free width, which pushes the counter and clear
                // button to the right edge. The end and bottom padding keep them off the box's
                // rounded corner.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            end = dimensionResource(R.dimen.sw_16dp),
                            bottom = dimensionResource(R.dimen.sw_16dp)
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Spacer(modifier = Modifier.weight(1f))
                    // Only the plain space character is removed, so tabs and newlines still count.
                    // For example, "a b\nc" counts 4. length counts UTF-16 units, so a character
                    // outside the Basic Multilingual Plane counts 2.
                    val charCount = if (countIgnoreSpaces) {
                        value.replace(" ", "").length
                    } else {
                        value.length
                    }
                    AppThemeText(
                        text = buildAnnotatedString {
                            // The current count is drawn in wordsCountColor, and the separator
                            // plus limit in wordsCountLimitColor. For example, a count of 12 with
                            // maxLength 50 and separator "/" reads "12/50".
                            withStyle(style = SpanStyle(color = wordsCountColor)) {
                                append(charCount.toString())
                            }
                            withStyle(style = SpanStyle(color = wordsCountLimitColor)) {
                                // A null separator becomes empty through orEmpty, so the two
                                // numbers run together, as in "1250".
                                append("${wordsCountSeparator.orEmpty()}$maxLength")
                            }
                        },
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                    )

                    // The clear button appears only when it is enabled and there is text. Tapping
                    // it only invokes onClearClick, so a null callback does nothing. The field
                    // never clears itself; the caller must pass an empty value back.
                    if (showClearButton && value.isNotEmpty()) {
                        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_16dp)))

                        IconButton(
                            onClick = {
                                onClearClick?.invoke()
                            },
                            modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                            content = {}
                        )
                    }

                }
            }
        } else {
            // The row's minimum height is 68dp, and the field and counter are vertically centred
            // in it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = dimensionResource(R.dimen.sw_68dp)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // singleLine blocks newlines, and maxLines is forced to 1 whatever the caller
                // passed. The Done IME action is set with no keyboard-action handler here. The
                // weight lets the field take all width the counter does not need.
                OutlinedTextField(
                    value = value,
                    onValueChange = onValueInputNew,
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(inputFocusRequester)
                        .onFocusChanged { focusState ->
                            onFocusChanged(focusState)
                            if (focusState.isFocused) {
                                scope.launch {
                                    bringIntoViewRequester.bringIntoView()
                                }
                            }
                        },
                    singleLine = true,
                    textStyle = inputTextStyle,
                    placeholder = composableHintText,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    maxLines = 1,
                    minLines = minLines,
                    colors = colors
                )

                // The 8dp gap keeps the counter from touching the field's trailing edge.
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
                Row(
                    modifier = Modifier.padding(end = dimensionResource(R.dimen.sw_16dp)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AppThemeText(
                        text = buildAnnotatedString {
                            withStyle(style = SpanStyle(color = wordsCountColor)) {
                                // Counts the same way as the multi-line branch: only plain spaces
                                // are dropped when countIgnoreSpaces is set.
                                append((if (countIgnoreSpaces) value.replace(" ", "").length else value.length).toString())
                            }
                            withStyle(style = SpanStyle(color = wordsCountLimitColor)) {
                                append("${wordsCountSeparator.orEmpty()}$maxLength")
                            }
                        },
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp
                    )

                    // The same visibility rule as the multi-line branch applies: the button is
                    // shown only while text exists and showClearButton is true.
                    if (showClearButton && value.isNotEmpty()) {
                        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_16dp)))

                        IconButton(
                            onClick = {
                                onClearClick?.invoke()
                            },
                            modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                            content = {}
                        )
                    }

                }

            }
        }

    }

}

@ThemePreviews
@Composable
private fun StoryInputFieldPreview() {
    AppTheme {
    }
}
