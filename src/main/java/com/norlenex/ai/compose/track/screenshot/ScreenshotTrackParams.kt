/*
 * Holds a screenshot tracking event's fields and flattens them into a string map. toReportFields
 * copies the page and scene wire names as they are, sends optional strings through orPlaceholder
 * and lists through joinOrPlaceholder, so absent or blank values become "/"; ignoreDialogOverlay
 * never enters the map.
 */
package com.norlenex.ai.compose.track.screenshot

/**
 * 截图上报所需字段。
 *
 * 缺失值在序列化时统一映射为 "/"。
 */
data class ScreenshotTrackParams(
    val page: ScreenshotPage,
    val botId: String? = null,
    val botIdList: List<String> = emptyList(),
    val dialogueId: String? = null,
    val messageIds: List<String> = emptyList(),
    val picUrls: List<String> = emptyList(),
    /** true=1 / false=0 / null=缺失 → "/" */
    val isRoleplay: Boolean? = null,
    val searchContent: String? = null,
    /** 不参与 [toReportFields] 的上报字段。 */
    val ignoreDialogOverlay: Boolean = false,
) {
    /**
     * Example: messageIds [" a ", "", "b"] becomes "a,b", and an empty botIdList becomes "/".
     */
    fun toReportFields(): Map<String, String> = mapOf(
        "scene" to page.scene.wireName,
        "page_name" to page.wireName,
        "bot_id" to botId.orPlaceholder(),
        "bot_id_list" to botIdList.joinOrPlaceholder("/"),
        "dialogue_id" to dialogueId.orPlaceholder(),
        "message_id" to messageIds.joinOrPlaceholder(","),
        "picurlurl_list" to picUrls.joinOrPlaceholder(","),
        "isroleplay" to when (isRoleplay) {
            true -> "1"
            false -> "0"
            null -> "/"
        },
        "search_content" to searchContent.orPlaceholder(),
    )

    /**
     * Null, empty and whitespace-only strings all give "/"; other strings are returned trimmed.
     */
    private fun String?.orPlaceholder(): String = this?.trim()?.takeIf { it.isNotEmpty() } ?: "/"

    private fun List<String>.joinOrPlaceholder(sep: String): String {
        val filtered = this.mapNotNull { it.trim().takeIf { s -> s.isNotEmpty() } }
        return if (filtered.isEmpty()) "/" else filtered.joinToString(sep)
    }

    companion object {
        const val NONE: String = "/"
    }
}
