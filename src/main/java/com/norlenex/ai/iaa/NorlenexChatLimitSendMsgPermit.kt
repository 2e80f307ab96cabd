/*
 * Gets a permit to send a chat message in the chat-limit flow. It first asks
 * NorlenexChatLimitHostFactory.createCurrent whether the current session can still host the offer,
 * and throws ChatLimitOfferUnavailableException if it cannot. In test mode it then returns a local
 * permit with payloadReceived set. Otherwise it asks api for a permit and unwraps the response
 * data.
 */
package com.norlenex.ai.iaa

import android.app.Activity

import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdTestState
import com.norlenex.ai.network.IaaSessionApi
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.chat.NetworkSendMsgPermit
import com.lorverel.ai.middleware.iaa.IaaAdIdentitySnapshot

import kotlin.jvm.internal.Ref

/**
 * 校验当前会话仍有效后获取发送许可；测试模式直接返回许可。
 */
suspend fun sendMsgPermit(
    isTest: Boolean,
    api: IaaSessionApi?,
    retired: Ref.BooleanRef,
    captureAllowed: Boolean,
    isCurrentSession: () -> Boolean,
    factory: NorlenexChatLimitHostFactory,
    token: String,
    identity: IaaAdIdentitySnapshot?,
    test: ChatLimitAdTestState,
    productionEnvironment: Boolean,
    activity: Activity,
): NetworkSendMsgPermit {
    if (!NorlenexChatLimitHostFactory.createCurrent(
            retired = retired,
            captureAllowed = captureAllowed,
            isCurrentSession = isCurrentSession,
            factory = factory,
            token = token,
            identity = identity,
            test = test,
            productionEnvironment = productionEnvironment,
            activity = activity,
            isTest = isTest,
            api = api,
        )
    ) {
        // A false result stops here before the test branch, so test mode also needs createCurrent
        // to succeed.
        throw ChatLimitOfferUnavailableException()
    }
    if (isTest) {
        return NetworkSendMsgPermit(
            payloadReceived = true,
        )
    }
    // requireNotNull throws when api is null, so callers outside test mode must pass a non-null
    // api.
    return requireNotNull(api).getSendMsgPermit().getDataAssertNoErrorsNotNull()
}
