/*
 * Converts a network dialogue record into a chat list item, copying fields by name.
 */
package com.norlenex.ai.compose.chats.data.mapper

import com.norlenex.ai.compose.chats.data.model.ChatsItemModel
import com.norlenex.ai.network.model.dialogue.NetworkUserDialogueModel

/**
 * status and userMsgNum are not copied, so they stay null and 0.
 */
fun NetworkUserDialogueModel.toModel(): ChatsItemModel = ChatsItemModel(
    id = id,
    botId = botId,
    name = name,
    avatar = avatar,
    lastMessage = lastMessage,
    lastMessageDate = lastMessageDate,
    unreadMsgNum = unreadMsgNum,
    gender = gender,
    intimacyGrade = intimacyGrade,
    freeze = freeze
)
