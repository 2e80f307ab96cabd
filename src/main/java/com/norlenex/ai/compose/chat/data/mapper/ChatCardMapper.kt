/*
 * Turns a JSON payload and text body into a ChatCard, adding dress-up content only when the
 * payload is an object whose required fields all parse; otherwise the card carries the body alone.
 */
package com.norlenex.ai.compose.chat.data.mapper

import com.norlenex.ai.compose.chat.data.model.ChatCard
import com.norlenex.ai.compose.chat.data.model.DressUpCardContent
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull

internal fun JsonElement.toChatCard(body: String): ChatCard =
    ChatCard(
        body = body,
        dressUp = (this as? JsonObject)?.toDressUpContent(),
    )

private fun JsonObject.toDressUpContent(): DressUpCardContent? {
    val dressId = (this["dressId"] as? JsonPrimitive)
        ?.takeIf { it.isString }
        ?.content
        ?.takeIf { it.isNotBlank() }
        ?: return null
    // A quoted "true" is a string primitive, which scalar rejects, so the whole dress-up content
    // becomes null.
    val isUnlocked = this["isUnlocked"].scalar()?.booleanOrNull ?: return null
    val canPurchase = this["canPurchase"].scalar()?.booleanOrNull ?: return null
    // Only coins is optional: a missing, quoted or fractional value such as 1.5 leaves it null.
    val coins = this["coins"].scalar()?.intOrNull
    return DressUpCardContent(
        dressId = dressId,
        isUnlocked = isUnlocked,
        coins = coins,
        canPurchase = canPurchase,
    )
}

/** Returns the element as a non-string primitive (boolean / number), otherwise null. */
private fun JsonElement?.scalar(): JsonPrimitive? =
    (this as? JsonPrimitive)?.takeIf { !it.isString }
