/*
 * Saves and restores onboarding chat progress for each user in a key-value store, converting chat
 * messages to and from serializable DTOs on the way. saveState writes each field of
 * OnboardingChatState under its own key, and stores the message list and both score maps as JSON.
 * loadState reads those keys back and returns null when the round key is missing or -1. clearState
 * resets the same keys. Only Text and Image messages make the round trip, and a null createdAt is
 * stored as 0. Other keys in the same store hold the guide bots, two done flags, the selected bot
 * ID and a kill-app bot ID that can be read once. Every public method runs its reads and writes on
 * the IO dispatcher.
 */
package com.norlenex.ai.compose.onboarding.data

import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.MediaContentModel
import com.norlenex.ai.network.model.chat.SpeakerType

import java.util.UUID

import kotlin.time.Instant
import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.coroutine.AppDispatchers
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.mobile.storage.KVStorage
import com.norlenex.ai.mobile.storage.KVStorageFactory
import com.norlenex.ai.network.model.login.ChatGuideBotVO
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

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
 * Images are always restored as BOT messages and get a new random mediaId on every call, so
 * the key differs between loads. A createdAtMs of 0, written when createdAt was null, comes back
 * as the epoch instant, not null.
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
        imgContent = MediaContentModel(url = imageUrl, mediaId = UUID.randomUUID().toString()),
        isImgUnlock = isImgUnlock,
        createdAt = Instant.fromEpochMilliseconds(createdAtMs),
        content = content,
    )
}

/**
 * Every method takes a userId and asks the factory for that user's store on each call. One user's
 * progress, flags and bot IDs therefore never share keys with another user's.
 */
