/*
 * Builds a full-screen report form in Compose and shows it either inside a modal bottom sheet or a
 * full-width dialog. ReportPopup picks the container from its presentation argument and passes
 * every other argument through to ReportPopupContent. ReportPopupContent holds all form state: the
 * chosen reasons, the free text, the delete toggle and whether the confirmation dialog is visible.
 * Reasons arrive as a UiState, and only a Success state renders them as ReportFilterChip items.
 * Submitting either calls onReport directly or, when the delete toggle is on, first opens a
 * confirmation dialog whose yes action calls onReport with deleteCharacter set to true.
 */
package com.norlenex.ai.compose.report

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.dialog.AdaptiveDialog
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.ArrowRight
import com.norlenex.ai.comp.component.icons.iconpack.Info
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.descriptionText
import com.norlenex.ai.comp.theme.discoverFilterBorderUnselected
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.comp.theme.primarySuperLite
import com.norlenex.ai.compose.chat.component.TitleAndMultiInputField
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.resources.R

/**
 * Stateless toward the caller apart from the two callbacks: every form value lives in remembered
 * state here, so it survives recomposition but starts empty again whenever this composable leaves
 * composition and is shown anew. Closing the popup and acting on a report are both left to the
 * caller through onDismiss and onReport.
 */
@Composable
fun ReportPopupContent(
    reportType: ReportType,
    reportReasonsState: UiState<List<ReportReason>> = UiState.loading(),
    needDeleteCharacter: Boolean = false,
    onDismiss: () -> Unit,
    onReport: (selectedReasons: List<ReportReason>,
               otherReason: String,
               deleteCharacter: Boolean) -> Unit
) {
    // Held as a Set so toggling a chip can never add the same reason twice; membership relies on
    // ReportReason's equals, and the Kotlin set plus operator keeps insertion order, so toList
    // later returns reasons in the order they were picked.
    var selectedReasons by remember { mutableStateOf(setOf<ReportReason>()) }
    var otherText by remember { mutableStateOf("") }
    var deleteChecked by remember { mutableStateOf(false) }
    // Only true between a submit with the delete toggle on and the user answering the confirmation
    // dialog.
    var showDeleteConfirm by remember { mutableStateOf(false) }


    val systemBottom = WindowInsets.systemBars.asPaddingValues().calculateBottomPadding()
    val imeBottom = WindowInsets.ime.asPaddingValues().calculateBottomPadding()
    // The keyboard inset is measured from the window bottom and already covers the navigation bar
    // area, so the larger one is used instead of summing them; for example, keyboard 300dp and
    // bars 48dp gives 300dp, while a hidden keyboard (0dp) falls back to 48dp.
    val bottomPadding = if (imeBottom > 0.dp) imeBottom else systemBottom
    // Submitting needs at least one chip or some non-whitespace text; for example, no chips and "
    // " keeps the button disabled, while a single chip with empty text enables it.
    val canSubmit = selectedReasons.isNotEmpty() || otherText.isNotBlank()

    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // Ensure focus/keyboard are cleared when popup is opened.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once per entry into composition; force clears focus even if
        // a field would refuse it, and the controller may be null, hence the safe call.
        focusManager.clearFocus(force = true)
        keyboardController?.hide()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .padding(bottom = bottomPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header (close + title)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding())
                .height(dimensionResource(R.dimen.sw_40dp))
                .padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back arrow calls onDismiss directly, so it closes the popup only if the caller
            // stops showing it in that callback.
            IconButton(
                onClick = onDismiss,
                modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
            ) {
                Icon(
                    imageVector = IconPack.ArrowRight,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.headlineText,
                )
            }
            Spacer(Modifier.width(dimensionResource(R.dimen.sw_2dp)))
            // Used as an expression with no else branch, so every ReportType must map to a title
            // and adding a new type will not compile until it is listed here; several types share
            // one string, such as both photo types and both feed types.
            val titleResId = when (reportType) {
                ReportType.ChatContent -> R.string.report_title_type_message
                ReportType.ChatImage -> R.string.report_title_type_photo
                ReportType.ChatVideoImage -> R.string.report_title_type_video
                ReportType.AudioChat -> R.string.report_title_type_voice_call
                ReportType.Bot -> R.string.report_title_type_bot
                ReportType.CreateBotImage -> R.string.report_title_type_photo
                ReportType.StoryChat -> R.string.report_title_type_story
                ReportType.FeedPost,
                ReportType.FeedComment -> R.string.feed_report_title
            }
            AppThemeText(
                text = stringResource(titleResId),
                color = MaterialTheme.colorScheme.headlineText,
                fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = dimensionResource(R.dimen.sw_20dp).value.sp,
            )
        }

        // Scrollable content
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .noEffectClickable {
                    // Tapping blank space in the scrolling area drops focus and hides the
                    // keyboard, mirroring the launch effect above.
                    focusManager.clearFocus(force = true)
                    keyboardController?.hide()
                }
                .verticalScroll(rememberScrollState())
                .padding(bottom = dimensionResource(R.dimen.sw_32dp))
                .padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Section title
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_12dp)))
            AppThemeText(
                modifier = Modifier.align(Alignment.Start),
                text = stringResource(R.string.report_reasons),
                color = MaterialTheme.colorScheme.headlineText,
                fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
                fontWeight = FontWeight.Medium
            )
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_12dp)))

            // Only Success shows chips; every other state, loading included, shows the spinner in
            // their place while the text field and button below stay usable.
            when (reportReasonsState) {
                is UiState.Success -> {
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp))
                    ) {
                        // Chips appear in list order and show the reason's tag as their label.
                        for (reason in reportReasonsState.result) {
                            val isSelected = reason in selectedReasons
                            ReportFilterChip(
                                text = reason.tag,
                                isSelected = isSelected,
                                onClick = {
                                    if (reason in selectedReasons) {
                                        // A new set is assigned rather than the old one mutated,
                                        // because only reassigning the state value notifies
                                        // Compose and triggers recomposition of the chips and of
                                        // canSubmit.
                                        selectedReasons = (selectedReasons - reason)
                                    } else {
                                        selectedReasons = (selectedReasons + reason)
                                    }
                                }
                            )
                        }
                    }
                }
                else -> {
                    CircularProgressIndicator(
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_24dp)),
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            }

            Spacer(Modifier.height(dimensionResource(R.dimen.sw_24dp)))

            // Other reasons input
            TitleAndMultiInputField(
                modifier = Modifier.fillMaxWidth(),
                label = stringResource(R.string.report_other_problems),
                hint = stringResource(R.string.report_other_problems_placeholder),
                value = otherText,
                maxLength = 200,
                maxLines = 5,
                minLines = 5,
                onValueChange = { otherText = it.take(200) },
                onClearClick = { otherText = "" }
            )

            // When this flag is false the toggle never appears, deleteChecked stays false, and the
            // submit button always reports straight away.
            if (needDeleteCharacter) {
                // Delete character section
                Spacer(Modifier.height(dimensionResource(R.dimen.sw_24dp)))
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        AppThemeText(
                            text = stringResource(R.string.chat_report_character_option_delete),
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colorScheme.headlineText,
                            fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
                            fontWeight = FontWeight.Medium
                        )
                        // Its onClick flips the value, so this radio button acts as an on/off
                        // toggle and a second tap clears it, unlike a normal radio group.
                        RadioButton(
                            selected = deleteChecked,
                            onClick = { deleteChecked = !deleteChecked },
                            colors = RadioButtonDefaults.colors(
                                selectedColor = MaterialTheme.colorScheme.primary,
                                unselectedColor = MaterialTheme.colorScheme.descriptionText
                            )
                        )
                    }
                    Spacer(Modifier.height(dimensionResource(R.dimen.sw_2dp)))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top
                    ) {
                        Icon(
                            imageVector = IconPack.Info,
                            contentDescription = null,
                            modifier = Modifier
                                .padding(top = dimensionResource(R.dimen.sw_4dp))
                                .size(dimensionResource(R.dimen.sw_12dp)),
                            tint = MaterialTheme.colorScheme.descriptionText
                        )
                        Spacer(Modifier.width(dimensionResource(R.dimen.sw_4dp)))
                        AppThemeText(
                            text = stringResource(R.string.report_delete_character_description),
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colorScheme.descriptionText,
                            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                            lineHeight = dimensionResource(R.dimen.sw_21dp).value.sp
                        )
                    }
                }
            }
            Spacer(Modifier.height(dimensionResource(R.dimen.sw_30dp)))

            // Enabled only while canSubmit holds; the popup itself stays on screen after
            // reporting, so closing it afterwards is up to the caller.
            Button(
                modifier = Modifier.sizeIn(minWidth = dimensionResource(R.dimen.sw_230dp), minHeight = dimensionResource(R.dimen.sw_48dp)),
                enabled = canSubmit,
                onClick = {
                    if (!deleteChecked) {
                        // toList takes a snapshot of the set in selection order, so later toggles
                        // do not affect what the caller received.
                        onReport(selectedReasons.toList(), otherText, false)
                    } else {
                        // With the delete toggle on, reporting waits for the confirmation dialog
                        // below instead of firing here.
                        showDeleteConfirm = true
                    }
                },
                shape = CircleShape,
                colors = ButtonStyles.defaultButtonStyle(),
            ) {
                AppThemeText(
                    modifier = Modifier.padding(
                        vertical = dimensionResource(R.dimen.sw_14dp),
                        horizontal = dimensionResource(R.dimen.sw_14dp),
                    ),
                    text = stringResource(R.string.btn_submit),
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp
                )
            }
        }
    }

    // Confirm delete dialog
    if (showDeleteConfirm) {
        // Composed after the form column so it appears above it; yes hides the dialog and then
        // reports with deleteCharacter true, reading the reasons and text current at that moment.
        // No or dismissing only hides it and leaves the toggle on, so the next submit asks again.
        AdaptiveDialog(
            onDismissRequest = { showDeleteConfirm = false },
            title = stringResource(R.string.chat_report_character_option_delete),
            message = stringResource(R.string.report_delete_character_description),
            actionText = stringResource(R.string.chat_report_character_action_yes),
            onAction = {
                showDeleteConfirm = false
                onReport(selectedReasons.toList(), otherText, true)
            },
            outlinedText = stringResource(R.string.chat_report_character_action_no),
            onOutlinedAction = { showDeleteConfirm = false }
        )
    }
}

