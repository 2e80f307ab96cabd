package com.norlenex.ai.compose.chat.data

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.mobile.storage.KVStorage
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.goods.NetworkGoodsResponseModel
import com.norlenex.ai.user.export.UserGateway
import java.time.LocalDate
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ChatDetailVM(
    application: Application,
) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "ChatDetailVM"
        private const val KEY_PREFIX_UNLOCK_DAY = "unlock_day_"
    }

    private val userGateway: UserGateway = get()

    private fun loadSendMessageCountDown() {
        // Cancel first so only one loop ticks; two live jobs would each subtract one per second.
        freeLimitCountDownJob?.cancel()
        freeLimitCountDownJob = viewModelScope.launch {
            runCatching {
                ApiService.getInstance().getActionWhenFreeRoundsExhausted().getDataAssertNoErrorsNotNull()
            }.onSuccess { vo ->
                ensureActive()

                // A negative server value becomes 0, so the loop never runs.
                _freeLimitCountDownInSecond.value = vo.countdownInSeconds.coerceAtLeast(0)
                _discountGood.value = vo.discountGood
                refreshChatLimitAdUnlocked()
                // Runs before the tick loop because that loop suspends until the countdown reaches
                // zero.
                tickFreeLimitCountdown()
            }.onFailure { error ->
                AppLogger.e(TAG, error) { "loadSendMessageCountDown failed" }
            }
        }
    }

    /** 仅调试：进入免费额度耗尽态并模拟倒计时（不拉接口） */
    fun debugEnterFreeLimitCountdown(countdownInSeconds: Long = 4 * 60 * 60L) {
        if (isOnboardingMode) return
        _isReachFreeLimit.value = true
        _needShowFreeLimitCountDown.value = true
        _discountGood.value = null
        freeLimitCountDownJob?.cancel()
        freeLimitCountDownJob = viewModelScope.launch {
            _freeLimitCountDownInSecond.value = countdownInSeconds.coerceAtLeast(0)
            tickFreeLimitCountdown()
        }
    }

    private suspend fun tickFreeLimitCountdown() {
        // Exits at zero; cancelling the job ends it at the next delay.
        while (_freeLimitCountDownInSecond.value > 0L) {
            delay(1.seconds)
            _freeLimitCountDownInSecond.value =
                (_freeLimitCountDownInSecond.value - 1).coerceAtLeast(0)
        }
    }

    /** 看完激励广告后重新拉取倒计时 */
    fun refreshChatFreeLimitAfterAdReward() {
        loadSendMessageCountDown()
    }

    private val chatLimitAdKv: KVStorage by lazy {
        KVStorage(application.getSharedPreferences("chat_limit_ad", Context.MODE_PRIVATE))
    }

    private suspend fun chatLimitAdUnlockKey(): String? {
        // A missing or blank id yields no key, so no unlock day is kept under a shared key.
        val uid = userGateway.getUserInfo()?.id?.takeIf { it.isNotBlank() } ?: return null
        return KEY_PREFIX_UNLOCK_DAY + uid
    }

    private suspend fun refreshChatLimitAdUnlocked() {
        val key = chatLimitAdUnlockKey()
        val saved = if (key == null) Long.MIN_VALUE
        else withContext(Dispatchers.IO) { chatLimitAdKv.getLong(key, Long.MIN_VALUE) }
        // Long.MIN_VALUE never equals an epoch day, so no user or no saved day reads as locked.
        // Only a value saved on today's local date unlocks, and yesterday's reads false.
        _chatLimitAdUnlocked.value = saved == LocalDate.now().toEpochDay()
    }

    private val _isReachFreeLimit = MutableStateFlow(false)

    private val _freeLimitCountDownInSecond = MutableStateFlow(0L)
    private var freeLimitCountDownJob: Job? = null
    private val _discountGood = MutableStateFlow<NetworkGoodsResponseModel?>(null)
    private val _needShowFreeLimitCountDown = MutableStateFlow(false)

    private var isOnboardingMode = false

    /** 已保存的广告解锁日是否为今天 */
    private val _chatLimitAdUnlocked = MutableStateFlow(false)
    val chatLimitAdUnlocked: StateFlow<Boolean> = _chatLimitAdUnlocked.asStateFlow()

    private var pendingChatLimitSkip = false

    /** 标记有待处理的聊天额度跳过 */
    fun onChatLimitSkip() {
        pendingChatLimitSkip = true
    }
}
