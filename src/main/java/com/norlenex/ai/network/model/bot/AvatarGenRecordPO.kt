/*
 * Models one avatar image generation record as a kotlinx.serialization data class, so it can be
 * decoded from and encoded to the network format. The two timestamps, the gender and the status
 * are converted by custom serializers. Every other field uses the built-in handling for its type.
 */
package com.norlenex.ai.network.model.bot

import com.norlenex.ai.network.model.bot.serializer.BotGenderSerializer
import com.norlenex.ai.network.model.bot.serializer.ImageGenerateStatusSerializer
import com.norlenex.ai.network.serializer.DateSerializer
import kotlin.time.Instant
import kotlinx.serialization.Serializable

/**
 * Only id, gender, requestId, status and style have no default, so input missing any of them fails
 * to decode. Missing optional fields fall back to null, to false for isUse, and to 0 for
 * waitSecond.
 */
@Serializable
data class AvatarGenRecordPO(
    /**
     * 主键ID
     */
    val id: String,
    /**
     * 基础图
     */
    val baseImage: String? = null,
    /**
     * 分身ID
     */
    val botId: String? = null,
    /**
     * 标识
     */
    val btNo: String? = null,
    /**
     * 创建时间
     */
    @Serializable(with = DateSerializer::class)
    val createdAt: Instant? = null,
    /**
     * 更新时间
     */
    @Serializable(with = DateSerializer::class)
    val updatedAt: Instant? = null,
    /**
     * 错误信息
     */
    val errInfo: String? = null,
    /**
     * 出图性别
     */
    @Serializable(with = BotGenderSerializer::class)
    val gender: BotGender,
    /**
     * 图片生成结果
     */
    val imageResult: String? = null,
    /**
     * 是否使用该产物作为头像
     */
    val isUse: Boolean = false,
    /**
     * 提示词
     */
    val prompt: String? = null,
    /**
     * 请求ID
     */
    val requestId: String,
    /**
     * 状态
     */
    @Serializable(with = ImageGenerateStatusSerializer::class)
    val status: GenerateStatus,
    /**
     * 出图风格
     */
    val style: String,
    /**
     * 最大等待秒
     */
    val waitSecond: Int = 0
)