/**
 * Chooses the container from presentation, defaulting to a dialog, and forwards the remaining
 * arguments unchanged to ReportPopupContent, so both containers show the same form and callbacks.
 */
@Composable
fun ReportPopup(
    presentation: ReportPresentation = ReportPresentation.Dialog,
    reportType: ReportType,
    reportReasonsState: UiState<List<ReportReason>> = UiState.loading(),
    needDeleteCharacter: Boolean = false,
    onDismiss: () -> Unit,
    onReport: (
        selectedReasons: List<ReportReason>,
        otherReason: String,
        deleteCharacter: Boolean
    ) -> Unit
) {
    if (presentation == ReportPresentation.BottomSheet) {
        // Skipping the partial state makes the sheet open fully expanded, which suits the
        // fillMaxSize content inside it.
        val sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true
        )
        // With no drag handle the sheet has no grip to pull; swipe or scrim dismissal still
        // reaches onDismissRequest, which calls the caller's onDismiss.
        ModalBottomSheet(
            onDismissRequest = { onDismiss() },
            sheetState = sheetState,
            containerColor = MaterialTheme.colorScheme.surface,
            dragHandle = null,
        ) {
            ReportPopupContent(
                reportType = reportType,
                reportReasonsState = reportReasonsState,
                needDeleteCharacter = needDeleteCharacter,
                onDismiss = onDismiss,
                onReport = onReport
            )
        }
    } else {
        // Platform default width is off so the content can fill the screen width, and
        // decorFitsSystemWindows is false so the window extends under the system bars, which is
        // why the content pads itself with the status bar and bottom insets; back press dismisses
        // but taps outside do not.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
                decorFitsSystemWindows = false,
                dismissOnBackPress = true,
                dismissOnClickOutside = false,
            )
        ) {
            ReportPopupContent(
                reportType = reportType,
                reportReasonsState = reportReasonsState,
                needDeleteCharacter = needDeleteCharacter,
                onDismiss = onDismiss,
                onReport = onReport
            )
        }
    }
}

