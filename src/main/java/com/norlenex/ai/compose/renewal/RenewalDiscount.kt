/*
 * Computes the whole-number percentage saved against the struck-through original price; for
 * example, original 1000 and price 700 give 30.
 */
package com.norlenex.ai.compose.renewal

import com.norlenex.ai.payment.export.SubscriptionProductObject

/**
 * 「省 XX%」取**划线原价相对现价**的折扣。
 *
 * 原价缺失或不大于 0，或现价不在 [0, 原价) 内时返回 0。
 */
fun renewalDiscountPercent(product: SubscriptionProductObject): Int {
    val orig = product.originalPrice ?: return 0
    if (orig <= 0) return 0
    if (product.price !in 0..< orig) return 0
    return ((orig - product.price) * 100 / orig).toInt()
}
