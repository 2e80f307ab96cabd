/*
 * Renders the body of a bottom sheet for reporting a feed post: a drag handle, a title, a
 * scrollable block with reason chips and a free-text field, and a confirm button under it. The
 * sheet owns its own state, a set of selected reasons and the typed text, while the reason list
 * arrives from outside as a UiState. Chip taps go up through onToggle to that set, and text edits
 * are cut to the limit before they are stored. When confirm is tapped, onReport receives the
 * selected reasons as a list and the text unchanged.
 */
package com.norlenex.ai.compose.feed.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.comp.theme.brandColor
import com.norlenex.ai.comp.theme.brandColorSuperLite
import com.norlenex.ai.comp.theme.dragHandler
import com.norlenex.ai.comp.theme.fontHint
import com.norlenex.ai.comp.theme.fontSecondary
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.compose.chat.component.InputField
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.resources.R

/**
 * One limit serves two roles: onValueChange cuts the stored text to it, and OtherProblemsField
 * passes it to the input as maxLength.
 */
private const val MAX_OTHER_PROBLEMS_LEN = 200

/**
 * Bottom-sheet «Report post»: title + причины (multi-select chips) + многострочное поле
 * `other_problems` + confirm-кнопка. Кнопка активна, если выбрана хотя бы одна причина
 * или поле не пустое.
 */
@Composable
fun FeedReportSheetContent(
    reportReasonsState: UiState<List<ReportReason>>,
    onReport: (List<ReportReason>, String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Plain remember keeps the state across recompositions only, so it is lost when the sheet
    // leaves composition or the activity is recreated. Each toggle replaces the set instead of
    // mutating it, which is how the change gets noticed.
    var selectedReasons by remember { mutableStateOf(emptySet<ReportReason>()) }
    var otherProblems by remember { mutableStateOf("") }

    // Recomputed on every recomposition. Text made only of spaces does not enable submit, but if a
    // reason is selected that same whitespace still goes to onReport untrimmed.
    val canSubmit = selectedReasons.isNotEmpty() || otherProblems.isNotBlank()

    Column(
        modifier = modifier
            .fillMaxWidth()
            .imePadding()
            .navigationBarsPadding()
            .padding(
                start = dimensionResource(R.dimen.sw_20dp),
                top = dimensionResource(R.dimen.sw_10dp),
                end = dimensionResource(R.dimen.sw_20dp),
                bottom = dimensionResource(R.dimen.sw_40dp)
            )
    ) {
        // Drag-handle — декоративный индикатор свайпа.
        Box(
            modifier = Modifier
                .padding(bottom = dimensionResource(R.dimen.sw_8dp))
                .size(width = dimensionResource(R.dimen.sw_36dp), height = dimensionResource(R.dimen.sw_4dp))
                .align(Alignment.CenterHorizontally)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.dragHandler)
        )

        // The title sits outside the scrolling column, so it stays pinned while reasons and text
        // scroll.
        AppThemeText(
            text = stringResource(R.string.feed_report_title),
            color = MaterialTheme.colorScheme.fontTitle,
            fontSize = dimensionResourceSp(R.dimen.sw_22sp),
            fontWeight = FontWeight.Bold
        )

        // weight(1f, fill = false) lets this block take only the height it needs but shrink when
        // space runs short, for example when the keyboard opens under imePadding. It then scrolls,
        // and the submit button below stays on screen.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f, fill = false)
                .verticalScroll(rememberScrollState())
                .padding(
                    top = dimensionResource(R.dimen.sw_24dp),
                    bottom = dimensionResource(R.dimen.sw_24dp)
                ),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_24dp))
        ) {
            // --- reasons ---
            Column(verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp))) {
                AppThemeText(
                    text = stringResource(R.string.report_reasons),
                    color = MaterialTheme.colorScheme.fontSecondary,
                    fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                    lineHeight = dimensionResourceSp(R.dimen.sw_20sp)
                )

                // Chips are shown only once the reasons load. In both the loading and the error
                // state the same progress indicator is shown, and nothing can be selected until a
                // Success arrives.
                when (reportReasonsState) {
                    is UiState.Success -> ReasonsChips(
                        reasons = reportReasonsState.result,
                        selectedReasons = selectedReasons,
                        onToggle = { reason ->
                            selectedReasons = if (selectedReasons.contains(reason)) {
                                // Set minus and plus return insertion-ordered sets, so toList()
                                // later follows the order in which the chips were picked.
                                selectedReasons - reason
                            } else {
                                selectedReasons + reason
                            }
                        }
                    )
                    is UiState.Loading, is UiState.Error -> CircularProgressIndicator(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(vertical = dimensionResource(R.dimen.sw_8dp)),
                        color = MaterialTheme.colorScheme.brandColor
                    )
                }
            }

            // --- other_problems (свободное поле) ---
            Column(verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp))) {
                AppThemeText(
                    text = stringResource(R.string.report_other_problems),
                    color = MaterialTheme.colorScheme.fontSecondary,
                    fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                    lineHeight = dimensionResourceSp(R.dimen.sw_20sp)
                )

                // Cutting the text here caps the stored value even when a paste is too long. A
                // paste of 250 characters keeps only the first 200.
                OtherProblemsField(
                    value = otherProblems,
                    onValueChange = { otherProblems = it.take(MAX_OTHER_PROBLEMS_LEN) },
                    maxLength = MAX_OTHER_PROBLEMS_LEN
                )
            }
        }

        // The set becomes a list when tapped, so the callback gets a snapshot. If nothing is
        // selected but text is present, the callback gets an empty list and that text.
        SubmitButton(
            enabled = canSubmit,
            onClick = { onReport(selectedReasons.toList(), otherProblems) },
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
    }
}

