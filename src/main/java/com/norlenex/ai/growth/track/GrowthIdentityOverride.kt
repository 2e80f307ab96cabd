/*
 * Pair of nullable user and device ids that track() accepts as identityOverride.
 */
package com.norlenex.ai.growth.track

data class GrowthIdentityOverride(
    val userId: String?,
    val deviceId: String?,
)
