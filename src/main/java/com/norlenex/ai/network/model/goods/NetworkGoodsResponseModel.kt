/*
 * Describes one purchasable goods item decoded by kotlinx.serialization from a network response.
 * The JSON keys newGoodsName, newIcon and languageConfig fill the goodsName, icon and map
 * properties, and goodsType is decoded through GoodsTypeSerializer. The languageConfig object
 * provides the map that LanguageModel requires, with string keys and GoodsLocalized values.
 */
package com.norlenex.ai.network.model.goods

import com.norlenex.ai.export.LanguageModel
import com.norlenex.ai.network.model.goods.serializer.GoodsTypeSerializer
import com.norlenex.ai.payment.export.GoodsLocalized
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object missing any key still decodes; an absent
 * goodsType, googleProduct, icon, offerId or map stays null.
 */
@Serializable
data class NetworkGoodsResponseModel(
    val coins: Int = 0,
    val currency: String = "",
    val days: Int = 0, // 持续天数
    val description: String = "", // 商品描述
    val displayDiscount: String? = null,
    @SerialName("newGoodsName")
    val goodsName: String = "", // 商品名字
    @Serializable(GoodsTypeSerializer::class)
    val goodsType: GoodsType? = null, // 商品类型
    val googleProduct: GoogleProduct? = null,
    @SerialName("newIcon")
    val icon: String? = null, // 商品图片
    val id: String = "", // 商品ID
    val isBase: Boolean = false, // 是否为主档位
    val nowPrice: Long = 0, // 价格
    val offerId: String? = null, // 商品offerId
    val originalPrice: Int = 0, // 原价
    val productId: String = "", // 商品productId
    val baseCoins: Int = 0,
    val extraCoins: Int = 0,
    val firstTimePurchaseExtraCoins: Int = 0,
    val firstTimePurchaseHighlightDisplay: Boolean = false,
    val subscriptType: String? = null,
    val subscript: String? = null,
    val displayWhenRetracted: Boolean = false,
    val baseProductId: String? = null,
    @SerialName("languageConfig")
    override val map: Map<String, GoodsLocalized>? = null
) : LanguageModel<GoodsLocalized>
