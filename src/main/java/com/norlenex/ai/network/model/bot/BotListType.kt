/*
 * Enumerates four plain constants with no fields or behavior attached.
 */
package com.norlenex.ai.network.model.bot

enum class BotListType {
    DDL_BOT,
    USER_TARGET_SHOW,
    BOT_GROUP_BY_SCORE,
    BOT_BOTTOM
}
