package com.norlenex.ai.compose.chat.data

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.compose.chats.data.proxy.ChatListProxy
import com.norlenex.ai.compose.onboarding.data.OnboardingChatProxy
import com.norlenex.ai.compose.onboarding.data.OnboardingChatStorage
import com.norlenex.ai.middleware.common.popup.LocalPopupModel
import com.norlenex.ai.middleware.common.popup.PopupQueueManager
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.chat.NetworkAddIntimacyScore
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent.get

class ChatDetailVM(application: Application) : AndroidViewModel(application) {

    // ==================== Dependencies ====================
    
    private val proxy = ChatListProxy() //代理层，用于发送消息
    private val dialogHistorySource: DialogHistorySource = get(DialogHistorySource::class.java)
    private val userGateway: UserGateway = get(UserGateway::class.java)
    private val onboardingProxy: OnboardingChatProxy = get(OnboardingChatProxy::class.java) //代理层，用于发送消息 - 新手教学专用
    private val onboardingChatStorage: OnboardingChatStorage = get(OnboardingChatStorage::class.java)

    // ==================== State ====================
    
    // 是否为新手教学模式
    var isOnboardingMode = false

    // 新手教学 Bot 名称
    private val _onboardingBotName = MutableStateFlow("")

    // 弹窗队列管理器
    private val popupQueueManager: PopupQueueManager = get(PopupQueueManager::class.java)

    // Bot ID
    var botId: String = ""

    // Bot 头像，用于语音对话头像显示
    private val _avatarUrl = MutableStateFlow("")

    // 语音对话问候语
    private val _voiceGreeting = MutableStateFlow<String?>(null)

    // 当前亲密度分数
    private val _currentIntimacyScore = MutableStateFlow(0)

    // 是否显示亲密度
    private val _hasIntimacy = MutableStateFlow(false)

    /**
     * 加载语音对话问候语
     * 优先使用已有配置，如果为空则从云端获取
     * @param voiceGreeting 已有的问候语，如果为空则从云端获取
     */
    internal fun loadVoiceGreeting(voiceGreeting: String?) {
        // 如果已有问候语配置，直接使用
        if (!voiceGreeting.isNullOrEmpty()) {
            // An empty string is treated like null, so only a non-empty greeting skips the API
            // request.
            _voiceGreeting.value = voiceGreeting
            AppLogger.d("VoiceChatVM") { "Loaded voice greeting: $voiceGreeting" }
            return
        }

        // 尝试从云端获取语音对话问候语
        viewModelScope.launch {
            runCatching {
                ApiService.getInstance().botVoiceGreeting(botId)
                    .getDataAssertNoErrorsNotNull()
            }.onSuccess {
                // 问候语
                _voiceGreeting.value = it
                // 成功获取到问候语
                AppLogger.d("VoiceChatVM") { "Loaded voice greeting from API: $it" }
            }.onFailure {
                // 获取问候语失败
                AppLogger.e("VoiceChatVM") { "Failed to load voice greeting: $it" }
                // 使用空值
                _voiceGreeting.value = null
            }
        }
    }

    // 通过队列显示弹窗。
    fun addPopup(popup: LocalPopupModel) {
        popupQueueManager.addPopup(popup)
    }

    // ==================== Enter Dialogue ====================
    
    // 设置进入对话状态 - 新手教学模式
    fun setEnterOnboarding(
        botId: String,
        botName: String,
        botAvatarUrl: String,
        context: Context,
    ) {
        // Stored before the coroutines below start, since they and loadVoiceGreeting read this
        // field rather than the parameter.
        this.botId = botId
        // 标记为新手教学模式
        isOnboardingMode = true

        // 设置头像
        _avatarUrl.value = botAvatarUrl
        // 设置 Bot 名称
        _onboardingBotName.value = botName

        // 开启亲密度显示
        _hasIntimacy.value = true
        // Starts at 0 until the onboarding session reports its current total score.
        _currentIntimacyScore.value = 0

        // 注册结束回调
        onboardingProxy.setOnFinished {
            onOnboardingFinished(context)
        }

        // 注册亲密度增加回调
        onboardingProxy.setOnIntimacyAdded { cnt, mode ->
            handleIntimacy(NetworkAddIntimacyScore(cnt, mode, true, false))
        }

        // 注册滚动到底部回调
        onboardingProxy.setOnScrollToBottom { isInitial ->
            viewModelScope.launch {
                scrollToBottomInstant(isInitial)
            }
        }

        onboardingProxy.setOnLastRoundCompleted {
            viewModelScope.launch {
                // After the last round completes, the level-2 start is set to 0 in place of the
                // value loaded from the config.
                onboardingProxy.setLv2ScoreStart(0)
            }
        }

        viewModelScope.launch {
            // 获取2级亲密度
            val config = intimacyConfig.filterNotNull().first()
            // -1 is passed when the config has no level-2 grade.
            val nextLevelStart = config.getGradeByLevel(2)?.scoreStart ?: -1
            onboardingProxy.setLv2ScoreStart(nextLevelStart)
        }

        viewModelScope.launch {
            // A failed or missing user lookup gives an empty user id rather than stopping the
            // onboarding load.
            val userId = runCatching { userGateway.getUserInfo()?.id.orEmpty() }.getOrDefault("")
            // 从服务器返回的 guideBots 中查找当前 bot；找到则用服务器文案构建脚本，否则走普通对话流程。
            val script = runCatching {
                // An empty message list is treated like a missing bot and yields no script.
                onboardingChatStorage.loadGuideBots(userId)
                    .firstOrNull { it.botId == botId }
                    ?.messages
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { buildScriptFromServerMessages(botId, it) }
            }.getOrNull()

            // Any failure or empty result above leaves script null, so the bot is opened as a
            // normal chat; the mode flag is cleared first so it no longer reads as onboarding.
            if (script == null) { // 缺少新手引导消息，切换为普通聊天
                isOnboardingMode = false
                setEnterDialogue(botId, context = context)
                return@launch
            }

            scrollToBottomInstant(true) // 滚动到最新
            // 初始化新手教学会话，并同步当前亲密度
            val startState = onboardingProxy.init(userId, botId, script, dialogHistorySource)
            // When init returns no state, the shown score stays at 0.
            _currentIntimacyScore.value = startState?.currentTotalScore ?: 0
            checkAndTrackPendingKillApp()
        }
    }

    // 用户点击 AI 消息下方的建议回复：追踪后发送。
    fun sendOnboardingSuggestedReply(text: String, replyIndex: Int) {
        // currentRound 从 0 开始，上报时用 round+1 表示步骤序号。
        trackGuideReplyClick(onboardingProxy.currentRound.value.toInt() + 1, replyIndex)
        viewModelScope.launch {
            onboardingProxy.sendSuggestedReply(text, dialogHistorySource)
        }
    }

    companion object

}
