package com.norlenex.ai.track

/** 提供跟踪会话标识。 */
interface AppTrackingSessionProvider {
    /** 当前会话 ID */
    val sessionId: String
}
