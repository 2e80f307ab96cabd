/*
 * Builds screenshot-tracking parameters for the chat detail screen, or returns null when nothing
 * should be tracked. Onboarding or an open popup turns tracking off before the route is checked.
 * The chat list route reports the bot replies that are currently visible. The dress-up route
 * reports only the bot, dialogue and roleplay fields.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.nav.ChatDetailRoute
import com.norlenex.ai.compose.track.screenshot.ScreenshotPage
import com.norlenex.ai.compose.track.screenshot.ScreenshotTrackParams
import com.norlenex.ai.network.model.chat.SpeakerType

fun chatScreenshotParams(
    route: ChatDetailRoute?,
    isOnboarding: Boolean,
    hasPopup: Boolean,
    botId: String,
    dialogueId: String,
    isRoleplay: Boolean,
    visibleMessageKeys: List<Any>,
    chatHistory: List<ItemChatHistoryModel>,
): ScreenshotTrackParams? =
    when {
        // This check comes before the route checks, so a popup over the chat list still yields
        // null.
        isOnboarding || hasPopup -> null
        route == ChatDetailRoute.ChatList -> {
            // Turning the keys into a set means each history message's contentKey is looked up
            // without scanning the list.
            val visibleKeys =
                visibleMessageKeys.toSet()
            // Keeps only visible bot messages that are not local, so user messages and local-only
            // entries never reach messageIds.
            val botReplies =
                chatHistory.filter { message ->
                    message.contentKey in visibleKeys &&
                        message.speakerType == SpeakerType.BOT &&
                        !message.isLocalMessage()
                }
            ScreenshotTrackParams(
                page = ScreenshotPage.Dialogue,
                botId = botId,
                dialogueId = dialogueId,
                messageIds = botReplies.map { it.remoteId },
                picUrls =
                    botReplies
                        .filterIsInstance<ItemChatHistoryModel.Image>()
                        .mapNotNull { image -> image.imgContent?.url?.takeIf { it.isNotBlank() } },
                isRoleplay = isRoleplay,
            )
        }

        // DressUp is matched by type while ChatList is matched by equality. A null route and any
        // other route fall through to null.
        route is ChatDetailRoute.DressUp ->
            ScreenshotTrackParams(
                page = ScreenshotPage.DressUp,
                botId = botId,
                dialogueId = dialogueId,
                isRoleplay = isRoleplay,
            )

        else -> null
    }
