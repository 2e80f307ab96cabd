/*
 * Holds one dress-up item decoded from network data, with its price, ownership, unlock and trial
 * flags.
 */
package com.norlenex.ai.network.model.chat

import com.norlenex.ai.network.serializer.UnixTimestampSerializer
import kotlinx.serialization.Serializable
import kotlin.time.Instant

/**
 * Only fields with defaults may be absent when decoding; endTime goes through
 * UnixTimestampSerializer and stays null if missing.
 */
@Serializable
data class NetworkDressUpItem(
    val description: String = "",
    val coin: Int,
    val gender: Int,
    val id: String,
    val imageUrl: String,
    val intimacyGrade: Int = 0,
    val isDefault: Boolean,
    val isOwn: Boolean,
    val title: String,
    val type: Int,
    val unlockType: Int,
    @Serializable(with = UnixTimestampSerializer::class)
    val endTime: Instant? = null,
    val canTrial: Boolean = false,
)
