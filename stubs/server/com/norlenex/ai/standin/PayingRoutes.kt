/*
 * Stand-in server (see StandInServer.kt): goods, offers, coins and membership. The app pays
 * through Google Play Billing, not through this server: an order is opened here, and a purchase is
 * confirmed (coins or membership granted) only when the Play purchase record for its token says
 * paid. No such record exists unless a test writes one into state.playPurchases, standing in for
 * Google's purchase verification, so every purchase in a run ends unpaid and grants nothing.
 */
package com.norlenex.ai.standin

import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.network.model.coin.NetworkCoinChannelCount
import com.norlenex.ai.network.model.coin.RemoteCoinModel
import com.norlenex.ai.network.model.common.CommonBooleanResult
import com.norlenex.ai.network.model.goods.DiscountGoodRequest
import com.norlenex.ai.network.model.goods.ExposureReportRequest
import com.norlenex.ai.network.model.goods.GoodsListRequest
import com.norlenex.ai.network.model.goods.GoodsType
import com.norlenex.ai.network.model.goods.GoogleProduct
import com.norlenex.ai.network.model.goods.NetworkBotImagesPurchaseInfo
import com.norlenex.ai.network.model.goods.NetworkGoodsResponseModel
import com.norlenex.ai.network.model.goods.RenewPopupDiscountResponseModel
import com.norlenex.ai.network.model.limited_offer.LimitedOfferResponse
import com.norlenex.ai.network.model.member.NetworkMicroUserInfoResponse
import com.norlenex.ai.network.model.member.NetworkVipInfoResponse
import com.norlenex.ai.network.model.popup.NetworkFatigueShowModel
import com.norlenex.ai.network.model.purchases.GoogleRestoreRequest
import com.norlenex.ai.network.model.purchases.PurchaseConfirmRequest
import com.norlenex.ai.network.model.purchases.PurchasePreRequest
import com.norlenex.ai.network.model.purchases.PurchasePreResponse
import com.norlenex.ai.network.model.purchases.SubscriptionCheckRequest
import com.norlenex.ai.network.model.purchases.SubscriptionPurchaseItem
import kotlin.time.Instant

/** What Google Play says of a purchase token: its product, and whether it was paid. Tests write these. */
class PlayPurchase(val productId: String, val paid: Boolean)

class Order(val orderNo: String, val userId: Long, val goodsId: String, val botId: String?) {
    var grantedToken: String? = null
}

/** Hours a limited-time offer stays open after the user first sees it. */
const val LIMITED_OFFER_HOURS = 24L

/** Minutes the weekly discount stays open after a non-member's free messages first run out. */
const val WEEKLY_OFFER_MINUTES = 60L

private fun good(
    id: String, type: GoodsType, productId: String, name: String, priceCents: Long, originalCents: Int = 0,
    coins: Int = 0, extra: Int = 0, days: Int = 0, basePlan: String? = null, offer: String? = null, base: Boolean = false,
) = NetworkGoodsResponseModel(
    coins = coins + extra, currency = "USD", days = days, description = name, goodsName = name, goodsType = type,
    googleProduct = GoogleProduct(basePlanId = basePlan, offerId = offer, platformProductId = productId),
    id = id, isBase = base, nowPrice = priceCents, offerId = offer, originalPrice = originalCents, productId = productId,
    baseCoins = coins, extraCoins = extra, firstTimePurchaseExtraCoins = if (type == GoodsType.COIN) coins / 10 else 0,
    displayDiscount = if (originalCents > 0) "-${100 - (priceCents * 100 / originalCents)}%" else null,
    baseProductId = productId,
)

