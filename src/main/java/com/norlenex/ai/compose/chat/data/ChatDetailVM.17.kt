package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.chat.data.mapper.toTopicModel
import com.norlenex.ai.compose.chat.data.model.TopicModel
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.ApiException
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ChatDetailVM(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "ChatDetailVM"

        /**
         * Server error code that saveTopic checks to tell the caller the chosen topic no longer
         * exists.
         */
        private const val ERR_CODE_CHAT_TOPIC_NOT_EXISTS = "1107"
    }

    // Dependencies
    private val userGateway = UserGateway.getInstance()

    /* * Chat Options Section */

    // Internal mutable states for chat options
    private val _optionRevealChatMessage = MutableStateFlow<Boolean>(true) // Reveal chat message
    /**
     * All three options start as true and keep that value if loading from the server fails.
     */
    private val _optionReceiveVoiceMessage = MutableStateFlow<Boolean>(true) // Receive voice message
    private val _optionReceiveIntimacy = MutableStateFlow(true) // Receive intimacy tips
    /**
     * A null user state shows as 0 coins.
     */
    val coin: Flow<Long> = UserManager.instance.userState.map { it?.coinCount ?: 0 }

    /* * 聊天主题列表 */
    private val _topicList = MutableStateFlow<List<TopicModel>>(emptyList())

    /**
     * Topics load once per ViewModel instance; after that, only a successful saveTopic refreshes
     * them.
     */
    init {
        getTopicList()
    }

    private fun getTopicList() {
        viewModelScope.launch {
            runCatching {
                // A null payload makes !! throw, which runCatching turns into a logged failure, so
                // the previous list is kept.
                ApiService.getInstance().getUserModelTopicList().getDataAssertNoErrors()!!
            }.onSuccess { list ->
                _topicList.value = list.map { it.toTopicModel() }
            }.onFailure {
                AppLogger.e(TAG, it) { "Get topic list failed" }
            }
        }
    }

    /**
     * @return true if saving failed with [ERR_CODE_CHAT_TOPIC_NOT_EXISTS].
     */
    suspend fun saveTopic(topicModel: TopicModel): Boolean {
        // Returns true only when the call failed with an ApiException carrying
        // ERR_CODE_CHAT_TOPIC_NOT_EXISTS; success, a false result and any other failure all return
        // false.
        return runCatching {
            ApiService.getInstance()
                .setUserModelTopic(topicModel.id).getDataAssertNoErrorsNotNull()
        }.onSuccess {
            // The list is refetched and the click tracked only when the server reports the topic
            // was set; a false result changes nothing locally.
            if (it.result) {
                getTopicList()
                trackChatModePopupClick(topicModel.topic)
            }
        }.onFailure {
            AppLogger.e(TAG, it) { "Save topic failed" }
        }.exceptionOrNull().let {
            (it is ApiException && it.code == ERR_CODE_CHAT_TOPIC_NOT_EXISTS)
        }
    }

    private fun loadOptionReceiveVoiceMessage() {
        viewModelScope.launch {
            runCatching {
                ApiService.getInstance().getVoiceMsgStatus().getDataAssertNoErrorsNotNull()
            }.onSuccess {
                // This payload is assigned directly, while the intimacy and reveal loaders read
                // its result field.
                _optionReceiveVoiceMessage.value = it
            }.onFailure {
                AppLogger.e(TAG, it) { "Get voice message status failed" }
            }
        }
    }

    fun updateOptionReceiveVoiceMessage(enabled: Boolean) {
        // Runs in viewModelScope, so an unfinished update is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
            updateOptionReceiveVoiceMessageRemote(enabled)
        }
    }

    private fun loadOptionReceiveIntimacy() {
        viewModelScope.launch {
            runCatching {
                ApiService.getInstance().getIntimacyTipsStatus().getDataAssertNoErrorsNotNull()
            }.onSuccess {
                _optionReceiveIntimacy.value = it.result
            }.onFailure {
                AppLogger.e(TAG, it) { "Get intimacy tips status failed" }
            }
        }
    }

    fun updateOptionReceiveIntimacy(enabled: Boolean) {
        viewModelScope.launch {
            updateOptionReceiveIntimacyRemote(enabled)
        }
    }

    private fun loadOptionRevealChatMessage() {
        viewModelScope.launch {
            runCatching {
                ApiService.getInstance().getChatMessageRevealStatus().getDataAssertNoErrorsNotNull()
            }.onSuccess {
                _optionRevealChatMessage.value = it.result
            }.onFailure {
                AppLogger.e(TAG, it) { "Get chat message reveal status failed" }
            }
        }
    }

    fun updateOptionRevealChatMessage(enabled: Boolean) {
        viewModelScope.launch {
            updateOptionRevealChatMessageRemote(enabled)
        }
    }

    private fun updateCoin() {
        viewModelScope.launch {
            userGateway.queryAndSaveCoin()
        }
    }
}
