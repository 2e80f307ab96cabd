/*
 * Lists the three offer kinds as singleton objects and gives each a fixed identifier and storage
 * key suffix; isLimitedOffer is true only for the yearly and weekly limited offers.
 */
package com.norlenex.ai.compose.renewal

/**
 * 优惠类型
 * 用于区分不同类型的 SKU 优惠
 */
sealed class OfferType {
    /**
     * 续订优惠
     */
    data object Renewal : OfferType()

    /**
     * 1年限时优惠
     * - 对应 offerId: "yearly_limit_offer"
     */
    data object YearlyLimitOffer : OfferType()

    /**
     * 1周限时优惠
     * - 对应 offerId: "weekly_limit_offer"
     */
    data object WeeklyLimitOffer : OfferType()

    /**
     * 获取优惠类型的标识符
     */
    fun getIdentifier(): String {
        /**
         * The when covers every sealed subclass without an else, so adding a subclass breaks
         * compilation here until it gets a branch.
         */
        return when (this) {
            is Renewal -> "renewal"
            is YearlyLimitOffer -> "yearly_limit_offer"
            is WeeklyLimitOffer -> "weekly_limit_offer"
        }
    }

    /**
     * 获取优惠类型的存储 key 后缀
     */
    fun getStorageKeySuffix(): String {
        // Renewal and YearlyLimitOffer both return an empty suffix, so only WeeklyLimitOffer
        // changes a key built with this value.
        return when (this) {
            is Renewal -> ""
            is YearlyLimitOffer -> ""
            is WeeklyLimitOffer -> "_weekly"
        }
    }

    /**
     * 是否为限时优惠（YearlyLimitOffer / WeeklyLimitOffer）
     */
    val isLimitedOffer: Boolean
        get() = this is YearlyLimitOffer || this is WeeklyLimitOffer
}
