/*
 * Keeps one countdown per config identifier and signed-in user in key-value storage and publishes
 * its phase through a StateFlow. The start time is stored as epoch milliseconds, with 0 meaning no
 * countdown is running. refresh and tick rebuild the state from that timestamp and the configured
 * duration. tryStart can cap how many starts happen per day by keeping a day number and a count.
 * stop writes 0 back to the start time.
 */
package com.norlenex.ai.compose.countdown

import com.norlenex.ai.mobile.storage.KVStorageFactory
import com.norlenex.ai.user.export.UserGateway
import kotlin.time.Clock
import kotlin.time.Duration
import kotlin.time.Instant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LocalCountdownRepository(
    kvStorageFactory: KVStorageFactory,
    private val userGateway: UserGateway,
    private val config: CountdownConfig,
) {
    data class CountdownConfig(
        val identifier: String,
        val duration: Duration,
        val dailyTriggerLimit: Int? = null,
    )

    /**
     * Expired means a start time is still stored but the duration has run out, so it lasts until
     * stop or a new start.
     */
    sealed class State {
        data object Idle : State()
        data class Active(val remainingTime: Duration) : State()
        data object Expired : State()
    }

    private val storage = kvStorageFactory.create(STORAGE_NAME)

    private val _state = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State> = _state.asStateFlow()

    suspend fun refresh() {
        val startMs = getStartTimestamp()
        if (startMs == 0L) {
            _state.value = State.Idle
            return
        }

        val now = Clock.System.now()
        val startTime = Instant.fromEpochMilliseconds(startMs)
        // Example: with a 10-minute duration and a start 4 minutes ago, this gives Active(6 min);
        // exactly zero remaining counts as Expired, because isPositive is false for zero.
        val endTime = startTime + config.duration
        val remaining = endTime - now

        _state.value = if (remaining.isPositive()) {
            State.Active(remaining)
        } else {
            State.Expired
        }
    }

    /**
     * While the countdown is Active, returns true without restarting it or using up a daily start;
     * from Idle or Expired it starts a new countdown.
     */
    suspend fun tryStart(): Boolean {
        refresh()
        if (_state.value is State.Active) {
            return true
        }

        val limit = config.dailyTriggerLimit
        if (limit != null) {
            val currentDay = currentDayKey()
            val storedDay = getLastTriggerDay()
            // A stored day other than today resets the count, so a new day starts again from 0.
            // With limit 3 and three starts already today, this returns false and writes nothing.
            val count = if (storedDay != currentDay) 0 else getTodayTriggerCount()

            if (count >= limit) {
                return false
            }

            setLastTriggerDay(currentDay)
            setTodayTriggerCount(count + 1)
        }

        setStartTimestamp(Clock.System.now().toEpochMilliseconds())
        _state.value = State.Active(config.duration)
        return true
    }

    suspend fun stop() {
        setStartTimestamp(0L)
        _state.value = State.Idle
    }

    /**
     * Recomputes state exactly as refresh does, from the stored start.
     */
    suspend fun tick() {
        val startMs = getStartTimestamp()
        if (startMs == 0L) {
            _state.value = State.Idle
            return
        }

        val now = Clock.System.now()
        val startTime = Instant.fromEpochMilliseconds(startMs)
        val endTime = startTime + config.duration
        val remaining = endTime - now

        _state.value = if (remaining.isPositive()) {
            State.Active(remaining)
        } else {
            State.Expired
        }
    }

    private suspend fun userIdSuffix(): String {
        val userId = userGateway.getUserInfo()?.id
        // With no user the suffix is empty, so all signed-out sessions share one set of keys.
        return if (userId != null) "_$userId" else ""
    }

    private suspend fun key(base: String): String {
        // Example: base "start", identifier "x" and user id 7 give "start_x_7".
        return "${base}_${config.identifier}${userIdSuffix()}"
    }

    private suspend fun getStartTimestamp(): Long {
        return storage.getLong(key(KEY_START), 0L)
    }

    private suspend fun setStartTimestamp(value: Long) {
        storage.putLong(key(KEY_START), value)
    }

    private suspend fun getLastTriggerDay(): Long {
        return storage.getLong(key(KEY_LAST_TRIGGER_DAY), 0L)
    }

    private suspend fun setLastTriggerDay(value: Long) {
        storage.putLong(key(KEY_LAST_TRIGGER_DAY), value)
    }

    private suspend fun getTodayTriggerCount(): Int {
        return storage.getInt(key(KEY_TODAY_TRIGGER_COUNT), 0)
    }

    private suspend fun setTodayTriggerCount(value: Int) {
        storage.putInt(key(KEY_TODAY_TRIGGER_COUNT), value)
    }

    private fun currentDayKey(): Long {
        // Whole days since the epoch, so the count resets at midnight UTC and not at local
        // midnight.
        return Clock.System.now().toEpochMilliseconds() / MILLIS_PER_DAY
    }

    companion object {
        private const val STORAGE_NAME = "local_countdown"
        private const val KEY_START = "start"
        private const val KEY_LAST_TRIGGER_DAY = "last_trigger_day"
        private const val KEY_TODAY_TRIGGER_COUNT = "today_trigger_count"
        private const val MILLIS_PER_DAY = 24 * 60 * 60 * 1000L
    }
}
