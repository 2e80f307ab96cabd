package com.norlenex.ai.compose.renewal

import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.mobile.storage.KVStorage
import com.norlenex.ai.mobile.storage.KVStorageFactory
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.goods.ActionWhenFreeRoundsExhaustedVO
import com.norlenex.ai.network.model.goods.NetworkGoodsResponseModel
import com.norlenex.ai.network.model.limited_offer.LimitedOfferResponse
import com.norlenex.ai.user.export.UserGateway
import kotlin.time.Clock
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.DurationUnit
import kotlin.time.Instant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Limited Offer Repository
 *
 * Manages limited-time offer state and business logic
 */
class LimitedOfferRepository(
    kvStorageFactory: KVStorageFactory,
    private val userGateway: UserGateway,
) {
    private val storage: KVStorage = kvStorageFactory.create("limited_offer")

    // Debug countdown flag - if true, checkLimitedOfferStatus() will not override countdown state
    private var debugCountdownActive = false

    // Weekly offer response storage for Google product access
    private var weeklyOfferResponse: ActionWhenFreeRoundsExhaustedVO? = null
    // All limited offers are 1-hour timed offers
    private val endDuration: Duration = 1.hours
    // ==================== State Flows ====================

    private val _limitedOfferState = MutableStateFlow<LimitedOfferState>(LimitedOfferState.Idle)
    val limitedOfferState: StateFlow<LimitedOfferState> = _limitedOfferState.asStateFlow()

    private val _countdownState = MutableStateFlow<CountdownState>(CountdownState.Idle)
    val countdownState: StateFlow<CountdownState> = _countdownState.asStateFlow()

    private suspend fun getCurrentUserId(): String? {
        return userGateway.getUserInfo()?.id
    }

    private suspend fun getUserIdSuffix(): String {
        // Without a user id the suffix is omitted, so those values are stored under keys that no
        // signed-in user's keys match.
        return getCurrentUserId()?.let { "_$it" } ?: ""
    }

    /**
     * Get current limited offer show count (per user, per offer type)
     */
    suspend fun getShowCount(offerType: OfferType): Int {
        val userSuffix = getUserIdSuffix()
        // Key layout is KEY_SHOW_COUNT, then the type's storageKeySuffix, then "_<userId>"; a
        // missing entry reads as 0.
        return storage.getInt("${KEY_SHOW_COUNT}${offerType.getStorageKeySuffix()}${userSuffix}", 0)
    }

    /**
     * Set limited offer show count (internal, per user, per offer type)
     */
    private suspend fun setShowCount(count: Int, offerType: OfferType) {
        val userSuffix = getUserIdSuffix()
        storage.putInt("${KEY_SHOW_COUNT}${offerType.getStorageKeySuffix()}${userSuffix}", count)
    }

    /**
     * Check if countdown is currently active
     */
    suspend fun isCountdownActive(offerType: OfferType): Boolean {
        val startTime = getStartTimeStamp(offerType)
        // 0L marks that no start time was stored for this user and offer type.
        if (startTime == 0L) return false

        val now = Clock.System.now()
        val endTime = Instant.fromEpochMilliseconds(startTime) + endDuration
        // The end is inclusive: at exactly start plus one hour the countdown is still active.
        return now <= endTime
    }

    /**
     * Set countdown active status (per user)
     */
    private suspend fun setCountdownActiveStatus(active: Boolean, offerType: OfferType) {
        val userSuffix = getUserIdSuffix()
        storage.putBoolean("${KEY_COUNTDOWN_ACTIVE}${offerType.getStorageKeySuffix()}${userSuffix}", active)
    }

    /**
     * Get countdown active status (per user)
     */
    private suspend fun getCountdownActiveStatus(offerType: OfferType): Boolean {
        val userSuffix = getUserIdSuffix()
        return storage.getBoolean("${KEY_COUNTDOWN_ACTIVE}${offerType.getStorageKeySuffix()}${userSuffix}", false)
    }

    /**
     * Get last check time (per user)
     */
    private suspend fun getLastCheckTime(): Long {
        val userSuffix = getUserIdSuffix()
        // Last check time is kept per user only, not per offer type, and is written only when an
        // offer is handled.
        return storage.getLong("${KEY_LAST_CHECK_TIME}${userSuffix}", 0L)
    }

    /**
     * Set last check time (per user)
     */
    private suspend fun setLastCheckTime(timestamp: Long) {
        val userSuffix = getUserIdSuffix()
        storage.putLong("${KEY_LAST_CHECK_TIME}${userSuffix}", timestamp)
    }

    /**
     * Get start timestamp from local storage (per user, per offer type)
     */
    private suspend fun getStartTimeStamp(offerType: OfferType): Long {
        val userSuffix = getUserIdSuffix()
        return storage.getLong("${KEY_START_TIMESTAMP}${offerType.getStorageKeySuffix()}${userSuffix}", 0L)
    }

    /**
     * Set start timestamp to local storage (per user, per offer type)
     */
    private suspend fun setStartTimeStamp(timestamp: Long, offerType: OfferType) {
        val userSuffix = getUserIdSuffix()
        storage.putLong("${KEY_START_TIMESTAMP}${offerType.getStorageKeySuffix()}${userSuffix}", timestamp)
    }

    // ==================== Status Management ====================

    /**
     * Quick check if limited offer activity is available
     * @param isVip Whether user is VIP
     * @param hasShownMemberScreen Whether the member screen has been shown
     */
    suspend fun checkLimitedOfferStatus(isVip: Boolean, hasShownMemberScreen: Boolean) {
        // Skip status check if debug countdown is active
        if (debugCountdownActive) {
            // While a debug countdown runs, every refresh is skipped, including the VIP check, so
            // the debug state stays until stopCountdown() clears the flag.
            return
        }

        // VIP user doesn't need to check limited offer status
        if (isVip) {
            // The countdown state is left untouched for VIP users.
            _limitedOfferState.value = LimitedOfferState.NotEligible("User is VIP")
            return
        }

        // Skip check if none of the limited offers are active and user hasn't shown member screen
        val weeklyCountdownActive = isCountdownActive(OfferType.WeeklyLimitOffer)
        val yearlyCountdownActive = isCountdownActive(OfferType.YearlyLimitOffer)

        // With no stored countdown running and the member screen not yet shown, no request is made
        // and both states stay as they were, which can leave the offer state at Idle.
        if (!weeklyCountdownActive && !yearlyCountdownActive && !hasShownMemberScreen) {
            return
        }

        // Each API call has its own runCatching, so a failed request becomes null and falls
        // through to the next branch; the outer onFailure only sees failures from the handling and
        // storage steps.
        runCatching {
            // First check if actionWhenFreeRoundsExhausted is eligible for weekly member discount
            val weeklyMemberResponse = runCatching {
                ApiService.getInstance().getActionWhenFreeRoundsExhausted().getDataAssertNoErrors()
            }.getOrElse { null }

            // Then check yearly limit offer
            val yearlyOfferResponse = runCatching {
                ApiService.getInstance().checkMonthsLimitTimeOffer().getDataAssertNoErrors()
            }.getOrElse { null }

            // Handle yearly offer first (priority 1)
            if (yearlyOfferResponse?.limitOffer == true) {
                // Yearly takes precedence: when both offers qualify, only the yearly one is stored
                // and shown.
                handleLimitedOfferResponse(yearlyOfferResponse, OfferType.YearlyLimitOffer)
                setLastCheckTime(Clock.System.now().toEpochMilliseconds())
            }
            // Then handle weekly member discount (priority 2)
            else if (weeklyMemberResponse?.eligibleForWeeklyMemberDiscount == true) {
                // Store for Google product access
                weeklyOfferResponse = weeklyMemberResponse

                // A missing discount start becomes 0L, so the end time is one hour past the epoch
                // and startCountdown() immediately emits Expired while the offer state is still
                // Available.
                val weeklyOfferData = LimitedOfferResponse(
                    limitOffer = true,
                    startTimeStamp = weeklyMemberResponse.discountStartTimeMillis ?: 0L
                )
                handleLimitedOfferResponse(weeklyOfferData, OfferType.WeeklyLimitOffer)
                setLastCheckTime(Clock.System.now().toEpochMilliseconds())
            }
            // Neither offer is available
            else {
                _limitedOfferState.value = LimitedOfferState.NotAvailable
            }
        }.onFailure { error ->
            AppLogger.e("LimitedOfferRepository") { "Check status failed: ${error.message}" }
            _limitedOfferState.value = LimitedOfferState.Error(error.message ?: "Unknown error")
        }
    }

    /**
     * Handle limited offer response
     */
    private suspend fun handleLimitedOfferResponse(response: LimitedOfferResponse, offerType: OfferType) {
        if (!response.limitOffer) {
            _limitedOfferState.value = LimitedOfferState.NotAvailable
            return
        }

        // Limited Offer is now available with specific offer type
        setStartTimeStamp(response.startTimeStamp, offerType)
        // The start time is stored before Available is published, so updateCountdown() reacting to
        // the new state reads this timestamp rather than an older one.
        _limitedOfferState.value = LimitedOfferState.Available(offerType)

        // Start countdown timer using existing method
        startCountdown(response.startTimeStamp)
    }

    // ==================== Countdown Methods ====================

    /**
     * Start countdown timer
     */
    private fun startCountdown(timestamp: Long) {
        val now = Clock.System.now()
        val endTime = Instant.fromEpochMilliseconds(timestamp) + endDuration
        // Example: start 10:00, now 10:20, so remaining is 40 minutes.
        val remaining = endTime - now

        // Exactly zero remaining counts as Expired here, whereas isCountdownActive() and
        // shouldShowLimitedOfferPopup() still treat that instant as active.
        if (remaining.isPositive()) {
            _countdownState.value = CountdownState.Active(remaining)
        } else {
            _countdownState.value = CountdownState.Expired
        }
    }

    /**
     * Update countdown
     */
    suspend fun updateCountdown() {
        val currentState = _limitedOfferState.value
        if (currentState !is LimitedOfferState.Available) {
            // Any non-Available offer state forces the countdown back to Idle.
            _countdownState.value = CountdownState.Idle
            return
        }

        val offerType = currentState.offerType
        val now = Clock.System.now()
        val startTime = Instant.fromEpochMilliseconds(getStartTimeStamp(offerType))
        val endTime = startTime + endDuration
        val remaining = endTime - now

        if (remaining.isPositive()) {
            _countdownState.value = CountdownState.Active(remaining)
        } else {
            _countdownState.value = CountdownState.Expired
            // Expiry also drops the offer to NotAvailable, so the next update resets the countdown
            // to Idle.
            _limitedOfferState.value = LimitedOfferState.NotAvailable
        }
    }

    /**
     * Stop countdown
     */
    fun stopCountdown() {
        // Clear debug countdown flag
        debugCountdownActive = false

        // Only the countdown is reset; the offer state keeps its last value.
        _countdownState.value = CountdownState.Idle
    }

    /**
     * Start debug countdown for testing purposes
     * 
     * This method creates a 1-hour countdown for testing the popup and countdown UI.
     * It won't make API calls and will override any existing countdown state.
     * 
     * @param offerType The type of limited offer to simulate
     */
    suspend fun startDebugCountdown(offerType: OfferType) {
        // Set debug flag to prevent checkLimitedOfferStatus() from overriding
        debugCountdownActive = true
        
        // Create a fresh 1-hour countdown starting now
        val now = Clock.System.now()
        
        // Reset countdown timestamp to current time for debug
        setStartTimeStamp(now.toEpochMilliseconds(), offerType)
        
        // Set the limited offer as active first
        _limitedOfferState.value = LimitedOfferState.Available(offerType)
        
        // Start countdown with fresh 1-hour timer
        startCountdown(now.toEpochMilliseconds())
    }
    // ==================== Show Count Management ====================

    /**
     * Record popup show count (per user, per offer type)
     */
    suspend fun recordShowCount(offerType: OfferType) {
        val currentCount = getShowCount(offerType)
        val newCount = currentCount + 1
        setShowCount(newCount, offerType)
        val userId = getCurrentUserId()
        AppLogger.d("LimitedOfferRepository") { "Record show count: $newCount (user: $userId, type: ${offerType.getIdentifier()})" }
    }

    /**
     * Reset show count (per user, per offer type)
     */
    suspend fun resetShowCount(offerType: OfferType) {
        setShowCount(0, offerType)
    }

    // ==================== Remaining Time ====================

    /**
     * Get limited offer remaining time (milliseconds)
     */
    suspend fun getRemainingTimeMs(offerType: OfferType): Long {
        val now = Clock.System.now()
        val startTime = getStartTimeStamp(offerType)
        val endTime = Instant.fromEpochMilliseconds(startTime) + 1.hours
        // Clamped at zero. With no stored start (0L) the end lies one hour after the epoch, so
        // this returns 0. Example: start 10:00, now 10:45, giving 900000 ms.
        return maxOf(0L, (endTime - now).toLong(DurationUnit.MILLISECONDS))
    }

    /**
     * Check if pop-up should be displayed
     * @param offerType The type of limited offer
     * @param hasShownMemberScreen Whether the member screen has been shown
     */
    suspend fun shouldShowLimitedOfferPopup(offerType: OfferType, hasShownMemberScreen: Boolean): Boolean {
        val isVip = userGateway.getUserInfo()?.isVip ?: false
        if (isVip) return false

        // Check show count limit (max 3 times per offer type)
        if (getShowCount(offerType) >= 3) return false

        // Ensure countdown status is checked first
        if (_limitedOfferState.value is LimitedOfferState.Idle) {
            // A refresh runs only from Idle; after NotAvailable, NotEligible or Error, this method
            // relies on the existing state. isVip is always false at this point.
            checkLimitedOfferStatus(isVip, hasShownMemberScreen)
        }

        // Check if countdown is still active
        val currentState = _limitedOfferState.value
        val countdownState = _countdownState.value

        if (currentState is LimitedOfferState.Available &&
            currentState.offerType == offerType &&
            countdownState is CountdownState.Active) {

            // Double-check countdown is not expired
            val now = Clock.System.now()
            val startTime = Instant.fromEpochMilliseconds(getStartTimeStamp(offerType))
            val endTime = startTime + 1.hours

            // The end time is recomputed from storage because the Active value is not re-emitted
            // as time passes.
            return now <= endTime
        }

        return false
    }

    /**
     * Get the Google product for the weekly offer
     * Returns null if weekly offer is not available
     */
    fun getWeeklyOfferGoogleProduct(): NetworkGoodsResponseModel? {
        // The only assignment is in the weekly branch and nothing resets it, so a product from an
        // earlier weekly check is still returned after a later check picks yearly or finds
        // nothing.
        return weeklyOfferResponse?.discountGood
    }

    companion object {
        /**
         * These prefixes form persisted keys; renaming one makes previously stored values
         * unreadable.
         */
        private const val KEY_START_TIMESTAMP = "start_timestamp"
        private const val KEY_SHOW_COUNT = "show_count"
        private const val KEY_COUNTDOWN_ACTIVE = "countdown_active"
        private const val KEY_LAST_CHECK_TIME = "last_check_time"
    }
}
