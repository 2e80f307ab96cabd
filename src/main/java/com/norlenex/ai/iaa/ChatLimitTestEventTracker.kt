/*
 * Writes each chat-limit test ad event to the Android debug log under tag ChatLimitAdTest with
 * scene, session id and params; clientTraceId is accepted but not logged.
 */
package com.norlenex.ai.iaa

import android.util.Log
import com.lorverel.ai.middleware.iaa.IaaAdEvent
import com.lorverel.ai.middleware.iaa.IaaAdEventParams
import com.lorverel.ai.middleware.iaa.IaaEventTracker
import com.lorverel.ai.middleware.iaa.IaaScene

internal object ChatLimitTestEventTracker : IaaEventTracker {
    override fun track(
        event: IaaAdEvent,
        scene: IaaScene,
        sessionId: String?,
        clientTraceId: String?,
        params: IaaAdEventParams,
    ) {
        Log.d("ChatLimitAdTest", "$event scene=$scene session=$sessionId params=$params")
    }
}
