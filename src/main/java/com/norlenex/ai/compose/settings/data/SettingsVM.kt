/*
 * Backs the settings screen: it works out whether the help entry is shown and relays language,
 * voice-message and account-deletion requests to the server. The help flag joins the current user
 * with a function-control config that is loaded once when the view model is created. Each request
 * method starts a coroutine in viewModelScope and reports the result or any thrown error through
 * the caller's ApiCallback. Locale changes refetch translated texts through the i18n gateway and
 * report nothing back.
 */
package com.norlenex.ai.compose.settings.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.config.ConfigGateway
import com.norlenex.ai.compose.config.model.ConfigConstants
import com.norlenex.ai.compose.config.model.FunctionControlConfig
import com.norlenex.ai.compose.config.model.isVisibleForAndroid
import com.norlenex.ai.compose.i18n.I18NGateway
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.i18n.GetTextsRequest
import com.norlenex.ai.network.model.i18n.I18NGroups
import com.norlenex.ai.network.model.settings.LanguageInfo
import com.norlenex.ai.user.export.UserGateway
import com.norlenex.ai.user.export.model.UserLevel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class SettingsVM(
    private val i18NGateway: I18NGateway,
    private val userGateway: UserGateway,
    private val configGateway: ConfigGateway,
) : ViewModel() {

    /**
     * Holds the decoded function-control config; it stays null until loading finishes, and also
     * when no config exists or loading fails.
     */
    private val _functionControlConfig = MutableStateFlow<FunctionControlConfig?>(null)

    val showHelp: StateFlow<Boolean> = combine(
        userGateway.userFlow,
        _functionControlConfig,
    ) { userModel, config ->
        val userLevel = userModel?.userLevel ?: UserLevel.D
        // While the config is still null, the null help section is passed to isVisibleForAndroid
        // unchanged.
        config?.help.isVisibleForAndroid(userLevel)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), true)

    init {
        // Loading starts here, so showHelp may switch from its initial true once the config
        // arrives.
        loadFunctionControlConfig()
    }

    private fun loadFunctionControlConfig() {
        viewModelScope.launch {
            runCatching {
                // Only the first config of this type is decoded; a null or empty list leaves the
                // state null, and a decode error is logged and leaves the state unchanged.
                configGateway.getConfigListByType(ConfigConstants.TypeFunctionControlConfig)
                    ?.firstOrNull()
                    ?.let { config ->
                        globalJson.decodeFromString(FunctionControlConfig.serializer(), config.jsonString)
                    }
            }.onSuccess { config ->
                _functionControlConfig.value = config
            }.onFailure { throwable ->
                AppLogger.e("SettingsVM", throwable) { "Failed to load function control config" }
            }
        }
    }

    fun getLanguageList(callback: ApiCallback<List<LanguageInfo>>) {
        viewModelScope.launch {
            runCatching {
                ApiService.getInstance().getLanguageList()
                    .getDataAssertNoErrors()!!
            }.onSuccess {
                callback.onSuccess(it)
            }.onFailure {
                callback.onError(it)
            }
        }
    }

    fun setLanguageSetting(languageId: String, callback: ApiCallback<Boolean>) {
        viewModelScope.launch {
            runCatching {
                ApiService.getInstance().setLanguageSettings(languageId)
                    .getDataAssertNoErrors()!!
            }.onSuccess {
                callback.onSuccess(it)
            }.onFailure {
                callback.onError(it)
            }
        }
    }

    fun updateLocale(locale: String) {
        viewModelScope.launch {
            runCatching {
                // For example, "zh" or "zh-TW" refreshes all three of zh-TW, zh and en, while any
                // other locale, such as "ja", refreshes only {"ja"}.
                val languagesToUpdate = if (locale == "zh-TW" || locale == "zh") {
                    setOf("zh-TW", "zh", "en")
                } else {
                    setOf(locale)
                }
                val request = GetTextsRequest(languagesToUpdate, I18NGroups.ALL_GROUPS)
                // runCatching has no handlers here, so any failure is dropped without a log or
                // callback.
                i18NGateway.queryAndSaveTexts(request)
            }
        }
    }

    // 获取收听AI语音消息开关状态
    fun getVoiceMsgStatus(callback: ApiCallback<Boolean>) {
        viewModelScope.launch {
            runCatching {
                ApiService.getInstance().getVoiceMsgStatus()
                    .getDataAssertNoErrors()!!
            }.onSuccess {
                callback.onSuccess(it)
            }.onFailure {
                callback.onError(it)
            }
        }
    }

    // 设置收听AI语音消息开关状态
    fun setReceiveVoice(status: Boolean, callback: ApiCallback<Boolean>) {
        viewModelScope.launch {
            runCatching {
                ApiService.getInstance().setReceiveVoice(status)
                    .getDataAssertNoErrors()!!
            }.onSuccess {
                callback.onSuccess(it)
            }.onFailure {
                callback.onError(it)
            }
        }
    }


    // 删除用户
    fun deleteUser(callback: ApiCallback<Boolean>) {
        viewModelScope.launch {
            runCatching {
                // Unlike the other calls, this one has no !!, so null handling is left entirely to
                // getDataAssertNoErrorsNotNull.
                ApiService.getInstance().deleteUser()
                    .getDataAssertNoErrorsNotNull()
            }.onSuccess {
                callback.onSuccess(it)
            }.onFailure {
                callback.onError(it)
            }
        }
    }
}
