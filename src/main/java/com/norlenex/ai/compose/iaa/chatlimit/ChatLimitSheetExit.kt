package com.norlenex.ai.compose.iaa.chatlimit

/**
 * Each close reason carries the string sent as close_reason.
 */
internal enum class ChatLimitSheetExit(val wireValue: String) {
    Dismiss("dismiss"), Subscribe("subscribe"), WatchAd("watch_ad")
}
