/*
 * Reads and writes one string per owner key for the chat-limit banner; read may return null.
 */
package com.norlenex.ai.iaa

interface LocalChatLimitBannerStore {
    fun read(ownerKey: String): String?
    fun write(ownerKey: String, value: String)
}
