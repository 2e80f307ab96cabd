/*
 * Base for one-time products that adds a discount percentage and optional pre-discount price
 * fields to ProductObject.
 */
package com.norlenex.ai.payment.export

import com.norlenex.ai.common.utils.NumberFormatter
import java.text.NumberFormat
import java.util.Currency

abstract class OneTimeProductObject(
    open val discountPercentage: Int
) : ProductObject {
    open val originalPrice: Long? = null
    open val originalFormattedPrice: String? = null
    open val originalLocalizedFormattedPrice: String? = null

    /**
     * A new formatter is built on every read from currencyCode.
     */
    override val formatter: NumberFormat
        get() = NumberFormatter.currencyInstance().apply {
            val currency = Currency.getInstance(currencyCode)
            minimumFractionDigits = 0
            // A minimum of 0 with the currency's default maximum gives, for example, up to 2
            // decimals for USD and none for JPY.
            maximumFractionDigits = currency.defaultFractionDigits
            this.currency = currency
        }
}
