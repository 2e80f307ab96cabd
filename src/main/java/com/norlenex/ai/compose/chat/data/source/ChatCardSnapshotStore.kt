/*
 * Keeps the latest chat card per message ID and drops responses that arrive out of order. Each
 * fetch calls beginRequest first to get a Request stamped with a rising sequence and the current
 * language epoch, then passes it to accept with the result. accept keeps a card only if its
 * sequence beats the stored one. The epoch rises on every language change and every clear, so
 * isCurrentLanguage and getNeedsLanguageRefresh can spot cards fetched under an older epoch.
 */
package com.norlenex.ai.compose.chat.data.source

import com.norlenex.ai.compose.chat.data.model.ChatCard

class ChatCardSnapshotStore {
    data class Request(
        val language: String,
        val epoch: Long,
        val sequence: Long
    )

    private data class Snapshot(
        val card: ChatCard,
        val request: Request
    )

    private val snapshots = mutableMapOf<String, Snapshot>()
    private var language: String = ""
    private var epoch: Long = 0
    private var sequence: Long = 0

    /**
     * True when any stored card was requested under a language epoch other
     * than the current one.
     */
    fun getNeedsLanguageRefresh(): Boolean {
        if (snapshots.isEmpty()) {
            return false
        }
        return snapshots.values.any { snapshot ->
            snapshot.request.epoch != epoch
        }
    }

    fun updateLanguage(language: String) {
        if (this.language != language) {
            this.language = language
            epoch += 1
        }
    }

    fun beginRequest(language: String): Request {
        updateLanguage(language)
        // The sequence is never reset, not even by clear, so a request begun later always ranks
        // above any earlier one.
        sequence += 1
        return Request(this.language, epoch, sequence)
    }

    fun isCurrentLanguage(request: Request): Boolean {
        return request.epoch == epoch
    }

    fun get(messageId: String): ChatCard? {
        return snapshots[messageId]?.card
    }

    /**
     * Stores the incoming card only when its request is newer than the one
     * behind the card already stored for this message, and returns the card
     * to display.
     */
    fun accept(messageId: String, incoming: ChatCard, request: Request): ChatCard {
        val current = snapshots[messageId]
        // An equal sequence also keeps the stored card: with 5 stored, an incoming 5 or 4 returns
        // the stored card.
        if (current != null && current.request.sequence >= request.sequence) {
            return current.card
        }
        snapshots[messageId] = Snapshot(incoming, request)
        return incoming
    }

    fun clear() {
        snapshots.clear()
        language = ""
        // Staleness is judged by the epoch and not by the language string, so clear bumps the
        // epoch even though it resets the language to empty.
        epoch += 1
    }
}