class OnboardingChatStorage(
    private val kvStorageFactory: KVStorageFactory,
    private val appConfigModel: AppConfigModel,
    private val dispatchers: AppDispatchers
) {
    /**
     * Keys inside the per-user store. clearState resets only the round, flag, message, score and
     * intimacy keys. The guide bots, both done flags, the selected bot ID and the kill-app bot ID
     * outlive it.
     */
    companion object {
        private const val KEY_CURRENT_ROUND = "current_round"
        private const val KEY_IS_FINISHED = "is_finished"
        private const val KEY_HAS_SHOWN_FIRST_IMAGE_GUIDE = "has_shown_first_image_guide"
        private const val KEY_LOCAL_MESSAGES = "local_messages"
        private const val KEY_GUIDE_BOTS = "guide_bots"
        private const val KEY_ONBOARDING_DONE = "onboarding_done"
        private const val KEY_ONBOARDING_TRULY_FINISHED = "onboarding_truly_finished"
        private const val KEY_SELECTED_BOT_ID = "selected_bot_id"
        private const val KEY_GUIDE_KILL_APP_BOT_ID = "guide_kill_app_bot_id"
        private const val KEY_CURRENT_TOTAL_SCORE = "current_total_score"
        private const val KEY_PENDING_IMAGE_INTIMACY = "pending_image_intimacy"
        private const val KEY_BOT_MESSAGE_INTIMACY = "bot_message_intimacy"
    }

    /**
     * The store name joins the application ID and the user ID. For example, applicationId "app"
     * and userId "u1" give "app_onboarding_chat_u1".
     */
    private fun kv(userId: String): KVStorage = kvStorageFactory.create("${appConfigModel.applicationId}_onboarding_chat_$userId")

    /**
     * The scalar fields are written first, then each JSON field. Each JSON field is encoded on its
     * own, so if one fails to encode, only that field falls back to its empty literal and the
     * others are still written.
     */
    suspend fun saveState(userId: String, state: OnboardingChatState): Unit = withContext(dispatchers.io) {
        val k = kv(userId)
        k.putInt(KEY_CURRENT_ROUND, state.currentRound)
        k.putBoolean(KEY_IS_FINISHED, state.isFinished)
        k.putBoolean(KEY_HAS_SHOWN_FIRST_IMAGE_GUIDE, state.hasShownFirstImageGuide)
        k.putInt(KEY_CURRENT_TOTAL_SCORE, state.currentTotalScore)
        
        // Serialize localMessages
        val messagesJson = runCatching {
            // mapNotNull drops every message kind other than Text and Image, so the list that
            // loads back can be shorter than the one saved.
            val dtos = state.localMessages.mapNotNull { it.toOnboardingDTO() }
            globalJson.encodeToString(ListSerializer(OnboardingMessageDTO.serializer()), dtos)
        }.onFailure { e ->
            AppLogger.e("OnboardingChatStorage", e) { "Failed to encode messages" }
        }.getOrDefault("[]")
        // On an encoding failure this writes "[]", which replaces any previously stored messages
        // instead of keeping them.
        k.putString(KEY_LOCAL_MESSAGES, messagesJson)

        // Serialize pending image intimacy
        val pendingIntimacyJson = runCatching {
            globalJson.encodeToString(MapSerializer(String.serializer(), Int.serializer()), state.pendingImageIntimacyMap)
        }.onFailure { e ->
            AppLogger.e("OnboardingChatStorage", e) { "Failed to encode pendingImageIntimacy" }
        }.getOrDefault("{}")
        k.putString(KEY_PENDING_IMAGE_INTIMACY, pendingIntimacyJson)

        // Serialize bot message intimacy
        val botIntimacyJson = runCatching {
            globalJson.encodeToString(MapSerializer(String.serializer(), Int.serializer()), state.botMessageIntimacyMap)
        }.onFailure { e ->
            AppLogger.e("OnboardingChatStorage", e) { "Failed to encode botMessageIntimacy" }
        }.getOrDefault("{}")
        k.putString(KEY_BOT_MESSAGE_INTIMACY, botIntimacyJson)
    }

    suspend fun loadState(userId: String): OnboardingChatState? = withContext(dispatchers.io) {
        val k = kv(userId)
        // The round key doubles as the "has saved state" marker. It reads -1 when the key was
        // never written and after clearState, and both cases return null. A state saved with
        // currentRound -1 also loads as null.
        val round = k.getInt(KEY_CURRENT_ROUND, -1)
        if (round == -1) return@withContext null
        
        val isFinished = k.getBoolean(KEY_IS_FINISHED, false)
        val hasShownFirstImageGuide = k.getBoolean(KEY_HAS_SHOWN_FIRST_IMAGE_GUIDE, false)
        val score = k.getInt(KEY_CURRENT_TOTAL_SCORE, 0)
        
        // Deserialize localMessages
        val messagesJson = k.getString(KEY_LOCAL_MESSAGES, "[]")
        // One bad entry makes the whole decode fail, and the entire list then falls back to empty.
        // On success, toModel gives each image a fresh mediaId.
        val localMessages = runCatching {
            globalJson.decodeFromString(ListSerializer(OnboardingMessageDTO.serializer()), messagesJson)
                .map { it.toModel() }
        }.onFailure { e ->
            AppLogger.e("OnboardingChatStorage", e) { "Failed to decode messages" }
        }.getOrDefault(emptyList())

        // Deserialize pending image intimacy
        val pendingIntimacyJson = k.getString(KEY_PENDING_IMAGE_INTIMACY, "{}")
        // Each map decodes independently. A corrupt value yields an empty map while the messages
        // and the other map still load.
        val pendingIntimacy = runCatching {
            globalJson.decodeFromString(MapSerializer(String.serializer(), Int.serializer()), pendingIntimacyJson)
        }.onFailure { e ->
            AppLogger.e("OnboardingChatStorage", e) { "Failed to decode pendingImageIntimacy" }
        }.getOrDefault(emptyMap())

        // Deserialize bot message intimacy
        val botIntimacyJson = k.getString(KEY_BOT_MESSAGE_INTIMACY, "{}")
        val botIntimacy = runCatching {
            globalJson.decodeFromString(MapSerializer(String.serializer(), Int.serializer()), botIntimacyJson)
        }.onFailure { e ->
            AppLogger.e("OnboardingChatStorage", e) { "Failed to decode botMessageIntimacy" }
        }.getOrDefault(emptyMap())

        // Apart from the round, any key that is absent falls back to the same value as the
        // fresh-state default in OnboardingChatState.
        OnboardingChatState(
            currentRound = round,
            isFinished = isFinished,
            hasShownFirstImageGuide = hasShownFirstImageGuide,
            localMessages = localMessages,
            currentTotalScore = score,
            pendingImageIntimacyMap = pendingIntimacy,
            botMessageIntimacyMap = botIntimacy
        )
    }

    /**
     * This writes reset values instead of removing keys. The round is set to -1 so that the next
     * loadState returns null; every other value matches the OnboardingChatState defaults.
     */
    suspend fun clearState(userId: String): Unit = withContext(dispatchers.io) {
        val k = kv(userId)
        k.putInt(KEY_CURRENT_ROUND, -1)
        k.putBoolean(KEY_IS_FINISHED, false)
        k.putBoolean(KEY_HAS_SHOWN_FIRST_IMAGE_GUIDE, false)
        k.putString(KEY_LOCAL_MESSAGES, "[]")
        k.putInt(KEY_CURRENT_TOTAL_SCORE, 0)
        k.putString(KEY_PENDING_IMAGE_INTIMACY, "{}")
        k.putString(KEY_BOT_MESSAGE_INTIMACY, "{}")
    }

    /**
     * Persist guide bots for the given user; stores "[]" if encoding fails.
     */
    suspend fun saveGuideBots(userId: String, bots: List<ChatGuideBotVO>): Unit = withContext(dispatchers.io) {
        val json = runCatching {
            globalJson.encodeToString(ListSerializer(ChatGuideBotVO.serializer()), bots)
        }.onFailure { e ->
            AppLogger.e("OnboardingChatStorage", e) { "Failed to encode guideBots" }
        }.getOrDefault("[]")
        // Overwrites any previously saved list, and markOnboardingDone later overwrites it with
        // "[]".
        kv(userId).putString(KEY_GUIDE_BOTS, json)
    }

    suspend fun loadGuideBots(userId: String): List<ChatGuideBotVO> = withContext(dispatchers.io) {
        val json = kv(userId).getString(KEY_GUIDE_BOTS, "[]")
        // A missing key, a list cleared by markOnboardingDone and a decode failure all return an
        // empty list, so callers cannot tell them apart.
        runCatching {
            globalJson.decodeFromString(ListSerializer(ChatGuideBotVO.serializer()), json)
        }.onFailure { e ->
            AppLogger.e("OnboardingChatStorage", e) { "Failed to decode guideBots" }
        }.getOrDefault(emptyList())
    }

    /**
     * Mark onboarding as done and clear the stored guide bots.
     * If [trulyFinished] is true, the onboarding_truly_finished flag is set as well.
     */
    suspend fun markOnboardingDone(userId: String, trulyFinished: Boolean): Unit = withContext(dispatchers.io) {
        val k = kv(userId)
        // Clear the stored guide bots
        k.putString(KEY_GUIDE_BOTS, "[]")
        // No method here ever sets this flag back to false, and clearState leaves it untouched.
        k.putBoolean(KEY_ONBOARDING_DONE, true)
        // Passing false leaves any earlier true value in place. Because this is the only place
        // that writes the truly-finished flag, and the done flag is always set alongside it,
        // truly-finished true implies done true.
        if (trulyFinished) {
            k.putBoolean(KEY_ONBOARDING_TRULY_FINISHED, true)
        }
    }

    /** Whether onboarding has been marked as done for the user. */
    suspend fun isOnboardingDone(userId: String): Boolean = withContext(dispatchers.io) {
        // Returns false for a user who was never marked.
        kv(userId).getBoolean(KEY_ONBOARDING_DONE, false)
    }

    /** Whether onboarding has been marked as truly finished for the user. */
    suspend fun isOnboardingTrulyFinished(userId: String): Boolean = withContext(dispatchers.io) {
        // Returns false unless markOnboardingDone was called with trulyFinished true at some
        // point.
        kv(userId).getBoolean(KEY_ONBOARDING_TRULY_FINISHED, false)
    }

    /** Persist the selected bot ID. */
    suspend fun saveSelectedBotId(userId: String, botId: String): Unit = withContext(dispatchers.io) {
        kv(userId).putString(KEY_SELECTED_BOT_ID, botId)
    }

    /** Load selected bot ID. Returns null if not set. */
    suspend fun loadSelectedBotId(userId: String): String? = withContext(dispatchers.io) {
        // The empty string serves as "not set", so a saved empty botId also reads back as null.
        kv(userId).getString(KEY_SELECTED_BOT_ID, "").takeIf { it.isNotEmpty() }
    }

    /** Persist the kill-app bot ID. */
    suspend fun saveGuideKillAppBotId(userId: String, botId: String): Unit = withContext(dispatchers.io) {
        // Replaces any earlier ID. Saving an empty string works the same as clearing the ID, since
        // consumeGuideKillAppBotId treats empty as not set.
        kv(userId).putString(KEY_GUIDE_KILL_APP_BOT_ID, botId)
    }

    /**
     * Read the kill-app bot ID, or null if not set.
     * [consume] - if true, the stored ID is cleared after reading.
     */
    suspend fun consumeGuideKillAppBotId(userId: String, consume: Boolean = true): String? = withContext(dispatchers.io) {
        val k = kv(userId)
        // Uses the same empty-string-means-null rule as loadSelectedBotId.
        val botId = k.getString(KEY_GUIDE_KILL_APP_BOT_ID, "").takeIf { it.isNotEmpty() }
        // With consume false, the call only peeks and leaves the ID stored. With consume true, it
        // writes "" after reading: after saving "b1", the first call returns "b1" and the second
        // returns null.
        if (botId != null && consume) {
            k.putString(KEY_GUIDE_KILL_APP_BOT_ID, "")
        }
        // This is the value read before the clear, so the caller still gets the ID even though it
        // was consumed.
        botId
    }
}
