/*
 * Converts network goods responses into payment-layer goods models and Google purchase requests.
 * toModels pairs each response with a matching ProductObject from the credits list, and drops any
 * response that lacks a goods type or Google product. The toGoogle functions build one-time or
 * subscription requests from the Google product's id, plan and offer fields. Each list variant
 * uses mapNotNull, so its output can be shorter than its input.
 */
package com.norlenex.ai.compose.member.data.mapper

import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.network.model.goods.GoodsType
import com.norlenex.ai.network.model.goods.GoogleProduct
import com.norlenex.ai.network.model.goods.NetworkGoodsResponseModel
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.GoogleOneTimePurchaseRequest
import com.norlenex.ai.payment.export.GoogleSubscriptionRequest
import com.norlenex.ai.payment.export.HighLightBadgeType
import com.norlenex.ai.payment.export.ProductObject

/**
 * Returns null when goodsType or googleProduct is missing, so the list mapper drops the item;
 * product may be null and is stored as given.
 */
fun NetworkGoodsResponseModel.toModel(product: ProductObject?): GoodsModel? {
    val goodsType = goodsType ?: return null
    val googleProduct = googleProduct ?: return null
    return GoodsModel(
        id = id,
        fallbackGoodsName = goodsName,
        goodsType = goodsType.toModel(),
        googleProduct = googleProduct.toModel(),
        iconNew = icon,
        isBase = isBase,
        highLightBadgeType = HighLightBadgeType.safeValueOf(subscriptType),
        nowPrice = nowPrice,
        coins = coins,
        baseCoins = baseCoins,
        extraCoins = extraCoins,
        firstTimePurchaseCoins = firstTimePurchaseExtraCoins,
        firstTimePurchaseHighlightDisplay = firstTimePurchaseHighlightDisplay,
        map = map,
        product = product
    )
}

/**
 * The when has no else branch, so adding a network GoodsType constant stops compilation until the
 * constant is mapped here.
 */
fun GoodsType.toModel(): com.norlenex.ai.payment.export.GoodsType = when (this) {
    GoodsType.SUBSCRIPTION -> com.norlenex.ai.payment.export.GoodsType.SUBSCRIPTION
    GoodsType.COIN -> com.norlenex.ai.payment.export.GoodsType.COIN
    GoodsType.LIFE_PRO -> com.norlenex.ai.payment.export.GoodsType.LIFE_PRO
}

fun GoogleProduct.toModel(): com.norlenex.ai.payment.export.GoogleProduct =
    com.norlenex.ai.payment.export.GoogleProduct(basePlanId, offerId, platformProductId)

fun List<NetworkGoodsResponseModel>.toModels(creditsList: List<ProductObject>): List<GoodsModel> {
    return mapNotNull { item ->
        val product = creditsList.find {
            // 单独购买。直接productId匹配
            it.productId == item.productId
            // 订阅商品的product.id。匹配它谷歌的productId
                    || it.productId == item.googleProduct?.platformProductId
        }
        // When several credits match, find keeps the first one; when none match, the model carries
        // a null product.
        item.toModel(product)
    }
}

/**
 * Null when there is no googleProduct; originalProductId is null when no original item is given or
 * that item has no Google product.
 */
fun NetworkGoodsResponseModel.toGoogleOneTimeRequest(originalItem: NetworkGoodsResponseModel? = null): GoogleOneTimePurchaseRequest? =
    googleProduct?.let { product ->
        GoogleOneTimePurchaseRequest(
            productId = product.platformProductId,
            originalProductId = originalItem?.googleProduct?.platformProductId
        )
    }


fun List<NetworkGoodsResponseModel>.toGoogleOneTimeRequest(
    originalItems:List<NetworkGoodsResponseModel> = listOf()
): List<GoogleOneTimePurchaseRequest> =
    mapNotNull {goods ->
        val original = originalItems.find {
            // Elvis binds tighter than !=, so this finds the first item with a different Google
            // product id and an equal baseCoins; missing ids compare as "". For example, two
            // 100-coin items with ids A and B each take the other as the original.
            it.googleProduct?.platformProductId ?: "" != goods.googleProduct?.platformProductId ?: "" && it.baseCoins == goods.baseCoins
        }
        goods.toGoogleOneTimeRequest(original)
    }

fun NetworkGoodsResponseModel.toGoogleSubscriptionRequest(): GoogleSubscriptionRequest? {
    val product = googleProduct ?: return null
    // Null without googleProduct; the base plan id falls back to baseProductId, then to an empty
    // string.
    return GoogleSubscriptionRequest(
        basePlanId = product.basePlanId  ?: this.baseProductId?: "",
        offerId = product.offerId,
        productId = product.platformProductId,
        interval = when (days) {
            // Only these exact day counts get a billing period; any other value, such as 60, maps
            // to Lifetime.
            7 -> IntervalType.Week
            30 -> IntervalType.Month
            90 -> IntervalType.Season
            180 -> IntervalType.HalfYear
            365 -> IntervalType.Year
            else -> IntervalType.Lifetime
        }
    )
}

/**
 * Responses without a Google product are skipped.
 */
fun List<NetworkGoodsResponseModel>.toGoogleSubscriptionRequest(): List<GoogleSubscriptionRequest> =
    mapNotNull { it.toGoogleSubscriptionRequest() }