val goods = listOf(
    good("101", GoodsType.COIN, "coins_100", "100 coins", 499, coins = 100),
    good("102", GoodsType.COIN, "coins_300", "300 coins", 1299, coins = 300, extra = 30, base = true),
    good("103", GoodsType.COIN, "coins_700", "700 coins", 2499, coins = 700, extra = 100),
    good("104", GoodsType.COIN, "coins_1500", "1500 coins", 4999, coins = 1500, extra = 300),
    good("201", GoodsType.SUBSCRIPTION, "member", "Weekly membership", 499, days = 7, basePlan = "weekly"),
    good("202", GoodsType.SUBSCRIPTION, "member", "Monthly membership", 1299, days = 30, basePlan = "monthly", base = true),
    good("203", GoodsType.SUBSCRIPTION, "member", "Yearly membership", 7999, 15588, days = 365, basePlan = "yearly"),
    // shown where the plans are folded away (the lifetime popup, the coin shop's banner), with its coins a month
    good("301", GoodsType.LIFE_PRO, "member_lifetime", "Lifetime membership", 14999, coins = 500).copy(displayWhenRetracted = true),
)

/** The weekly membership at a discount, offered when the free messages run out. */
val weeklyDiscount = good("211", GoodsType.SUBSCRIPTION, "member", "Weekly membership (discount)", 249, 499, days = 7, basePlan = "weekly", offer = "weekly-discount")

/** The yearly membership at a discount, offered to a member whose membership is about to end. */
val renewalDiscount = good("212", GoodsType.SUBSCRIPTION, "member", "Yearly membership (renewal)", 5999, 7999, days = 365, basePlan = "yearly", offer = "renewal-discount")

/** The yearly membership at a discount: the limited-time offer to a non-member who has seen the membership page. */
val yearlyLimitOffer = good("213", GoodsType.SUBSCRIPTION, "member", "Yearly membership (limited offer)", 6399, 7999, days = 365, basePlan = "yearly", offer = "yearly-limit-offer")

/** A character's picture album, sold through Play. */
val albumGood = good("401", GoodsType.COIN, "bot_album", "Picture album", 299)

private val allGoods = goods + weeklyDiscount + renewalDiscount + yearlyLimitOffer + albumGood

internal fun discountGood(): NetworkGoodsResponseModel = weeklyDiscount

