/*
 * Wraps the gateway's ensurePresent call as a suspend () -> Unit function value.
 */
package com.norlenex.ai.iaa

internal class NorlenexChatLimitAdGatewayEnsurePresentFunction(
    private val receiver: NorlenexChatLimitAdGateway,
) : suspend () -> Unit {
    override suspend fun invoke() {
        receiver.ensurePresent()
    }
}
