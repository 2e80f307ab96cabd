/*
 * Shows a voice picker as a modal dialog. VoiceSelectDialog decides visibility and window
 * behaviour. VoiceSelectDialogContent lays out the shared VoiceSelectionScreen inside a rounded
 * card, adding a close button and, while voices load, a blocking overlay. Visibility, selection
 * and loading state all come from the caller, and every user action is forwarded unchanged through
 * a callback.
 */
package com.norlenex.ai.compose.chat.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Close
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.mainText
import com.norlenex.ai.compose.bot.step.model.VoiceSelectionScreen
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.network.model.voice.NetworkVoiceModel
import com.norlenex.ai.resources.R

/**
 * Keeps no state of its own: the caller owns visibility and all values and reacts to each
 * callback.
 */
@Composable
fun VoiceSelectDialog(
    visible: Boolean,
    onDismissRequest: () -> Unit,
    selectedVoiceId: String?,
    voiceList: List<NetworkVoiceModel>,
    isLoadingVoices: Boolean,
    isPro: Boolean,
    onVoiceSelected: (String) -> Unit,
    onNextClick: () -> Unit,
    onRouteToMember: (MemberEntryType) -> Unit,
) {
    // With visible false the Dialog leaves composition, which closes the window, and nothing is
    // drawn.
    if (!visible) return
    // Back press and outside taps are disabled, so the window never requests dismissal by itself;
    // the close icon in VoiceSelectDialogContent is the only control here that calls
    // onDismissRequest. usePlatformDefaultWidth = false lets the card span the screen width minus
    // the 16dp horizontal padding applied below.
    Dialog(onDismissRequest = onDismissRequest, properties = DialogProperties(
        usePlatformDefaultWidth = false,
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
    ),) {
        VoiceSelectDialogContent(
            onDismissRequest = onDismissRequest,
            selectedVoiceId = selectedVoiceId,
            voiceList = voiceList,
            isLoadingVoices = isLoadingVoices,
            isPro = isPro,
            onVoiceSelected = onVoiceSelected,
            onNextClick = onNextClick,
            onRouteToMember = onRouteToMember,
        )
    }
}

/**
 * Draws only the card, without the Dialog window, which lets the preview at the end render it
 * directly.
 */
@Composable
internal fun VoiceSelectDialogContent(
    onDismissRequest: () -> Unit,
    selectedVoiceId: String?,
    voiceList: List<NetworkVoiceModel>,
    isLoadingVoices: Boolean,
    isPro: Boolean,
    onVoiceSelected: (String) -> Unit,
    onNextClick: () -> Unit,
    onRouteToMember: (MemberEntryType) -> Unit,
) {
    // Padding comes before clip and background, so the 16dp side gaps stay transparent and the
    // rounded surface starts inside them.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.sw_16dp))
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)))
            .background(MaterialTheme.colorScheme.surface),
        contentAlignment = Alignment.Center,
    ) {
        // canProceed is false while selectedVoiceId is null, for example before any voice is
        // chosen. It is true for any non-null id, even one that is not in voiceList.
        // showNextButton is always true in this dialog.
        VoiceSelectionScreen(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimensionResource(R.dimen.sw_16dp)),
            selectedVoiceId = selectedVoiceId,
            voiceList = voiceList,
            isLoadingVoices = isLoadingVoices,
            isPro = isPro,
            onVoiceSelected = onVoiceSelected,
            onNextClick = onNextClick,
            onRouteToMember = onRouteToMember,
            canProceed = selectedVoiceId != null,
            showNextButton = true,
        )
        // Declared after the screen, so the close icon is drawn on top of its top-end corner,
        // inset by 8dp. The circle clip keeps the click ripple round.
        Box(modifier = Modifier
            .align(Alignment.TopEnd)
            .padding(dimensionResource(R.dimen.sw_8dp))
            .clip(CircleShape)
            .clickable { onDismissRequest() }, contentAlignment = Alignment.TopStart) {
            Icon(modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)), imageVector = IconPack.Close, contentDescription = "Close", tint = MaterialTheme.colorScheme.mainText)
        }
        // Declared last, this overlay covers the whole card through matchParentSize. Its empty
        // clickable consumes taps, so while loading neither the list nor the close icon responds.
        if (isLoadingVoices) {
            // Dimmed overlay that swallows taps while voices are loading
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .clickable(interactionSource = null, indication = null, onClick = {})
                    .background(Color.Black.copy(alpha = 0.5f)),
                contentAlignment = Alignment.TopStart
            ) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(dimensionResource(R.dimen.sw_16dp)),
                    color = MaterialTheme.colorScheme.primary,
                    strokeWidth = dimensionResource(R.dimen.sw_2dp)
                )
            }
        }
    }
}

/**
 * Renders the card with one selected, non-pro voice and loading off, wrapped in AppTheme so theme
 * colours such as mainText resolve.
 */
@ThemePreviews
@Composable
private fun VoiceSelectDialogPreview() {
    AppTheme {
        VoiceSelectDialogContent(
            onDismissRequest = {},
            selectedVoiceId = "voice-1",
            voiceList = listOf(
                NetworkVoiceModel(
                    voiceId = "voice-1",
                    screenVoiceName = "Anna",
                    gender = "Soft", isPro = false,
                    auditionUrl = "https://example.com/audio/anna.mp3"
                )
            ),
            isLoadingVoices = false,
            isPro = false,
            onVoiceSelected = {},
            onNextClick = {},
            onRouteToMember = {},
        )
    }
}
