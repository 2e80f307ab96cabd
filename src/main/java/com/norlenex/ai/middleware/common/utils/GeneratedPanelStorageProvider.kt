/*
 * Remembers, per user and per mode (story or dialog), whether the generated panel is expanded, and
 * keeps draft input text per user and dialogue. Both live in one key-value store named after the
 * application id. Empty ids are never written, and reads for them return the defaults: expanded
 * and empty text.
 */
package com.norlenex.ai.middleware.common.utils

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.mobile.storage.KVStorageFactory

/**
 * 生成面板存储提供者
 * 区分不同用户保存生成面板展开/收起状态
 */
class GeneratedPanelStorageProvider(
    private val kvStorageFactory: KVStorageFactory,
    appConfigModel: AppConfigModel
) {
    
    /**
     * The store is created lazily on first access.
     */
    private val kv by lazy {
        kvStorageFactory.create("${appConfigModel.applicationId}_generated_panel_storage")
    }

    /**
     * 获取生成面板是否展开的状态
     * @param userId 用户ID
     * @param isStory 是否为story模式（true）或dialog模式（false）
     * @return true表示展开，false表示收起
     */
    fun getGeneratedPanelOpenState(userId: String, isStory: Boolean): Boolean {
        // A missing user id cannot form a key, so this returns the same expanded default as an
        // unsaved state.
        if (userId.isEmpty()) return true // 默认展开
        val key = getGeneratedPanelKey(userId, isStory)
        return kv.getBoolean(key, true) // 默认展开
    }

    /**
     * 保存生成面板展开/收起状态
     * @param userId 用户ID
     * @param isStory 是否为story模式
     * @param isOpen true表示展开，false表示收起
     */
    fun saveGeneratedPanelOpenState(userId: String, isStory: Boolean, isOpen: Boolean) {
        if (userId.isEmpty()) return
        val key = getGeneratedPanelKey(userId, isStory)
        kv.putBoolean(key, isOpen)
    }

    /**
     * 构建生成面板状态存储key
     */
    private fun getGeneratedPanelKey(userId: String, isStory: Boolean): String {
        val mode = if (isStory) "_story" else "_dialog"
        // For example, user "u1" in story mode gives "generated_panel_open_u1_story".
        return "generated_panel_open_$userId$mode"
    }

    /**
     * 清除用户相关的生成面板状态（用户登出时调用）
     * @param userId 用户ID
     */
    fun clearUserGeneratedPanelState(userId: String) {
        if (userId.isEmpty()) return
        // This writes true, the read default, instead of deleting, so the state reads as if it was
        // never saved.
        kv.putBoolean(getGeneratedPanelKey(userId, true), true) // 清除状态
        kv.putBoolean(getGeneratedPanelKey(userId, false), true)
    }

    fun getInputText(userId: String, dialogueId: String): String {
        if (userId.isEmpty() || dialogueId.isEmpty()) return ""
        return kv.getString("input_text_${userId}_${dialogueId}", "")
    }

    fun saveInputText(userId: String, dialogueId: String, text: String) {
        if (userId.isEmpty()) return
        if (dialogueId.isEmpty()) return
        kv.putString("input_text_${userId}_${dialogueId}", text)
    }

    fun clearInputText(userId: String, dialogueId: String) {
        if (userId.isEmpty()) return
        if (dialogueId.isEmpty()) return
        // Storing an empty string reads the same as a missing key in getInputText.
        kv.putString("input_text_${userId}_${dialogueId}", "")
    }

    fun clearUserDialogueData(userId: String, dialogueId: String) {
        clearInputText(userId, dialogueId)
    }

    /**
     * 清除用户所有相关数据（用户登出时调用）
     * @param userId 用户ID
     */
    fun clearAllUserData(userId: String) {
        // Only panel state is reset here; input text stored under the input_text_ keys is kept.
        clearUserGeneratedPanelState(userId)
    }
}
