package com.norlenex.ai.compose.home.data.model

import com.norlenex.ai.network.model.bot.BotAbilityTag
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.BotListType
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

/**
 * 首页机器人模型
 * 
 * 职责：
 * 1. 存储机器人的基本信息
 * 
 * 特性：
 * - 不可变数据类（data class）
 * - 支持默认值和可选字段
 */
data class BotModel(
    // ==================== 基础标识 ====================
    
    /**
     * 唯一标识符
     */
    val id: String = "",
    
    /**
     * Bot ID（后端标识）
     */
    val botId: String = "",
    
    // ==================== 基本信息 ====================
    
    /**
     * 角色名称
     */
    val characterName: String = "",
    
    /**
     * 头像URL
     */
    val avatar: String = "",
    
    /**
     * 头像记录ID
     */
    val avatarRecordId: Int = 0,
    
    /**
     * 头像更新时间戳
     */
    val avatarUpdateStamp: Long = 0L,
    
    /**
     * 介绍文本
     */
    val introduce: String = "",
    
    /**
     * 性别
     */
    val gender: BotGender = BotGender.FEMALE,
    
    /**
     * 年龄
     */
    val age: Int = 0,
    
    // ==================== 媒体信息 ====================
    
    /**
     * 关联ASMR
     */
    val asmr: String? = null,
    
    // ==================== 等级信息 ====================
    
    /**
     * 角色等级 (1: 普通, 2: VIP)
     */
    val botLevel: Int = 1,
    
    /**
     * 后端原始 bot_score
     */
    val botScore: Double = 0.0,
    
    /**
     * 展示类型
     */
    val botShowType: String = "",
    
    /**
     * 机器人标题页
     */
    val botTitlePage: String = "",
    
    /**
     * 聊天背景
     */
    val chatBackground: String = "",
    
    /**
     * 是否可换装
     */
    val canDressUp: Boolean = false,
    
    /**
     * 是否可生成图片
     */
    val canImage: Boolean = false,
    
    /**
     * 是否可生成故事
     */
    val canStory: Boolean = false,
    
    /**
     * 是否启用一致性生图
     */
    val enableConsistencyGen: Boolean = false,
    
    // ==================== 标记字段 ====================
    
    /**
     * 是否底部角色
     */
    val isBottom: Boolean = false,
    
    /**
     * 是否娱乐位机器人
     */
    val isDdlBot: Boolean = false,
    
    /**
     * 是否顶部角色
     */
    val isTop: Boolean = false,
    
    /**
     * 媒体类型
     */
    val mediaType: Int = 0,
    
    /**
     * 性格描述
     */
    val personality: String = "",
    
    /**
     * 性格ID
     */
    val personalityId: Int = 0,
    
    /**
     * 玩法样式
     */
    val playStyle: Int = 0,
    
    /**
     * 🎲 随机分数
     */
    val randomScore: Double = 0.0,
    
    /**
     * 是否显示创建角色卡片
     */
    val showCreateChar: Boolean = false,
    
    /**
     * 声音ID
     */
    val voiceId: String = "",
    
    /**
     * 首页综合排序分数
     */
    val homeBotScore: Double = 0.0,
    
    // ==================== 标签字段（重要！）====================
    
    /**
     * 能力标签列表（枚举形式）
     */
    val abilityTagIds: List<BotAbilityTag> = emptyList(),

    /**
     * 能力标签列表
     * 用途：UI 展示的标签名称
     */
    val abilityTags: List<String> = emptyList(),

    /**
     * 性格标签列表
     */
    val personalityTags: List<String> = emptyList(),

    // ==================== 关联数据 ====================
    
    /**
     * 关联的网络源 JSON 字符串
     */
    val networkSourceJson: String = "",

    /**
     * 请求类型
     * 用于判断加载更多时应该调用哪个接口
     */
    val requestType: BotListType? = null
) {
    /**
     * Factory for placeholder entries in the list. A create card carries no real bot data. It is
     * marked only by showCreateChar and a generated botId.
     */
    companion object {
        /**
         * 创建一个创建卡片的 BotModel
         * 用于在瀑布流中显示创建角色卡片
         */
        @OptIn(ExperimentalUuidApi::class)
        fun createCreateCard(): BotModel {
            // Each call draws a fresh random UUID, so every create card gets its own botId. Two
            // create cards are therefore not equal as data class values, and hasBlankBotId is
            // false for them. Because id stays empty, getCombinedBotId returns that UUID string,
            // already trimmed. Every other field keeps its default: botLevel 1 makes isVip()
            // false, requestType is null, and all lists are empty.
            return BotModel(
                botId = Uuid.random().toString(),
                showCreateChar = true
            )
        }
    }
    
    /**
     * 判断是否为VIP角色
     */
    fun isVip(): Boolean = botLevel == 2

    /**
     * 获取用于接口调用的 bot ID
     * 优先使用 botId，如果为空则使用 id，并去除首尾空格
     */
    fun getCombinedBotId() = (botId.ifBlank { id }).trim()

    /**
     * 检查 bot ID 是否为空
     * 如果 botId 字段为空，返回 true
     */
    val hasBlankBotId: Boolean
        get() = botId.isBlank()
}
