/*
 * Holds a serializable request body with paging values and optional lists and flags for filtering,
 * ordering and excluding bots.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

/**
 * Only page and pageSize must be given, and every other field falls back to a default: lists are
 * empty, ints are zero, onlyByBotId and orderByHomeBotScore are true, and hasFilter and showAll
 * are false.
 */
@Serializable
data class DiscoverBotRequest(
    val ageList: List<AgeRange> = emptyList(),
    val botIdList: List<String> = emptyList(),
    val categoryIdList: List<String> = emptyList(),
    val excludeBotIdList: List<String> = emptyList(),
    val genderList: List<Int> = emptyList(),
    val hasFilter: Boolean = false,
    val lastMaxId: Int = 0,
    val maxHomeBotExposure: Int = 0,
    val minHomeBotExposure: Int = 0,
    val onlyByBotId: Boolean = true,
    val orderByHomeBotScore: Boolean = true,
    val page: Int,
    val pageSize: Int,
    val showAll: Boolean = false,
    val userLevel: String = ""
)
