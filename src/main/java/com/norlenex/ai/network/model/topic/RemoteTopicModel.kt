/*
 * Holds one topic record decoded from network data with kotlinx.serialization; every property has
 * a default, so keys missing from the input fall back to that default instead of failing decoding.
 */
package com.norlenex.ai.network.model.topic

import kotlinx.serialization.Serializable

/**
 * The nullable i18n key properties sit beside the plain topic, subTopic and viceTopic strings and
 * decode independently of them.
 */
@Serializable
data class RemoteTopicModel(
    val id: String = "",

    val topic: String = "",

    val subTopic: String = "",

    val viceTopic: String = "",

    val isPro: Boolean = false,

    val isSelected: Boolean = false,

    val coins: Int = 0,

    val smallIcon: String? = null,

    val mediumIcon: String? = null,

    val backgroundImage: String? = null,

    val backgroundColor: String? = null,

    // ── i18n keys ─────────
    val topicI18nKey: String? = null,
    val subTopicI18nKey: String? = null,
    val viceTopicI18nKey: String? = null,
)
