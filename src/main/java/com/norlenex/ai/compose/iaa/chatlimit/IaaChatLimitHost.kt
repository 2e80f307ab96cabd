/*
 * Groups ad and policy gateways, a suspending permit loader, a tracking callback taking a string
 * and map, and a test flag.
 */
package com.norlenex.ai.compose.iaa.chatlimit

import com.norlenex.ai.network.model.chat.NetworkSendMsgPermit

data class IaaChatLimitHost(
    val ads: IaaChatLimitAdGateway,
    val policy: IaaChatLimitPolicyGateway,
    val loadPermission: suspend () -> NetworkSendMsgPermit,
    val track: (String, Map<String, Any?>) -> Unit,
    val isTest: Boolean,
)
