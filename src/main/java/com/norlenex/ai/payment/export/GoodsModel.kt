/*
 * Holds one purchasable item's type, store product, price and coin amounts, with names per locale
 * in map. goodsName falls back to fallbackGoodsName when no map entry matches the default locale.
 * getBonusPercent reports all extra coins as a share of baseCoins.
 */
package com.norlenex.ai.payment.export

import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.export.LanguageModel
import java.util.Locale

class GoodsModel(
    val fallbackGoodsName: String = "",
    val goodsType: GoodsType,
    val googleProduct: GoogleProduct,
    val iconNew: String? = null,
    val id: String = "",
    val isBase: Boolean = false,
    val product: ProductObject?,
    val coins: Int = 0,
    val baseCoins: Int = 0,
    val extraCoins: Int = 0,
    val firstTimePurchaseCoins: Int = 0,
    val firstTimePurchaseHighlightDisplay: Boolean = false,
    val nowPrice: Long,
    val isDefaultSelect: Boolean = false,
    val highLightBadgeType: HighLightBadgeType = HighLightBadgeType.None,
    override val map: Map<String, GoodsLocalized>? = null,
): LanguageModel<GoodsLocalized> {

    val goodsName: String
        get() {
            // 优先尝试获取当前语言
            val goodsName = findModelByLocale(Locale.getDefault())?.goodsName
            // 降级处理并返回
            val name = goodsName ?: fallbackGoodsName
            return name
        }

    /**
     * Set once at construction, unlike the getters around it.
     */
    val interval: IntervalType? = this.product?.interval

    val totalExtraCoins: Int
        get() = extraCoins + firstTimePurchaseCoins

    fun getBonusPercent(): Int {
        // With baseCoins 100, extraCoins 20 and firstTimePurchaseCoins 30, the result is 50.
        // Division truncates, and a zero baseCoins never reaches the division.
        return if (baseCoins > 0 && firstTimePurchaseCoins > 0) {
            (totalExtraCoins * 100 / baseCoins)
        } else {
            0
        }
    }
}
