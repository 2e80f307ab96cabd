/*
 * Function value that forwards fromDetail and the source name unchanged to the activity's coin
 * route.
 */
package com.norlenex.ai.compose.chat

class CoinRouteRef(private val receiver: ChatDetailActivity) : (Boolean, String) -> Unit {
    override fun invoke(fromDetail: Boolean, sourceName: String) {
        receiver.routeToCoin(fromDetail, sourceName)
    }
}
