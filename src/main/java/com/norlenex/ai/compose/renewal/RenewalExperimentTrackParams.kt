/*
 * Builds the analytics parameter map for a subscription payment from the chosen goods and optional
 * experiment context; every key is always present and carries null when its source is missing.
 */
package com.norlenex.ai.compose.renewal

import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.SubscriptionProductObject

import java.util.Locale

/**
 * 续订 / 限时活动实验 — 订阅支付相关埋点参数。
 *
 * 价格：[GoodsModel.nowPrice] 为「分」，此处转为元字符串 `/100`。
 * 折扣%：见 [renewalDiscountPercent]。
 * 货币：[SubscriptionProductObject.currencyCode]；未 resolve 时为 null。
 */
fun renewalExperimentTrackParams(
    good: GoodsModel?,
    experiment: RenewalExperimentContext?,
): Map<String, Any?> {
    val productId = good?.id
    val sub = good?.product as? SubscriptionProductObject
    // Divides nowPrice by 100 as a Float and turns it into a string, so 1999 becomes "19.99"; the
    // value is null only when good is null.
    val price =
        when {
            good == null -> null
            // 分/100
            else -> (good.nowPrice / 100.0f).toString()
        }
    // The discount is null unless the goods product is a SubscriptionProductObject.
    val discountSuffix = sub?.let { renewalDiscountPercent(it) }
    // push_tier uses the lowercased experiment period and falls back to the goods interval
    // display; is_downgraded becomes 1, 0 or null.
    return mapOf(
        "matched_tier" to experiment?.matchPeriod?.lowercase(Locale.ROOT),
        "is_downgraded" to experiment?.isDownGrade?.let { if (it) 1 else 0 },
        "push_tier" to
            (
                experiment?.period?.lowercase(Locale.ROOT)
                    ?: good?.interval?.display
            ),
        "exposure_count" to experiment?.periodSumExposureCount,
        "product_id" to productId,
        "price" to price,
        "currency" to sub?.currencyCode,
        "discount_pct" to discountSuffix,
    )
}
