/*
 * Builds GoodsListRequest values for coin, subscription or caller-chosen goods types, sending each
 * GoodsType as its value.
 */
package com.norlenex.ai.network.model.goods

object GoodsHelper {
    // 请求金币列表
    fun createCoinGoodsRequest(scenario: String? = null): GoodsListRequest {
        return GoodsListRequest(goodsTypes = listOf(GoodsType.COIN.value), scenario = scenario)
    }
    // 请求订阅列表
    fun createSubscriptionGoodsRequest(
        pageEnum: GoodsSourcePageEnum? = null,
        from: String? = null,
    ): GoodsListRequest {
        // A null pageEnum leaves sourcePageInfo null, and scenario takes the constructor's
        // default.
        return GoodsListRequest(
            goodsTypes = listOf(GoodsType.SUBSCRIPTION.value),
            sourcePageInfo = pageEnum?.value,
            from = from,
        )
    }
    
    
    /**
     * 创建自定义请求（支持多个商品类型）
     */
    fun createCustomGoodsRequest(goodsTypes: List<GoodsType>): GoodsListRequest {
        // Keeps the input order and any duplicates, and an empty list gives an empty goodsTypes.
        return GoodsListRequest(goodsTypes = goodsTypes.map { it.value },)
    }
}
