/*
 * Holds one chat row's display data; every field has a default, and only status and
 * lastMessageDate may be null.
 */
package com.norlenex.ai.compose.chats.data.model

import kotlin.time.Instant

data class ChatsItemModel(
    val id: String = "",
    val name: String = "",
    val avatar: String = "",
    val status: Int? = null,
    val botId: String = "",
    val userMsgNum: Int = 0,
    val lastMessageDate: Instant? = null,
    val lastMessage: String = "",
    val unreadMsgNum: Int = 0,
    val gender: Int = 0,
    val intimacyGrade: Int = 0,
    val freeze: Boolean = false
)
