/*
 * Reasons a scene's ad is unavailable, each paired with the upper-snake-case text kept in
 * wireName.
 */
package com.lorverel.ai.middleware.iaa

enum class IaaUnavailableReason(val wireName: String) {
    DailyLimitReached("DAILY_LIMIT_REACHED"),
    SceneDisabled("SCENE_DISABLED"),
    ConfigMissing("CONFIG_MISSING"),
    UserNotEligible("USER_NOT_ELIGIBLE"),
    AdUnitMissing("AD_UNIT_MISSING"),
    AdUnitInvalid("AD_UNIT_INVALID"),
}