internal fun StandInServer.payingRoutes() {
    post("/goods/list") { ok(goodsOf(body<GoodsListRequest>())) }
    post("/goods/list-new") { ok(goodsOf(body<GoodsListRequest>())) }
    post("/goods/discountGood") {
        body<DiscountGoodRequest>()
        // the good of the limited-time (yearly) offer; the weekly one comes with the chat's limit
        ok(if (user.vipActive) null else yearlyLimitOffer)
    }
    post("/goods/coins-purchase-months-gift") {
        // members who buy coins get no months added here
        ok(0)
    }
    get("/goods/bot/images/purchase-info") {
        val c = bot(param("botId"))
        ok(NetworkBotImagesPurchaseInfo(
            bannerList = (1..4).map { mediaUrl("album_${c.id}_$it") }, characterName = c.name, goodPrice = "$2.99",
            goodsId = albumGood.id, goodsType = GoodsType.COIN.value, productId = albumGood.productId,
        ))
    }
    get("/user/coins/getAmount") {
        val coins = user.coins.toLong()
        ok(RemoteCoinModel(amountForOrigin = coins, amountForDisplay = "%,d".format(coins)))
    }
    get("/user/v3/coin-channel-count") {
        val user = user
        ok(COIN_COSTS.map { (channel, coins) -> NetworkCoinChannelCount(channel, if (user.vipActive && channel.startsWith("UNLOCK_SINGLE")) 0 else coins) })
    }
    get("/user/coins-ab-test-group-info") { ok(CommonBooleanResult(result = false)) }
    get("/user/popup-fatigue") {
        val user = user
        val key = param("fatigueEnum")
        val show = synchronized(user) {
            when (key) {
                // offered once a day
                "LIFETIME_POP" -> (user.limitedOfferShown[key]?.let { System.currentTimeMillis() - it > 86_400_000L } ?: true)
                    .also { if (it) user.limitedOfferShown[key] = System.currentTimeMillis() }
                // the first coin purchase's extra coins, until coins are bought once
                "COINS_PAGE_FIRST_TIME_PURCHASE_EXTRA_COINS" -> state.orders.values.none { it.userId == user.id && it.grantedToken != null && goodOf(it.goodsId)?.goodsType == GoodsType.COIN }
                else -> false
            }
        }
        ok(NetworkFatigueShowModel(show = show))
    }

    // ---- purchases ----
    post("/product/purchases") {
        // the app leaves out a null botId (a purchase not made from a chat)
        val request = requestJson.decodeFromString<PurchasePreRequest>(bodyText)
        val user = user
        if (request.platform != "GOOGLE") throw StandInServer.ApiFailure("201", "Only Google Play is supported")
        val good = goodOf(request.goodsId) ?: throw StandInServer.ApiFailure("201", "Sorry, the product is not available in your region")
        if (good.goodsType == GoodsType.LIFE_PRO && user.lifetimeVip) throw StandInServer.ApiFailure("609", "You are a lifetime member already")
        val order = Order(newId(), user.id, good.id, request.botId)
        state.orders[order.orderNo] = order
        ok(PurchasePreResponse(
            orderNo = order.orderNo,
            platformProductId = good.productId,
            productType = if (good.goodsType == GoodsType.SUBSCRIPTION) "subs" else "inapp",
            purchaseToken = null,
        ))
    }
    post("/product/purchases/confirm") {
        val request = body<PurchaseConfirmRequest>()
        val user = user
        val order = state.orders[request.orderNo]?.takeIf { it.userId == user.id } ?: throw StandInServer.ApiFailure("201", "No such order")
        ok(grant(user, order, request.purchaseToken))
    }
    post("/product/purchases/google/subscription/check") {
        val request = body<SubscriptionCheckRequest>()
        val user = user
        // true while one of these Play subscriptions is paid and already counts for this user
        ok(request.subscriptionsPurchases.any { verified(it) && state.orders.values.any { o -> o.userId == user.id && o.grantedToken == it.purchaseToken } })
    }
    post("/product/purchases/google-restore-check") {
        val request = body<GoogleRestoreRequest>()
        // the paid purchases that were never granted to anyone
        fun open(items: List<SubscriptionPurchaseItem>) = items.filter { verified(it) && state.orders.values.none { o -> o.grantedToken == it.purchaseToken } }
        ok(GoogleRestoreRequest(subscriptionsPurchases = open(request.subscriptionsPurchases), inAppPurchases = open(request.inAppPurchases), clicked = request.clicked))
    }
    post("/product/purchases/google/restore") {
        val request = body<GoogleRestoreRequest>()
        val user = user
        var restored = false
        for (item in request.subscriptionsPurchases + request.inAppPurchases) {
            if (!verified(item) || state.orders.values.any { it.grantedToken == item.purchaseToken }) continue
            val good = allGoods.firstOrNull { it.productId == item.platformProductId } ?: continue
            val order = Order(newId(), user.id, good.id, null).also { state.orders[it.orderNo] = it }
            restored = grant(user, order, item.purchaseToken) || restored
        }
        ok(restored)
    }

    // ---- membership ----
    get("/user/v2/vip") {
        val user = user
        ok(NetworkVipInfoResponse(endTime = user.vipUntil?.let { Instant.fromEpochMilliseconds(it) }, isLifetimeVip = user.lifetimeVip))
    }
    get("/user/v3/vip") { ok(NetworkMicroUserInfoResponse(vipUser = user.vipActive, userLevelEnum = "B_GREEN")) }
    get("/user/renewalRemind") {
        val user = user
        val until = user.vipUntil
        ok(!user.lifetimeVip && until != null && until > System.currentTimeMillis() && until - System.currentTimeMillis() < 3 * 86_400_000L)
    }
    post("/user/check-months-limit-time-offer") {
        val user = user
        val started = synchronized(user) { user.limitedOfferShown.getOrPut("MONTHS") { System.currentTimeMillis() } }
        val open = !user.vipActive && System.currentTimeMillis() - started < LIMITED_OFFER_HOURS * 3_600_000L
        ok(LimitedOfferResponse(limitOffer = open, startTimeStamp = started))
    }
    post("/user/post-limit-time-offer") {
        val user = user
        val type = param("offerType")
        synchronized(user) { user.limitedOfferShown.putIfAbsent(type, System.currentTimeMillis()) }
        unit()
    }
    post("/renew-popup/v2/discount-good") {
        val user = user
        val ending = user.vipUntil?.let { it - System.currentTimeMillis() in 1 until 7 * 86_400_000L } == true
        ok(RenewPopupDiscountResponseModel(
            abGroup = "A", period = "year", matchPeriod = "month", periodSumExposureCount = user.renewPopupExposures,
            isDownGrade = false, good = renewalDiscount.takeIf { ending && !user.lifetimeVip },
        ))
    }
    post("/renew-popup/v2/exposure") {
        body<ExposureReportRequest>()
        val user = user
        synchronized(user) { user.renewPopupExposures++ }
        unit()
    }
}

