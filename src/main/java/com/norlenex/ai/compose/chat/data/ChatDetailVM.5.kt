package com.norlenex.ai.compose.chat.data

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.compose.chat.data.source.DialogSource
import com.norlenex.ai.compose.renewal.CountdownState
import com.norlenex.ai.compose.track.AppTracker
import com.norlenex.ai.network.model.track.ApiEvent
import com.norlenex.ai.network.model.track.ApiTrackType
import com.norlenex.ai.resources.R
import com.norlenex.ai.track.Tracker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ChatDetailVM(
    application: Application,
    private val dialogSource: DialogSource,
    private val dialogHistorySource: DialogHistorySource,
    private val appTracker: AppTracker,
    private val tracker: Tracker
) : AndroidViewModel(application) {

    var from: String? = null
        private set

    var isOnboardingMode: Boolean = false
        private set

    var botId: String = ""
        private set
    private var storyId: String? = null
    private var mainDialogueId: String? = null

    private val _avatarUrl: MutableStateFlow<String?> = MutableStateFlow(null)
    private val _memoryEnabled: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val _intimacyFreeze: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val _hasIntimacy: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private val isEnteringDialogue = MutableStateFlow(false)

    fun setEnterDialogue(
        botId: String, dialogueId: String?, storyId: String?, mainDialogueId: String?, isCreate: Boolean,
        overrideAvatar: String? = null,
        context: android.content.Context,
        replayFirstEnterAnimation: Boolean
    ) {
        this.botId = botId
        this.storyId = storyId
        this.mainDialogueId = mainDialogueId
        restoreCurrentName()
        isEnteringDialogue.value = true
        viewModelScope.launch {
            try {
                val dialog = dialogSource.enterDialogue(botId, dialogueId, storyId, isCreate, from)
                dialogSource.loadBotUnlockBannerList(botId)

                // Prefer the id the server returns; fall back to the one passed in when the server
                // gives none or an empty one. If both are null, all dialogue setup below is
                // skipped.
                val targetDialogueId = dialog?.dialogueId?.takeIf { it.isNotEmpty() } ?: dialogueId

                if (targetDialogueId != null) {
                    if (!isOnboardingMode) {
                        // Reads the property rather than the parameter, so a later call that
                        // changes botId first is seen here.
                        startChatSession(targetDialogueId, this@ChatDetailVM.botId)
                    }

                    checkAndAddPopups(targetDialogueId, onUnlockVip, onCoinClick)

                    if (dialog != null) {
                        // A non-empty override avatar wins over the dialogue's own.
                        _avatarUrl.value = overrideAvatar.takeUnless { it.isNullOrEmpty() } ?: dialog.avatar
                        _memoryEnabled.value = dialog.memoryEnabled

                        val hasIntimacy = (dialog.intimacyGrade != null)
                        _intimacyFreeze.value = dialog.freeze
                        _hasIntimacy.value = hasIntimacy

                        // Intimacy data is fetched only when the dialogue has a grade.
                        if (hasIntimacy) {
                            loadIntimacyData()
                            loadIntimacyTasks()
                        }

                        // The animation plays only when the server reports a first entry and the
                        // caller asks for replay.
                        val shouldPlayFirstEnterAnimation =
                            dialog.isFirstEnter && replayFirstEnterAnimation
                        dialogHistorySource.setDialogueId(
                            dialogueId = targetDialogueId,
                            storyId = storyId,
                            isNewDialogue = shouldPlayFirstEnterAnimation,
                        )
                        // The copy carries the combined flag, so history treats the entry as first
                        // only when the animation will actually play.
                        dialogHistorySource.setDefaultChatInfo(
                            historyFirstInfo = dialog.copy(isFirstEnter = shouldPlayFirstEnterAnimation),
                            aiName = context.getString(R.string.chat_notice_ai),
                        )
                        if (shouldPlayFirstEnterAnimation) {
                            dialogHistorySource.playFirstEnterHistoryAnimation()
                        }
                        dialogHistorySource.setLastGenMomentMessageId(dialog.lastGenMomentMessageId)
                        dialogHistorySource.setCanGenMomentImage(dialog.canGenImageWithContext)

                        loadGeneratedPanelState()
                        loadIntimacyGifts()
                        loadDressUpData()

                        // Uses the server flag rather than the combined one, so the first show is
                        // tracked even when the animation is suppressed.
                        if (dialog.isFirstEnter) {
                            appTracker.trackEvent(
                                ApiEvent.DialogueFirstShow,
                                ApiTrackType.Expose,
                                null,
                                "click_source" to from
                            )
                        }
                    }

                    loadCachedInputText()

                    if (isOnboardingMode) {
                        loadIsAllowChat()
                    } else {
                        isAllowChat()
                    }
                }

                // Runs even when no dialogue id was resolved.
                if (isOnboardingMode && countdownState.value is CountdownState.Active) {
                    loadSendMessageCountDown()
                }
            } finally {
                // Runs on success, exception or cancellation, so the entering flag never stays
                // true.
                isEnteringDialogue.value = false
            }
        }
    }

}
