/*
 * Runs a daily-credits claim popup. On creation it fetches the daily bonus state from the API and
 * exposes it as state flows: the raw response, mapped ordinary and VIP record lists, and a loading
 * flag. The user and coin flows pass straight through from the gateway. claimDailyReward posts a
 * claim action, publishes a success or failure result, then refreshes the coin balance and reloads
 * the bonus data. closePopup posts a close action and calls onDismiss whether or not that request
 * succeeds.
 */
package com.norlenex.ai.compose.coin.popup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norlenex.ai.compose.coin.model.DailyBonusRecord
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.coin.DailyBonusActionType
import com.norlenex.ai.network.model.coin.NetworkDailyBonusResponse
import com.norlenex.ai.user.export.UserGateway
import com.norlenex.ai.user.export.model.UserModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DailyCreditsClaimViewModel(
    private val userGateway: UserGateway
) : ViewModel() {

    val userFlow: Flow<UserModel?> = userGateway.userFlow
    val coinFlow: Flow<Long> = userGateway.coinFlow

    /**
     * Stays null until the first load succeeds, and a failed load leaves the previous value in
     * place.
     */
    private val _dailyBonusData = MutableStateFlow<NetworkDailyBonusResponse?>(null)
    val dailyBonusData: StateFlow<NetworkDailyBonusResponse?> = _dailyBonusData.asStateFlow()

    /**
     * Starts true so the UI shows loading before the fetch launched from init has begun.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Null means there is no claim outcome to show; both claimDailyReward and closePopup reset it
     * to null before their request.
     */
    private val _claimResult = MutableStateFlow<Result<Unit>?>(null)
    val claimResult: StateFlow<Result<Unit>?> = _claimResult.asStateFlow()

    // Daily coins records for display
    private val _ordinaryDailyCoins = MutableStateFlow<List<DailyBonusRecord>>(emptyList())
    val ordinaryDailyCoins: StateFlow<List<DailyBonusRecord>> = _ordinaryDailyCoins.asStateFlow()

    private val _vipDailyCoins = MutableStateFlow<List<DailyBonusRecord>>(emptyList())
    val vipDailyCoins: StateFlow<List<DailyBonusRecord>> = _vipDailyCoins.asStateFlow()

    /**
     * Set by the host; closePopup calls it once its request finishes, on success and on failure
     * alike.
     */
    var onDismiss: () -> Unit = {}

    init {
        loadDailyBonusData()
    }

    private fun loadDailyBonusData() {
        viewModelScope.launch {
            _isLoading.value = true
            runCatching {
                // The non-null assertion makes a null payload throw, so runCatching routes it to
                // onFailure just like a network error.
                ApiService.getInstance().getDailyBonus().getDataAssertNoErrors()!!
            }.onSuccess { response ->
                _dailyBonusData.value = response
                updateDailyCoinsRecords(response)
                _isLoading.value = false
            }.onFailure { e ->
                AppLogger.e(TAG, e) { "Failed to load daily bonus data" }
                _isLoading.value = false
            }
        }
    }

    /**
     * Copies only coinsAmount, isSigned and period from each network record, keeping the server's
     * list order.
     */
    private fun updateDailyCoinsRecords(data: NetworkDailyBonusResponse) {
        _ordinaryDailyCoins.value = data.ordinaryDailyCoinsRecordList.map { record ->
            DailyBonusRecord(
                coinsAmount = record.coinsAmount,
                isSigned = record.isSigned,
                period = record.period
            )
        }

        _vipDailyCoins.value = data.vipDailyCoinsRecordList.map { record ->
            DailyBonusRecord(
                coinsAmount = record.coinsAmount,
                isSigned = record.isSigned,
                period = record.period
            )
        }
    }

    fun claimDailyReward() {
        viewModelScope.launch {
            _claimResult.value = null
            runCatching {
                ApiService.getInstance().dailyCoinsSignin(DailyBonusActionType.CLAIM_CREDITS)
                    .getDataAssertNoErrors()
            }.onSuccess {
                AppLogger.i(TAG) { "Daily reward claimed successfully" }
                // The success result is published before the coin refresh and the reload; the
                // reload sets isLoading back to true until the new data arrives.
                _claimResult.value = Result.success(Unit)
                userGateway.queryAndSaveCoin()
                loadDailyBonusData()
            }.onFailure { e ->
                AppLogger.e(TAG, e) { "Failed to claim daily reward" }
                _claimResult.value = Result.failure(e)
            }
        }
    }

    fun closePopup() {
        viewModelScope.launch {
            _claimResult.value = null
            runCatching {
                ApiService.getInstance().dailyCoinsSignin(DailyBonusActionType.CLOSE_POPUP)
                    .getDataAssertNoErrors()
            }.onSuccess {
                AppLogger.i(TAG) { "Popup closed successfully" }
                onDismiss()
            }.onFailure { e ->
                onDismiss()
                AppLogger.e(TAG, e) { "Failed to claim daily reward" }
            }
        }
    }

    /**
     * Re-runs the same fetch as init; overlapping calls each launch their own coroutine, and
     * whichever finishes last writes the state.
     */
    fun refresh() {
        loadDailyBonusData()
    }

    companion object {
        private const val TAG = "DailyCreditsClaimViewModel"
    }
}
