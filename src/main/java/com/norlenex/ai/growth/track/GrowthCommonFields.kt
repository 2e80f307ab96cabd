/*
 * Carries the properties attached to tracked events. Only appVersion, osVersion, deviceModel,
 * screenResolution, language, deviceId, sessionId and networkType must be given; the rest default
 * to empty strings, an empty experiment list, zero coins or platform "android".
 */
package com.norlenex.ai.growth.track

data class GrowthCommonFields(
    val coinBalance: Long = 0L,
    val appVersion: String,
    val platform: String = "android",
    val osVersion: String,
    val deviceModel: String,
    val screenResolution: String,
    val language: String,
    val deviceId: String,
    val userId: String = "",
    val sessionId: String,
    val networkType: String,
    val carrier: String = "",
    val uuid: String = "",
    val adjustId: String = "",
    val channel: String = "",
    val campaign: String = "",
    val adGroup: String = "",
    val creative: String = "",
    val country: String = "",
    val ip: String = "",
    // A/B 实验组成员列表。
    val experimentGroup: List<GrowthExperimentGroup> = emptyList(),
)
