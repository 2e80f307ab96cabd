package com.norlenex.ai.network.model.push

import kotlinx.serialization.Serializable

/**
 * 推送数据载荷
 * 
 * 包含角色信息、消息相关字段及可选扩展字段。
 */
@Serializable
data class PushPayload(
    /** 角色 ID */
    val botId: String?,
    
    /** 会话 ID */
    val dialogueId: String?,
    
    /** 角色名称 */
    val characterName: String?,
    
    /** 动作类型 */
    val actionType: Int,
    
    /** 消息唯一标识符 */
    val messageId: String?,
    
    /** 角色头像 */
    val avatar: String? = null,
    
    /** 消息内容 */
    val content: String? = null,
    
    /** 推送类型 */
    @Serializable(with = PushTypeSerializer::class)
    val pushType: PushType? = null,
    
    /** 角色性别 */
    val gender: Int? = null,
    
    /** 推送记录 ID */
    val pushRecordId: String? = null
)
