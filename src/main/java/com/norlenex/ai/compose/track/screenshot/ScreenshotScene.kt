package com.norlenex.ai.compose.track.screenshot

/** Business scene a page belongs to, identified on the wire by [wireName]. */
enum class ScreenshotScene(val wireName: String) {
    /**
     * A scene's wireName is sent separately from each page's wireName.
     */
    BotFind("bot_find"),
    Chat("chat"),
    Create("create"),
}
