/*
 * Builds the voice step of the bot-creation flow. VoiceStepModel holds the voice list, the loading
 * flag, Pro status and callbacks, and its ShowStepScreen passes them to VoiceSelectionScreen. That
 * screen shows a spinner while voices load, and otherwise a grid whose cells come from
 * VoiceSelectionItemContent. Every cell shares one player state, the playing-voice id and the
 * dialog flags that the screen remembers. The Pro dialog appears whenever showProDialog is set.
 * VoiceOptionItem draws a single cell with no state of its own and reports taps only through the
 * callbacks it receives.
 */
package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norlenex.ai.compose.bot.step.CreateBotStepModel
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.network.model.voice.NetworkVoiceModel
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.dialog.ProDialog
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.video.data.rememberPlayerState
import com.norlenex.ai.comp.style.ButtonStyles
import com.norlenex.ai.comp.theme.primarySuperLite
import com.norlenex.ai.resources.R

/**
 * All fields are vals, so each change of selection, loading state or list needs a new instance.
 * Data-class equality compares the lambda fields by reference.
 */
data class VoiceStepModel(
    private val selectedVoiceId: String?,
    private val voiceList: List<NetworkVoiceModel>,
    private val isLoadingVoices: Boolean,
    private val isPro: Boolean,
    private val onVoiceSelected: (String) -> Unit,
    private val onNextClick: () -> Unit,
    private val onRouteToMember: (MemberEntryType) -> Unit
) : CreateBotStepModel {
    override val id = "voice_step"

    override val priority = 4

    /**
     * Adds no rule of its own and defers to the interface's default.
     */
    override suspend fun canNavigateTo(): Boolean {
        return super.canNavigateTo()
    }

    /**
     * Always true, so canProceed is true and the Next button stays enabled even while
     * selectedVoiceId is null.
     */
    override fun validateStep(): Boolean {
        return true
    }

    @Composable
    override fun ShowStepScreen() {
        // Passes the constructor values straight through and always asks for the Next button.
        VoiceSelectionScreen(
            Modifier.fillMaxSize(),
            selectedVoiceId = selectedVoiceId,
            voiceList = voiceList,
            isLoadingVoices = isLoadingVoices,
            isPro = isPro,
            onVoiceSelected = onVoiceSelected,
            onNextClick = onNextClick,
            onRouteToMember = onRouteToMember,
            canProceed = validateStep(),
            showNextButton = true
        )
    }
}

/**
 * The voice step: a three-column grid of the voices, each with its audition, and the Next
 * button. One player is shared by every cell, so starting one audition stops the other. Choosing
 * a Pro voice without Pro opens the upgrade dialog, which routes to the member page.
 */
