/*
 * Pulls chat targets out of an incoming deep-link URL and keeps them as observable state until a
 * consumer claims them. receive reads the link's own query first, then a nested link found in
 * adj_deep_link or deep_link, and stores any bot id or home bot-id list it finds. The consume
 * methods clear a value only while it still equals what the caller saw, so a newer link that
 * arrives in between is kept.
 */
package com.norlenex.ai.middleware.common.deeplink

import java.net.URI
import java.net.URISyntaxException
import java.net.URLDecoder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PendingChatDeepLink {
    private val _botId = MutableStateFlow<String?>(null)
    val botId: StateFlow<String?> = _botId.asStateFlow()

    private val _ddlBotIds = MutableStateFlow<String?>(null)
    val ddlBotIds: StateFlow<String?> = _ddlBotIds.asStateFlow()

    fun receive(url: String?) {
        val targets = parseTargets(url) ?: return

        // Only targets present in this link overwrite state; a link carrying just botId leaves an
        // earlier ddlBotIds pending.
        targets.botId?.let { _botId.value = it }
        targets.ddlBotIds?.let { _ddlBotIds.value = it }
    }

    fun consume(expectedBotId: String): Boolean {
        return _botId.compareAndSet(expectedBotId, null)
    }

    fun consumeDdlBotIds(expectedDdlBotIds: String): Boolean {
        return _ddlBotIds.compareAndSet(expectedDdlBotIds, null)
    }

    private fun parseTargets(url: String?): Targets? {
        if (url.isNullOrBlank()) return null

        return try {
            val uri = URI(url)
            val botTargets = uri.targets()
            val nested = queryParameter(uri, "adj_deep_link")
                ?: queryParameter(uri, "deep_link")
            // Outer values win: for ?botId=a&deep_link=x%3A%2F%2Fh%3FbotId%3Db the result is botId
            // a, and the nested b is used only when the outer botId is absent.
            val nestedTargets = nested?.let { URI(it).targets() }

            Targets(
                botId = botTargets.botId ?: nestedTargets?.botId,
                ddlBotIds = botTargets.ddlBotIds ?: nestedTargets?.ddlBotIds
            ).takeIf { it.isNotEmpty }
        } catch (_: URISyntaxException) {
            null
        } catch (_: IllegalArgumentException) {
            null
        }
    }

    private data class Targets(
        val botId: String?,
        val ddlBotIds: String?
    ) {
        val isNotEmpty: Boolean
            get() = botId != null || ddlBotIds != null
    }

    private fun URI.targets(): Targets {
        return Targets(
            botId = queryParameter(this, "botId").normalized(),
            ddlBotIds = queryParameter(this, "botid_home").normalized(),
        )
    }

    private fun queryParameter(uri: URI, name: String): String? {
        // Relative and opaque URIs have no parsed query, so they yield null. Parts without '=' are
        // skipped and only the first matching key counts.
        if (!uri.isAbsolute || uri.isOpaque) return null

        return uri.rawQuery
            ?.splitToSequence('&')
            ?.mapNotNull { part ->
                val separator = part.indexOf('=')
                if (separator < 0) null else {
                    // Malformed percent escapes make URLDecoder throw IllegalArgumentException,
                    // which parseTargets turns into null for the whole URL.
                    val key = URLDecoder.decode(part.substring(0, separator), "UTF-8")
                    if (key != name) null
                    else URLDecoder.decode(part.substring(separator + 1), "UTF-8")
                }
            }
            ?.firstOrNull()
    }

    /**
     * Whitespace-only values count as absent, so they never overwrite a stored target.
     */
    private fun String?.normalized(): String? = this
        ?.trim()
        ?.takeIf { it.isNotEmpty() }
}
