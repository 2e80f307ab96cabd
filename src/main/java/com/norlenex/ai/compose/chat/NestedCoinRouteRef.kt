/*
 * Forwards both arguments straight to the activity's coin route, as CoinRouteRef does.
 */
package com.norlenex.ai.compose.chat

class NestedCoinRouteRef(private val receiver: ChatDetailActivity) : (Boolean, String) -> Unit {
    override fun invoke(fromDetail: Boolean, sourceName: String) {
        receiver.routeToCoin(fromDetail, sourceName)
    }
}