/**
 * Shows one chip per reason, labelled with its tag. A chip counts as selected when its reason is a
 * member of the set, and the toggle itself is left to the caller, who owns the state.
 */
@Composable
private fun ReasonsChips(
    reasons: List<ReportReason>,
    selectedReasons: Set<ReportReason>,
    onToggle: (ReportReason) -> Unit
) {
    // FlowRow переносит chips по строкам.
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp))
    ) {
        reasons.forEach { reason ->
            ReasonChip(
                text = reason.tag,
                selected = selectedReasons.contains(reason),
                onClick = { onToggle(reason) }
            )
        }
    }
}

/**
 * Draws a single chip whose three colors switch together on selected. Selected chips use the brand
 * color for border and text over the light brand tint; unselected ones use outlineVariant and the
 * title color.
 */
@Composable
private fun ReasonChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    val chipShape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
    // Выбранный chip — фирменный: tinted background/border + фирменный текст,
    // невыбранный — нейтральный бордер и основной текст.
    val borderColor = if (selected) MaterialTheme.colorScheme.brandColor else MaterialTheme.colorScheme.outlineVariant
    val backgroundColor = if (selected) MaterialTheme.colorScheme.brandColorSuperLite else MaterialTheme.colorScheme.fontTitleLight
    val textColor = if (selected) MaterialTheme.colorScheme.brandColor else MaterialTheme.colorScheme.fontTitle

    // clip comes before clickable so the ripple stays inside the rounded shape. padding comes
    // after clickable so the whole chip, including its horizontal inset, can be tapped.
    Box(
        modifier = Modifier
            .height(dimensionResource(R.dimen.sw_36dp))
            .clip(shape = chipShape)
            .background(color = backgroundColor, shape = chipShape)
            .border(dimensionResource(R.dimen.sw_1dp), borderColor, chipShape)
            .clickable(onClick = onClick)
            .padding(horizontal = dimensionResource(R.dimen.sw_14dp)),
        contentAlignment = Alignment.Center
    ) {
        AppThemeText(
            text = text,
            color = textColor,
            fontSize = dimensionResourceSp(R.dimen.sw_14sp),
            lineHeight = dimensionResourceSp(R.dimen.sw_14sp)
        )
    }
}

/**
 * Wraps the shared InputField with the sheet's colors, rounded background and hint. It grows from
 * a 70dp minimum to at most five lines, and the counter uses the " / " separator.
 */
@Composable
private fun OtherProblemsField(
    value: String,
    onValueChange: (String) -> Unit,
    maxLength: Int
) {
    InputField(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = dimensionResource(R.dimen.sw_70dp)),
        hint = stringResource(R.string.feed_report_placeholder),
        value = value,
        maxLength = maxLength,
        minLines = 1,
        maxLines = 5,
        onValueChange = onValueChange,
        backgroundColor = MaterialTheme.colorScheme.brandColorSuperLite,
        backgroundShape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)),
        textColor = MaterialTheme.colorScheme.fontTitle,
        hintColor = MaterialTheme.colorScheme.fontHint,
        cursorColor = MaterialTheme.colorScheme.brandColor,
        wordsCountColor = MaterialTheme.colorScheme.fontHint,
        wordsCountSeparator = " / "
    )
}

/**
 * Draws the confirm button as a pill at least 230dp wide. enabled controls two things: the alpha
 * drops to half, and clickable ignores taps, so onClick cannot fire while canSubmit is false.
 */
@Composable
private fun SubmitButton(
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // alpha is placed before background and text, so the dimming covers both the fill and the
    // label.
    Box(
        modifier = modifier
            .sizeIn(minWidth = dimensionResource(R.dimen.sw_230dp))
            .height(dimensionResource(R.dimen.sw_48dp))
            // Неактивная кнопка показывается полупрозрачной.
            .alpha(if (enabled) 1f else 0.5f)
            .clip(CircleShape)
            .background(color = MaterialTheme.colorScheme.brandColor)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = dimensionResource(R.dimen.sw_24dp)),
        contentAlignment = Alignment.Center
    ) {
        AppThemeText(
            text = stringResource(R.string.chat_report_confirm),
            color = MaterialTheme.colorScheme.fontTitleLight,
            fontSize = dimensionResourceSp(R.dimen.sw_18sp),
            fontWeight = FontWeight.Medium,
            lineHeight = dimensionResourceSp(R.dimen.sw_26sp)
        )
    }
}
