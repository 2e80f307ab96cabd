package com.norlenex.ai.compose.track.screenshot

/**
 * A trackable page within a [scene], identified on the wire by [wireName].
 */
enum class ScreenshotPage(val wireName: String, val scene: ScreenshotScene) {
    /**
     * Several pages can share one scene. The wire identity is wireName, not the enum constant
     * name.
     */
    HomePage("home_page", ScreenshotScene.BotFind),
    DiscoverPage("discover_page", ScreenshotScene.BotFind),
    SearchPage("search_page", ScreenshotScene.BotFind),
    Dialogue("dialogue", ScreenshotScene.Chat),
    DressUp("dressup", ScreenshotScene.Chat),
    CreateAvatarPick("create_avatarpick", ScreenshotScene.Create),
}
