/*
 * Shows a feedback bar for a voice reply with like and dislike buttons, plus a report dialog that
 * opens when dislike is tapped. Three remembered flags tie these together: the like and dislike
 * flags pick the button icons, and showReportPopup decides whether the dialog is drawn. Like
 * reports straight to onLikeClick. Dislike only opens the dialog, and the dislike choice is
 * recorded only when the dialog reports. Hiding the bar clears both choices but not the dialog
 * flag, and the dialog is drawn outside the visible check.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Voice
import com.norlenex.ai.comp.component.icons.iconpack.VoiceDislikeCheck
import com.norlenex.ai.comp.component.icons.iconpack.VoiceDislikeNormal
import com.norlenex.ai.comp.component.icons.iconpack.VoiceLikeCheck
import com.norlenex.ai.comp.component.icons.iconpack.VoiceLikeNormal
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.comp.theme.voiceFeedbackBrush
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.report.ReportPopup
import com.norlenex.ai.compose.report.ReportType
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.resources.R

/**
 * visible controls only the bar, not the dialog. reportReasonsState is passed unchanged to
 * ReportPopup and defaults to a loading state.
 */
@Composable
fun VoiceFeedbackPopup(
    visible: Boolean,
    reportReasonsState: UiState<List<ReportReason>> = UiState.loading(),
    onLikeClick: () -> Unit,
    onDislikeClick: (List<ReportReason>, String) -> Unit,
    onShowPopup: () -> Unit = { },
    onResumeTimer: () -> Unit = { },
) {
    // True while the report dialog is shown. It is never reset by visible going false, so an open
    // dialog outlives the bar.
    val showReportPopup = remember { mutableStateOf(false) }
    // Like and dislike are kept mutually exclusive by every handler that sets one of them; both
    // start false.
    val likeChecked = remember { mutableStateOf(false) }
    val dislikeChecked = remember { mutableStateOf(false) }
    // Reset the feedback selection whenever the popup gets hidden
    LaunchedEffect(visible) {
        // The effect is keyed on visible, so it reruns on each change. Only a change to false
        // clears anything, so the bar always reappears with no choice shown.
        if(!visible) {
            likeChecked.value = false
            dislikeChecked.value = false
        }
    }
    if (visible) {
        // The clip comes before the background layers are drawn, so both layers get the rounded
        // corners.
        Box(modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = dimensionResource(R.dimen.sw_16dp),
                vertical = dimensionResource(R.dimen.sw_8dp),
            )
            .wrapContentHeight()
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .noEffectClickable()
        ) {
            // The mask colour and the brush are stacked in this order. matchParentSize sizes them
            // to the Row without affecting how the Box measures.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        color = MaterialTheme.colorScheme.blackMask
                    )
            )
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        brush = MaterialTheme.colorScheme.voiceFeedbackBrush
                    )
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dimensionResource(R.dimen.sw_12dp)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_24dp)),
                    tint = MaterialTheme.colorScheme.onBlackMask,
                    imageVector = IconPack.Voice,
                    contentDescription = null
                )

                Spacer(
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_8dp))
                )

                // weight(1f) lets the question text take the remaining width, which pushes the
                // buttons to the end of the row. The dimension's float value is reused as an sp
                // size.
                AppThemeText(
                    modifier = Modifier.weight(1f),
                    text = stringResource(R.string.voice_feedback_question),
                    color = MaterialTheme.colorScheme.onBlackMask,
                    fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                    fontWeight = FontWeight.Normal
                )

                Spacer(
                    modifier = Modifier.size(dimensionResource(R.dimen.sw_8dp))
                )

                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
                ) {
                    Box(
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.sw_32dp))
                            .clip(CircleShape)
                            .clickable {
                                // The guard keeps onLikeClick from firing again while like is
                                // already selected. For example, two taps give one call, but like,
                                // then a reported dislike, then like gives two calls.
                                if (!likeChecked.value) {
                                    onLikeClick()
                                }
                                // Choosing like always clears any earlier dislike.
                                likeChecked.value = true
                                dislikeChecked.value = false
                            }
                    ) {
                        Image(
                            imageVector = if (likeChecked.value) {
                                IconPack.VoiceLikeCheck
                            } else {
                                IconPack.VoiceLikeNormal
                            },
                            contentDescription = null,
                            modifier = Modifier.size(dimensionResource(R.dimen.sw_32dp))
                        )
                    }

                    Box(
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.sw_32dp))
                            .clip(CircleShape)
                            .clickable {
                                // The tap changes no selection; dislike is marked only in
                                // onReport. Tapping dislike while it is already selected opens the
                                // dialog again.
                                showReportPopup.value = true
                                onShowPopup()
                            }
                    ){
                        Image(
                            imageVector = if (dislikeChecked.value) {
                                IconPack.VoiceDislikeCheck
                            } else {
                                IconPack.VoiceDislikeNormal
                            },
                            contentDescription = null,
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.sw_32dp))
                        )
                    }
                }
            }
        }
    }

    // This sits outside the visible branch, so an open dialog stays on screen even if the bar is
    // hidden meanwhile.
    if (showReportPopup.value) {
        // Dismissing without reporting closes the dialog and calls onResumeTimer. Reporting marks
        // dislike, clears like, closes the dialog and forwards the selected reasons and free text
        // to onDislikeClick. onResumeTimer is not called on that path.
        ReportPopup(
            reportType = ReportType.AudioChat,
            reportReasonsState = reportReasonsState,
            onDismiss = {
                showReportPopup.value = false
                onResumeTimer()
            },
            onReport = { selectedReasons, otherReasons, addEvidence ->
                dislikeChecked.value = true
                likeChecked.value = false
                showReportPopup.value = false
                onDislikeClick(selectedReasons, otherReasons)
            },
        )
    }
}

/**
 * Previews the bar as visible, with the default loading reasons state and no-op callbacks.
 */
@ThemePreviews
@Composable
private fun VoiceFeedbackPopupPreview() {
    AppTheme {
        VoiceFeedbackPopup(
            visible = true,
            onLikeClick = {},
            onDislikeClick = {_, _, ->}
        )
    }
}