/**
 * Stateless chip: the caller owns the selection and passes it in, and every color below is derived
 * from isSelected alone.
 */
@Composable
private fun ReportFilterChip(
    text: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Selected chips get a light primary fill; unselected ones stay transparent so only the border
    // shows.
    val bg = if (isSelected) {
        MaterialTheme.colorScheme.primarySuperLite
    } else {
        Color.Transparent
    }
    // The border switches to the primary color when selected so the chip's outline matches its
    // selected text color.
    val borderColor = if (isSelected) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.discoverFilterBorderUnselected
    }
    // Clipping comes before background so the fill follows the rounded corners, the border reuses
    // the same 8dp shape, and clickable sits before padding so the padded area is part of the tap
    // target.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .background(bg)
            .border(
                width = dimensionResource(R.dimen.sw_1dp),
                color = borderColor,
                shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
            )
            .clickable(onClick = onClick)
            .padding(horizontal = dimensionResource(R.dimen.sw_12dp), vertical = dimensionResource(R.dimen.sw_8dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // Text color follows selection as well, primary when selected and onSurface otherwise.
        AppThemeText(
            text = text,
            color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp
        )
    }
}

// Previews
@ThemePreviews
@Composable
private fun ReportPopupDisplayPreview() {
    // Preview in the success state with six sample reasons and the delete section shown, using the
    // default dialog presentation.
    AppTheme {
        ReportPopup(
            reportType = ReportType.ChatContent,
            reportReasonsState = UiState.Success(
                listOf(
                    ReportReason("1", "en", 1, "ViolenceGore"),
                    ReportReason("2", "en", 2, "Nudity"),
                    ReportReason("3", "en", 3, "Spam"),
                    ReportReason("4", "en", 4, "Hate"),
                    ReportReason("5", "en", 5, "Abuse"),
                    ReportReason("6", "en", 6, "Misinformation")
                )
            ),
            needDeleteCharacter = true,
            onDismiss = { /* no-op */ },
            onReport = { _, _, _ -> /* no-op */ }
        )
    }
}

@ThemePreviews
@Composable
private fun ReportPopupDisplayLoadingPreview() {
    // Preview in the loading state, where the spinner replaces the chips while the rest of the
    // form, including the delete section, is still drawn.
    AppTheme {
        ReportPopup(
            reportType = ReportType.ChatContent,
            reportReasonsState = UiState.loading(),
            needDeleteCharacter = true,
            onDismiss = { /* no-op */ },
            onReport = { _, _, _ -> /* no-op */ }
        )
    }
}
