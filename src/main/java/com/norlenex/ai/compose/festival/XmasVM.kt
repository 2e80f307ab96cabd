/*
 * Holds the state for a Christmas event screen: the event's bot list, whether the free coins were
 * claimed, the event start and end dates, the normal and VIP coin amounts, and one-shot messages.
 * Construction starts three independent loads on the IO dispatcher, and they fill their StateFlows
 * in no fixed order. Failed bot-list and claim-status loads are only logged, leaving the defaults
 * in place. claimCoins uses the VIP status and the loaded coin amounts to build its success
 * message, then marks the reward as claimed and refreshes the stored coin balance.
 */
package com.norlenex.ai.compose.festival

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.comp.format.dateFormatWithYear
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.compose.coin.CoinGateway
import com.norlenex.ai.compose.coin.model.CoinChannel
import com.norlenex.ai.compose.config.ConfigGateway
import com.norlenex.ai.compose.config.model.ConfigConstants
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.resources.R
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class XmasVM(
    private val apiService: ApiService = ApiService.getInstance(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val userGateway: UserGateway,
    private val coinGateway: CoinGateway,
    private val configGateway: ConfigGateway
) : ViewModel() {

    companion object {
        /**
         * Activity type sent to obtainCoins when claiming.
         */
        private const val TYPE_XMAS_COINS = "CHRISTMAS"
    }

    /**
     * Null means there is nothing to show; each success or failure of claimCoins replaces it with
     * a new trigger, and clearMessage resets it to null.
     */
    private val _message = MutableStateFlow<EmitTriggerWithParam<StringResourceParam>?>(null)
    val message: StateFlow<EmitTriggerWithParam<StringResourceParam>?> = _message.asStateFlow()

    private val _activityBotList = MutableStateFlow<List<BotModel>>(emptyList())
    val activityBotList: StateFlow<List<BotModel>> = _activityBotList.asStateFlow()
    private val _activityClaimStatus = MutableStateFlow(false)
    val activityClaimStatus: StateFlow<Boolean> = _activityClaimStatus.asStateFlow()
    /**
     * Stays "--" until loadConfig decodes a start time, and remains "--" if no config entry
     * decodes.
     */
    private val _startTime = MutableStateFlow("--")
    val startTime: StateFlow<String> = _startTime.asStateFlow()
    private val _endTime = MutableStateFlow("--")
    val endTime: StateFlow<String> = _endTime.asStateFlow()
    /**
     * Null until loadConfig finishes; a claim made before then shows "--" as the amount.
     */
    private val _normalCoinCount = MutableStateFlow<Int?>(null)
    val normalCoinCount: StateFlow<Int?> = _normalCoinCount.asStateFlow()
    private val _vipCoinCount = MutableStateFlow<Int?>(null)
    val vipCoinCount: StateFlow<Int?> = _vipCoinCount.asStateFlow()

    /**
     * Started eagerly so claimCoins can read a current value; it stays false until vipFlow first
     * emits.
     */
    val isVip: StateFlow<Boolean> = userGateway.vipFlow.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = false
    )

    /**
     * These three loads run concurrently, so a claim made right after creation may still see null
     * coin amounts.
     */
    init {
        refreshActivityBotList()
        refreshActivityClaimStatus()
        loadConfig()
    }

    fun claimCoins() {
        viewModelScope.launch(ioDispatcher) {
            // The VIP flag is read once before the request and picks which amount is shown; for
            // example, with vip true the message uses _vipCoinCount.
            val vip = isVip.value
            runCatching {
                apiService.obtainCoins(TYPE_XMAS_COINS).getDataAssertNoErrors()
            }.onSuccess { _ ->
                _message.value = EmitTriggerWithParam(
                    StringResourceParam.IdString(
                        R.string.xmas_2025_event_claimed_coins,
                        listOf(
                            StringResourceParamModel(
                                param = "amount",
                                value = (if (vip) _vipCoinCount.value else _normalCoinCount.value)?.toString() ?: "--"
                            ),

                            )
                    )
                )
                // Marks the reward as claimed locally instead of querying the claim status again.
                _activityClaimStatus.value = true
                // Updates the saved coin balance after the server has granted the coins.
                userGateway.queryAndSaveCoin()
            }.onFailure {
                // Shows the exception's own message, or the fixed English fallback when that
                // message is null.
                _message.value = EmitTriggerWithParam(
                    param = StringResourceParam.ValueString(
                        it.message ?: "Claim coin failed, please try again"
                    )
                )
            }
        }
    }

    fun clearMessage() {
        _message.value = null
    }

    /**
     * The default activity type is lowercase, unlike TYPE_XMAS_COINS.
     */
    fun refreshActivityBotList(activityType: String = "christmas") {
        viewModelScope.launch(ioDispatcher) {
            runCatching {
                apiService.getActivityList(activityType).getDataAssertNoErrorsNotNull()
            }.onSuccess { newList ->
                _activityBotList.value = newList.activityBotList.map {
                    // Only the id, name, avatar and introduction are copied into each BotModel.
                    BotModel(
                        botId = it.id,
                        characterName = it.characterName,
                        avatar = it.avatar,
                        introduce = it.introduce
                    )
                }
            }.onFailure {
                AppLogger.e(tag = "XmasVM", throwable = it) { "Failed to load activity list" }
            }
        }
    }

    fun refreshActivityClaimStatus() {
        viewModelScope.launch(ioDispatcher) {
            runCatching {
                // The boolean result from the status endpoint becomes the claim status as-is.
                apiService.getActivityFreeCoinsStatus().getDataAssertNoErrorsNotNull().result
            }.onSuccess { result ->
                _activityClaimStatus.value = result
            }.onFailure {
                AppLogger.e(tag = "XmasVM", throwable = it) { "Failed to refresh claim status" }
            }
        }
    }

    fun loadConfig() {
        viewModelScope.launch(ioDispatcher) {

            val configs = configGateway.getConfigs(ConfigConstants.TypeXmasConfig)
            // Takes the first entry whose jsonString decodes as XmasConfig; null entries throw
            // inside runCatching and, like entries that fail to decode, are skipped.
            val xmasConfig = configs.firstNotNullOfOrNull {
                runCatching { globalJson.decodeFromString<XmasConfig>(it!!.jsonString) }.getOrNull()
            }
            // A missing config or missing time leaves "--" as the displayed date.
            _startTime.value = xmasConfig?.startTime?.let { it.dateFormatWithYear() } ?: "--"
            _endTime.value = xmasConfig?.endTime?.let { it.dateFormatWithYear() } ?: "--"

            // The coin amounts come from the coin gateway, not from the decoded config.
            _normalCoinCount.value =
                coinGateway.getCoinsRequiredForChannel(CoinChannel.CHRISTMAS_NORMAL)
            _vipCoinCount.value = coinGateway.getCoinsRequiredForChannel(CoinChannel.CHRISTMAS_PRO)
        }
    }
}
