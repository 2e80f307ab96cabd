/*
 * Tells the ad controller that a reply succeeded; a null controller is skipped.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdController

suspend fun notifyReplySucceeded(adController: ChatLimitAdController?) {
    adController?.onReplySucceeded()
}
