package com.norlenex.ai.middleware.iaa

/**
 * Names error codes so callers compare against a constant rather than a bare number.
 */
object IaaAdErrorCodes {
    /** Rewarded ad was dismissed before the reward was earned. */
    const val DISMISSED_BEFORE_REWARD: Int = -10_004
}
