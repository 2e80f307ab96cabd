/*
 * Session outcomes the mock can use, each with a display label. AutoRewarded is the default.
 */
package com.lorverel.ai.middleware.iaa

enum class IaaMockSessionOutcome(val label: String) {
    AutoRewarded("Auto rewarded"),
    Pending("Pending"),
    RewardFailed("Reward failed"),
    Expired("Expired"),
    RewardAvailable("Reward available"),
}
