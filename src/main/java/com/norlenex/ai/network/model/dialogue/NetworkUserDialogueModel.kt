package com.norlenex.ai.network.model.dialogue

import com.norlenex.ai.network.serializer.DateSerializer
import kotlin.time.Instant
import kotlinx.serialization.Serializable

/**
 * One conversation of the user's chat list (POST /v1/dialogue/user/dialogue). Missing keys decode
 * to defaults.
 */
@Serializable
data class NetworkUserDialogueModel(
    val id: String = "",
    val botId: String = "",
    val name: String = "",
    val avatar: String = "",
    val lastMessage: String = "",
    @Serializable(with = DateSerializer::class)
    val lastMessageDate: Instant? = null,
    val unreadMsgNum: Int = 0,
    val gender: Int = 0,
    val intimacyGrade: Int = 0,
    val freeze: Boolean = false,
)
