package com.norlenex.ai.network.model.push

/**
 * 推送 Token 类型
 *
 * 定义推送服务的类型常量
 */
enum class PushTokenType(val value: Int) {
    /**
     * 个推
     */
    GE_TUI(1),

    /**
     * FCM (Firebase Cloud Messaging)
     */
    FCM(2)
}