@Composable
internal fun VoiceSelectionScreen(
    modifier: Modifier = Modifier,
    selectedVoiceId: String?,
    voiceList: List<NetworkVoiceModel>,
    isLoadingVoices: Boolean,
    isPro: Boolean,
    onVoiceSelected: (String) -> Unit,
    onNextClick: () -> Unit,
    onRouteToMember: (MemberEntryType) -> Unit,
    canProceed: Boolean,
    showNextButton: Boolean,
) {
    val context = LocalContext.current
    // Built without a source and not playing; each audition sets its own source.
    val sharedPlayerState = rememberPlayerState(context, "", autoPlay = false, autoReplay = false, volume = 1f)
    // Id of the voice whose audition is playing, or null when none is. Each cell can read it to
    // tell whether it is the one playing.
    val currentPlayingVoiceId = remember { mutableStateOf<String?>(null) }
    // Read below to decide whether ProDialog is drawn, and cleared by both of the dialog's
    // buttons.
    val showProDialog = remember { mutableStateOf(false) }
    // Not read in this function; it is only handed to each grid cell.
    val shouldShowProDialog = remember { mutableStateOf(false) }
    // Rebuilt only when voiceList changes by equality, so recompositions with an equal list keep
    // the same options. A list of five voices gives five options, shown as rows of three and two.
    val options = remember(voiceList) {
        voiceList.map { VoiceOption(it.voiceId, it.screenVoiceName, it.auditionUrl, it.isPro) }
    }

    Column(
        modifier = modifier.padding(
            horizontal = dimensionResource(R.dimen.sw_16dp),
            vertical = dimensionResource(R.dimen.sw_16dp)
        ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AppThemeText(
            text = stringResource(R.string.chat_voice_select),
            modifier = Modifier.fillMaxWidth(),
            fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Medium,
            lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp
        )
        // The weight gives the grid all the height left after the title and the button, so the
        // Next button stays at the bottom however many voices there are.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(top = dimensionResource(R.dimen.sw_24dp)),
            contentAlignment = Alignment.TopCenter
        ) {
            // While loading, the grid is not composed at all, so there are no cells to tap or
            // audition.
            if (isLoadingVoices) {
                CircularProgressIndicator(modifier = Modifier.size(dimensionResource(R.dimen.sw_24dp)))
            } else {
                // Auditions play for everyone; only choosing a Pro voice needs Pro.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    contentPadding = PaddingValues(bottom = dimensionResource(R.dimen.sw_16dp)),
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp)),
                    horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_8dp))
                ) {
                    // items calls itemContent once for each index from 0 to options.size - 1.
                    // VoiceSelectionItemContent returns a function that is then invoked with the
                    // grid item scope and that index. The literal true is passed for non-Pro
                    // listening.
                    items(
                        options.size,
                        itemContent = { VoiceSelectionItemContent(
                            options, isPro, true, selectedVoiceId, sharedPlayerState, onVoiceSelected,
                            context, currentPlayingVoiceId, showProDialog, shouldShowProDialog
                        )(this, it) }
                    )
                }
            }
        }
        // When this is false, the column holds only the title and the grid, and onNextClick cannot
        // be reached from this screen.
        if (showNextButton) {
            Button(
                onClick = onNextClick,
                enabled = canProceed,
                modifier = Modifier.size(
                    width = dimensionResource(R.dimen.sw_230dp),
                    height = dimensionResource(R.dimen.sw_48dp)
                ),
                shape = CircleShape,
                colors = ButtonStyles.defaultButtonStyle()
            ) {
                AppThemeText(
                    text = stringResource(R.string.create_bot_next),
                    fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    // Drawn outside the Column, so it sits over the whole screen rather than inside the layout.
    // Confirm clears the flag before routing, so the dialog is not shown again when the member
    // route returns.
    if (showProDialog.value) {
        ProDialog(
            onDismissRequest = { showProDialog.value = false },
            text = stringResource(R.string.member_title_premium_voice),
            confirmButtonText = stringResource(R.string.mine_get_pro),
            onConfirmClick = {
                showProDialog.value = false
                onRouteToMember(MemberEntryType.PREMIUM_VOICE)
            },
        )
    }
}

/**
 * One voice cell: the name, a Pro mark on Pro voices, and a play button for the audition. A tap
 * on the cell chooses the voice, or asks for Pro when the voice needs it.
 */
@Composable
internal fun VoiceOptionItem(
    modifier: Modifier = Modifier,
    voice: VoiceOption,
    isPro: Boolean,
    canNonVipListen: Boolean,
    isSelected: Boolean,
    isPlaying: Boolean,
    isLoading: Boolean,
    onVoiceSelected: (String) -> Unit,
    onShowProDialog: () -> Unit,
    onPlayToggle: (String, String?) -> Unit,
    onProDialogChange: (Boolean) -> Unit,
) {
    // True only for a Pro voice when the user lacks Pro. A Pro user is never locked, and a non-Pro
    // voice is never locked for anyone.
    val locked = voice.isPro && !isPro
    val shape = RoundedCornerShape(dimensionResource(R.dimen.sw_12dp))
    Column(
        modifier = modifier
            .clip(shape)
            .background(MaterialTheme.colorScheme.primarySuperLite)
            .border(
                width = dimensionResource(R.dimen.sw_2dp),
                color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.primary.copy(alpha = 0f),
                shape = shape
            )
            .clickable {
                // The locked state is reported first. After that, a locked voice opens the dialog
                // and is not selected. An unlocked voice with a null id is selected as an empty
                // string.
                onProDialogChange(locked)
                if (locked) onShowProDialog() else onVoiceSelected(voice.voiceId.orEmpty())
            }
            .padding(dimensionResource(R.dimen.sw_8dp)),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Checks only the voice, so Pro users also see the Pro mark.
        if (voice.isPro) {
            AppThemeText(
                text = stringResource(R.string.create_bot_pro_style),
                color = MaterialTheme.colorScheme.primary,
                fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
            )
        }
        AppThemeText(
            text = voice.screenVoiceName,
            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            maxLines = 2,
        )
        val voiceId = voice.voiceId
        // Needs both an id and an audition URL. A locked voice still gets the button when
        // canNonVipListen is true, as VoiceSelectionScreen passes it.
        if (voiceId != null && voice.auditionUrl != null && (canNonVipListen || !locked)) {
            Box(
                modifier = Modifier
                    .size(dimensionResource(R.dimen.sw_28dp))
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.primary)
                    .clickable { onPlayToggle(voiceId, voice.auditionUrl) },
                contentAlignment = Alignment.Center
            ) {
                // Loading wins over playing, so the spinner replaces the stop mark until the
                // audition is ready.
                when {
                    isLoading -> CircularProgressIndicator(
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                        color = MaterialTheme.colorScheme.onPrimary,
                        strokeWidth = dimensionResource(R.dimen.sw_2dp)
                    )
                    else -> AppThemeText(
                        text = if (isPlaying) "■" else "▶",
                        color = MaterialTheme.colorScheme.onPrimary,
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                    )
                }
            }
        }
    }
}
