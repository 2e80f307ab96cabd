/*
 * Holds one chat-history entry decoded from JSON by kotlinx.serialization. Every property has a
 * default, so a key absent from the payload yields an empty string, false, zero or null instead of
 * a decoding error. Custom serializers turn the raw timestamp, image content, message type and
 * speaker type into typed values. SerialName maps the JSON keys isMutiMsg, mutiContext and
 * userModelTopicPopupVo onto the differently spelled properties.
 */
package com.norlenex.ai.network.model.chat

import com.norlenex.ai.network.model.chat.serializer.ChatTypeSerializer
import com.norlenex.ai.network.model.chat.serializer.ImageContentSerializer
import com.norlenex.ai.network.model.chat.serializer.SpeakerTypeSerializer
import com.norlenex.ai.network.serializer.DateSerializer
import kotlin.time.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Absent keys do not all fall back to neutral values: msgType falls back to ChatType.Other,
 * speakerType to SpeakerType.HUMAN, and contentBlurIndex to -1 where other integers fall back to
 * 0. Nullable fields such as requestId, modelId and sessionBatchIndex stay null when absent.
 * dressUpContent is kept as a raw JsonElement, so its shape is not checked during decoding.
 */
@Serializable
data class NetworkItemChatHistoryModel(
    val appShareUrl: String = "",
    val audioContent: String = "",
    val content: String = "",
    val count: Int = 0,
    @Serializable(with = DateSerializer::class)
    val createdAt: Instant? = null,
    val dialogueId: String = "",
    val id: String = "",
    @Serializable(with = ImageContentSerializer::class)
    val imgContent: NetworkImageContentModel? = null,
    val index: Int = 0,
    val isCanReGenerate: Boolean = false,
    val isFifthRoundBotAutoSendPhoto: Boolean = false,
    val isFirstBotMessage: Boolean = false,
    val isGenImg: Boolean = false,
    val isImgUnlock: Boolean = false,
    val isVideoUnlock: Boolean = false,
    val isJoinHistory: Boolean = false,
    @SerialName("isMutiMsg")
    val isMultiMsg: Boolean = false,
    val isNSFW: Boolean = false,
    val isNSFWContent: Boolean = false,
    val isShowStoryContinueBtn: Boolean = false,
    @Serializable(with = ChatTypeSerializer::class)
    val msgType: ChatType = ChatType.Other,
    @SerialName("mutiContext")
    val multiContext: List<String> = emptyList(),
    val needRoleShareToast: Boolean = false,
    val needTurnToast: Boolean = false,
    val questionId: String = "",
    val showNSFWCover: Boolean = false,
    val showNextBtn: Boolean = false,
    val showPrevBtn: Boolean = false,
    val speakerId: String = "",
    @Serializable(with = SpeakerTypeSerializer::class)
    val speakerType: SpeakerType = SpeakerType.HUMAN,
    val storyId: String = "",
    val storyName: String = "",
    @SerialName("userModelTopicPopupVo")
    val userModelTopicPopupModel: NetworkUserModelTopicPopupModel? = null,
    val addIntimacyScoreDTO: NetworkAddIntimacyScore? = null,
    val stop: Boolean = false,
    val requestId: String? = null,
    val genImageError: Boolean = false,
    val pushModelGroupSwitchPopup: Boolean = false,
    val innerVoiceContent: String = "",
    val nsfwBlurGuideKey: String = "",
    val contentBlurIndex: Int = -1,
    val contentBlurGuide: String? = null,
    val regenerateSessionId: String? = null,
    val sessionBatchIndex: Int? = null,
    val modelId: String? = null,
    val dressUpContent: JsonElement? = null,
)
