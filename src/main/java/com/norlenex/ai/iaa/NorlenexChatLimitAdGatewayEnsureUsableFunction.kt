/*
 * Wraps the gateway's ensureUsable call as a suspend () -> Unit function value.
 */
package com.norlenex.ai.iaa

internal class NorlenexChatLimitAdGatewayEnsureUsableFunction(
    private val receiver: NorlenexChatLimitAdGateway,
) : suspend () -> Unit {
    override suspend fun invoke() {
        receiver.ensureUsable()
    }
}
