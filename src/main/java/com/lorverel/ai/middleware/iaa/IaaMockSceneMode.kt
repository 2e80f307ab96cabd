/*
 * Per-scene modes the mock can force, each with a display label. Normal is the default.
 */
package com.lorverel.ai.middleware.iaa

enum class IaaMockSceneMode(val label: String) {
    Normal("Normal"),
    SceneDisabled("Scene disabled"),
    DailyLimitReached("Daily limit reached"),
    AdUnitMissing("Ad unit missing"),
}
