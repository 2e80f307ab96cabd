package com.norlenex.ai.compose.onboarding.data

import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.MediaContentModel
import com.norlenex.ai.network.model.chat.SpeakerType

import java.util.UUID

import kotlin.time.Instant

// ──────────────────────────────────────────────────
// DTO ↔ UI 模型转换扩展
// ──────────────────────────────────────────────────

internal fun ItemChatHistoryModel.toOnboardingDTO(): OnboardingMessageDTO? = when (this) {
    is ItemChatHistoryModel.Text -> OnboardingMessageDTO.Text(
        id = id,
        speakerType = speakerType,
        content = content,
        createdAtMs = createdAt?.toEpochMilliseconds() ?: 0L,
    )
    is ItemChatHistoryModel.Image -> OnboardingMessageDTO.Image(
        id = id,
        imageUrl = imgContent?.url ?: "",
        isImgUnlock = isImgUnlock,
        createdAtMs = createdAt?.toEpochMilliseconds() ?: 0L,
        content = content,
    )
    else -> null
}

/**
 * Images are always restored as BOT messages and get a new random tmpLocalKey on every call, so
 * the key differs between loads. hasMiniGame is true only when content is non-empty. A createdAtMs
 * of 0, written when createdAt was null, comes back as the epoch instant, not null.
 */
internal fun OnboardingMessageDTO.toModel(): ItemChatHistoryModel = when (this) {
    is OnboardingMessageDTO.Text -> ItemChatHistoryModel.Text(
        id = id,
        speakerType = speakerType,
        content = content,
        createdAt = Instant.fromEpochMilliseconds(createdAtMs),
    )
    is OnboardingMessageDTO.Image -> ItemChatHistoryModel.Image(
        id = id,
        speakerType = SpeakerType.BOT,
        imgContent = MediaContentModel(url = imageUrl, tmpLocalKey = UUID.randomUUID().toString()),
        isImgUnlock = isImgUnlock,
        createdAt = Instant.fromEpochMilliseconds(createdAtMs),
        content = content,
        hasMiniGame = content.isNotEmpty(),
    )
}
