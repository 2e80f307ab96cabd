package com.norlenex.ai.compose.report

/**
 * Enum class to define different types of reports.
 * Each type is associated with a specific context or location within the application
 * where a report might originate.
 *
 * @property scene A string representing the scene of the report.
 * This helps in categorizing and identifying the source of the report.
 */
enum class ReportType(val scene: String) {

    /**
     * Report originating from chat content.
     */
    ChatContent("CHAT_CONTENT"),

    /**
     * Report originating from chat images.
     */
    ChatImage("CHAT_IMAGE"),

    /**
     * Report originating from create bot images.
     */
    CreateBotImage("CREATE_BOT_IMAGE"),

    /**
     * Report originating from chat video images.
     */
    ChatVideoImage("CHAT_VIDEO_IMAGE"),

    /**
     * Report originating from audio chat.
     */
    AudioChat("AUDIO_CHAT"),

    /**
     * Report originating from story chat.
     */
    StoryChat("STORY_CHAT"),

    /**
     * Report originating from a bot.
     */
    Bot("BOT"),

    /**
     * Report originating from a feed post.
     */
    FeedPost("FEED_POST"),

    /**
     * Report originating from a feed comment.
     */
    FeedComment("FEED_COMMENT"),
}