private fun goodOf(id: String) = allGoods.firstOrNull { it.id == id }

/** The goods of the types asked for; the lifetime plan is one of the subscriptions (the app asks for those and tells it by its type). */
private fun StandInServer.goodsOf(request: GoodsListRequest) =
    goods.filter { (if (it.goodsType == GoodsType.LIFE_PRO) GoodsType.SUBSCRIPTION else it.goodsType)?.value in request.goodsTypes }

/** The plan of [user]'s membership: lifetime, else that of the subscription last granted to them (a month when none is on record). */
internal fun StandInServer.vipInterval(user: State.User): IntervalType? = when {
    user.lifetimeVip -> IntervalType.Lifetime
    !user.vipActive -> null
    else -> when (state.orders.values.filter { it.userId == user.id && it.grantedToken != null }.maxByOrNull { it.orderNo.toLongOrNull() ?: 0 }
        ?.let { goodOf(it.goodsId) }?.days) {
        7 -> IntervalType.Week
        365 -> IntervalType.Year
        else -> IntervalType.Month
    }
}

private fun StandInServer.verified(item: SubscriptionPurchaseItem) =
    state.playPurchases[item.purchaseToken]?.let { it.paid && it.productId == item.platformProductId } == true

/**
 * Grants what [order] bought when Play says [token] was paid for its product, once per token;
 * false (and nothing granted) otherwise.
 */
private fun StandInServer.grant(user: State.User, order: Order, token: String): Boolean = synchronized(state.orders) {
    if (order.grantedToken == token) return true
    val good = goodOf(order.goodsId) ?: return false
    val play = state.playPurchases[token] ?: return false
    if (!play.paid || play.productId != good.productId) return false
    if (state.orders.values.any { it.grantedToken == token }) return false
    order.grantedToken = token
    val firstCoins = state.orders.values.none { it !== order && it.userId == user.id && it.grantedToken != null && goodOf(it.goodsId)?.goodsType == GoodsType.COIN }
    when {
        good === albumGood -> order.botId?.let { user.unlockedSelfies += it }
        good.goodsType == GoodsType.COIN -> state.earn(user, good.coins + if (firstCoins) good.firstTimePurchaseExtraCoins else 0)
        good.goodsType == GoodsType.SUBSCRIPTION -> synchronized(user) {
            user.vipUntil = maxOf(user.vipUntil ?: 0, System.currentTimeMillis()) + good.days * 86_400_000L
        }
        good.goodsType == GoodsType.LIFE_PRO -> user.lifetimeVip = true
    }
    true
}
