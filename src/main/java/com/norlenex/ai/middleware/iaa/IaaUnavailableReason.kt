/*
 * Lists why a scene cannot show an ad; each reason carries an upper-case wireName string.
 */
package com.norlenex.ai.middleware.iaa

enum class IaaUnavailableReason(val wireName: String) {
    DailyLimitReached("DAILY_LIMIT_REACHED"),
    SceneDisabled("SCENE_DISABLED"),
    ConfigMissing("CONFIG_MISSING"),
    UserNotEligible("USER_NOT_ELIGIBLE"),
    AdUnitMissing("AD_UNIT_MISSING"),
    AdUnitInvalid("AD_UNIT_INVALID"),
}
