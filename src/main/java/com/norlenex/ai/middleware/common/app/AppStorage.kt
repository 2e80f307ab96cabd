/*
 * Persists the app's one-off UI flags, cached values and timestamps in a single key-value store
 * named after the application id plus "_app". The store is created lazily on first use. Each
 * suspend getter and setter switches to the io dispatcher before touching it. The flow properties
 * are built lazily once from the store's own change flows. Absent values are encoded with
 * sentinels rather than nulls: an empty string for text, -1 for the bonus coin amount and 0 for
 * timestamps. Some getters convert these back to null, and the seen gift ids are packed into one
 * comma-joined string.
 */
package com.norlenex.ai.middleware.common.app

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.coroutine.AppDispatchers
import com.norlenex.ai.mobile.storage.KVStorageFactory
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil

private const val PREF_KEY_HAS_SHOWN_NEW_USER_CREDITS_POPUP = "has_shown_new_user_credits_popup"
private const val PREF_KEY_HAS_SHOWN_FORCE_UPDATE_POPUP = "has_shown_force_update_popup"
private const val PREF_KEY_HAS_SHOWN_MEET_AI_POPUP = "has_shown_meet_ai_popup"
private const val PREF_KEY_CACHED_PUSH_TOKEN = "cached_push_token"
private const val PREF_KEY_HAS_SHOWN_SLIDE_CARD_GUIDE = "has_shown_slide_card_guide"
private const val PREF_KEY_SCHEME_LINK_URL = "scheme_link_url"
private const val PREF_KEY_HAS_SHOWN_DRESS_UP = "has_shown_dress_up"
private const val PREF_KEY_CACHED_BONUS_COIN_AMOUNT = "cached_bonus_coin_amount"
private const val PREF_KEY_CACHED_BONUS_COIN_LAST_UPDATE_TIME = "cached_bonus_coin_last_update_time"
private const val PREF_KEY_HAS_SHOWN_INTIMACY_HELP_POPUP = "has_shown_intimacy_help_popup"
private const val PREF_KEY_HAS_SHOWN_INTIMACY_SWIPE_GUIDE = "has_shown_intimacy_swipe_guide"
private const val PREF_KEY_SEEN_INTIMACY_GIFT_IDS = "seen_intimacy_gift_ids"
private const val PREF_KEY_NOTIFICATION_BANNER_LAST_SHOWN_TIME = "notification_banner_last_shown_time"
private const val PREF_KEY_SHOWN_COUPON_KEY = "shown_coupon_key"
private const val PREF_KEY_HAS_SHOWN_XMAS_2025 = "has_shown_xmas_2025"

/**
 * 本地数据管理
 */
class AppStorage(
    kvStorageFactory: KVStorageFactory,
    appConfigModel: AppConfigModel,
    private val dispatchers: AppDispatchers,
) {
    /**
     * Opened on whichever thread first touches a member that uses it, including the lazy flows;
     * every key below shares this one store.
     */
    private val kv by lazy { kvStorageFactory.create(appConfigModel.applicationId + "_app") }

    /**
     * Returns false until a value has been written.
     */
    suspend fun getHasShownNewUserCreditsPopup(): Boolean {
        return withContext(dispatchers.io) {
            kv.getBoolean(KEY_HAS_SHOWN_NEW_USER_CREDITS_POPUP, false)
        }
    }

    suspend fun setHasShownNewUserCreditsPopup(hasShown: Boolean) {
        withContext(dispatchers.io) {
            kv.putBoolean(KEY_HAS_SHOWN_NEW_USER_CREDITS_POPUP, hasShown)
        }
    }

    /**
     * Built once and then shared, so all collectors observe the same underlying store flow.
     */
    val hasShownNewUserCreditsPopupFlow: Flow<Boolean> by lazy {
        kv.getBooleanFlow(KEY_HAS_SHOWN_NEW_USER_CREDITS_POPUP, false)
    }


    /**
     * Returns false when nothing, or 0, is stored. With a null time, any other value means shown.
     * Otherwise it counts whole days from the stored instant to time in the system time zone and
     * reports shown while that count is below daysDiff. With daysDiff 1, stored Monday 22:00 and
     * time Tuesday 08:00 gives 0 and true; a time earlier than the stored one gives a negative
     * count and also true.
     */
    suspend fun getHasShownForceUpdatePopup(time: Instant?, daysDiff: Int = 1): Boolean {
        return withContext(dispatchers.io) {
            val lastShown = kv.getLong(KEY_HAS_SHOWN_FORCE_UPDATE_POPUP, 0L)
            if (lastShown == 0L) {
                false
            } else {
                if (time == null) {
                    true
                } else {
                    val lastShownInstant = Instant.fromEpochMilliseconds(lastShown)
                    val diff = lastShownInstant.daysUntil(time, TimeZone.currentSystemDefault())
                    diff < daysDiff
                }
            }
        }
    }

    /**
     * Stores milliseconds since the epoch; the epoch instant itself writes 0, which every reader
     * treats as never shown.
     */
    suspend fun setHasShownForceUpdatePopup(time: Instant) {
        withContext(dispatchers.io) {
            kv.putLong(KEY_HAS_SHOWN_FORCE_UPDATE_POPUP, time.toEpochMilliseconds())
        }
    }

    /**
     * Repeats the one-day rule of getHasShownForceUpdatePopup with daysDiff 1. The current time is
     * read only when the store emits a value, so an emitted true does not turn false as the day
     * passes without another write.
     */
    val hasShownForceUpdatePopupTodayFlow: Flow<Boolean> by lazy {
        kv.getLongFlow(KEY_HAS_SHOWN_FORCE_UPDATE_POPUP, 0L).map { long ->
            if (long == 0L) {
                false
            } else {
                val lastShownInstant = Instant.fromEpochMilliseconds(long)
                val diff = lastShownInstant.daysUntil(
                    Clock.System.now(), TimeZone.currentSystemDefault()
                )
                diff < 1
            }
        }
    }


    suspend fun getHasShownMeetAIPopup(): Boolean {
        return withContext(dispatchers.io) {
            kv.getBoolean(KEY_HAS_SHOWN_MEET_AI_POPUP, false)
        }
    }

    suspend fun setHasShownMeetAIPopup(hasShown: Boolean) {
        withContext(dispatchers.io) {
            kv.putBoolean(KEY_HAS_SHOWN_MEET_AI_POPUP, hasShown)
        }
    }

    val hasShownMeetAIPopupFlow: Flow<Boolean> by lazy {
        kv.getBooleanFlow(KEY_HAS_SHOWN_MEET_AI_POPUP, false)
    }

    suspend fun getCachedPushToken(): String {
        return withContext(dispatchers.io) {
            kv.getString(KEY_CACHED_PUSH_TOKEN, "")
        }
    }

    suspend fun setCachedPushToken(token: String?) {
        withContext(dispatchers.io) {
            // Null is written as an empty string, so a cleared token and a never-set one both read
            // back as "".
            kv.putString(KEY_CACHED_PUSH_TOKEN, token ?: "")
        }
    }

    val cachedPushTokenFlow: Flow<String> by lazy {
        kv.getStringFlow(KEY_CACHED_PUSH_TOKEN, "")
    }

    suspend fun getHasShownSlideCardGuide(): Boolean {
        return withContext(dispatchers.io) {
            kv.getBoolean(KEY_HAS_SHOWN_SLIDE_CARD_GUIDE, false)
        }
    }

    suspend fun setHasShownSlideCardGuide(hasShown: Boolean) {
        withContext(dispatchers.io) {
            kv.putBoolean(KEY_HAS_SHOWN_SLIDE_CARD_GUIDE, hasShown)
        }
    }


    /**
     * Returns "" when no link has been saved.
     */
    suspend fun getSchemeLinkUrl(): String {
        return withContext(dispatchers.io) {
            kv.getString(KEY_SCHEME_LINK_URL, "")
        }
    }

    /**
     * Stored as given; saving "" makes getSchemeLinkUrl return the same value as never set.
     */
    suspend fun setSchemeLinkUrl(url: String) {
        withContext(dispatchers.io) {
            kv.putString(KEY_SCHEME_LINK_URL, url)
        }
    }

    val hasShownDressUpFlow: Flow<Boolean> by lazy {
        kv.getBooleanFlow(KEY_HAS_SHOWN_DRESS_UP, false)
    }

    suspend fun hasShownDressUp(): Boolean {
        return withContext(dispatchers.io) {
            kv.getBoolean(KEY_HAS_SHOWN_DRESS_UP, false)
        }
    }

    suspend fun setHasShownDressUp(hasShown: Boolean) {
        withContext(dispatchers.io) {
            kv.putBoolean(KEY_HAS_SHOWN_DRESS_UP, hasShown)
        }
    }

    /**
     * 检查是否已经显示过 Xmas 2025 弹窗
     */
    suspend fun hasShownXmas2025Popup(): Boolean {
        return withContext(dispatchers.io) {
            kv.getBoolean(KEY_HAS_SHOWN_XMAS_2025, false)
        }
    }

    /**
     * 设置已经显示过 Xmas 2025 弹窗
     */
    suspend fun setHasShownXmas2025Popup(hasShown: Boolean) {
        withContext(dispatchers.io) {
            kv.putBoolean(KEY_HAS_SHOWN_XMAS_2025, hasShown)
        }
    }

    /**
     * 获取缓存的 Bonus Coin 数量
     */
    suspend fun getCachedBonusCoinAmount(): Int? {
        return withContext(dispatchers.io) {
            // -1 is the stored marker for no cached amount, so an amount of -1 that was actually
            // written also reads back as null.
            val amount = kv.getInt(KEY_CACHED_BONUS_COIN_AMOUNT, -1)
            if (amount == -1) null else amount
        }
    }

    /**
     * 设置缓存的 Bonus Coin 数量
     */
    suspend fun setCachedBonusCoinAmount(amount: Int?) {
        withContext(dispatchers.io) {
            // Null is written as -1, the marker that the getter and the flow translate back to
            // null.
            kv.putInt(KEY_CACHED_BONUS_COIN_AMOUNT, amount ?: -1)
        }
    }

    /**
     * Applies the same -1-to-null mapping to every emitted value.
     */
    val cachedBonusCoinAmountFlow: Flow<Int?> by lazy {
        kv.getIntFlow(KEY_CACHED_BONUS_COIN_AMOUNT, -1).map { amount ->
            if (amount == -1) null else amount
        }
    }

    /**
     * 获取缓存的 Bonus Coin 最后更新时间（时间戳）
     */
    suspend fun getCachedBonusCoinLastUpdateTime(): Long {
        return withContext(dispatchers.io) {
            // Returns 0 when no update time has been written.
            kv.getLong(KEY_CACHED_BONUS_COIN_LAST_UPDATE_TIME, 0L)
        }
    }

    /**
     * 设置缓存的 Bonus Coin 最后更新时间
     */
    suspend fun setCachedBonusCoinLastUpdateTime(timestamp: Long) {
        withContext(dispatchers.io) {
            kv.putLong(KEY_CACHED_BONUS_COIN_LAST_UPDATE_TIME, timestamp)
        }
    }

    /**
     * 检查是否已经显示过Intimacy帮助弹窗
     */
    suspend fun hasShownIntimacyHelpPopup(): Boolean {
        return withContext(dispatchers.io) {
            kv.getBoolean(KEY_HAS_SHOWN_INTIMACY_HELP, false)
        }
    }

    /**
     * 设置已经显示过Intimacy帮助弹窗
     */
    suspend fun setHasShownIntimacyHelpPopup(hasShown: Boolean) {
        withContext(dispatchers.io) {
            kv.putBoolean(KEY_HAS_SHOWN_INTIMACY_HELP, hasShown)
        }
    }

    /**
     * 检查是否已经显示过Intimacy滑动引导
     */
    suspend fun hasShownIntimacySwipeGuide(): Boolean {
        return withContext(dispatchers.io) {
            kv.getBoolean(KEY_HAS_SHOWN_INTIMACY_SWIPE_GUIDE, false)
        }
    }

    /**
     * 设置已经显示过Intimacy滑动引导
     */
    suspend fun setHasShownIntimacySwipeGuide(hasShown: Boolean) {
        withContext(dispatchers.io) {
            kv.putBoolean(KEY_HAS_SHOWN_INTIMACY_SWIPE_GUIDE, hasShown)
        }
    }

    val hasShownIntimacySwipeGuideFlow: Flow<Boolean> by lazy {
        kv.getBooleanFlow(KEY_HAS_SHOWN_INTIMACY_SWIPE_GUIDE, false)
    }

    /**
     * 获取已查看过的愛禮 ID 集合
     *
     * @return 已查看过的愛禮ID集合
     */
    suspend fun getSeenIntimacyGiftIds(): Set<String> {
        return withContext(dispatchers.io) {
            // 读取逗号分隔的字符串并转为 Set
            val idsString = kv.getString(KEY_SEEN_INTIMACY_GIFT_IDS, "")
            // An empty string yields an empty set instead of a set holding one empty id. Otherwise
            // the string is split on commas and duplicates collapse, so "a,b" becomes {a, b}.
            if (idsString.isEmpty()) emptySet() else idsString.split(",").toSet()
        }
    }

    /**
     * 设置已查看过的愛禮 ID 集合
     *
     * @param ids 要设置的愛禮ID集合
     */
    suspend fun setSeenIntimacyGiftIds(ids: Set<String>) {
        withContext(dispatchers.io) {
            // 将 Set 转换为逗号分隔的字符串进行存储
            kv.putString(KEY_SEEN_INTIMACY_GIFT_IDS, ids.joinToString(","))
        }
    }

    /**
     * 提供 Intimacy 愛禮ID 集合的 Flow
     */
    val seenIntimacyGiftIdsFlow: Flow<Set<String>> by lazy {
        // Uses the same parsing as getSeenIntimacyGiftIds on every emitted string.
        kv.getStringFlow(KEY_SEEN_INTIMACY_GIFT_IDS, "")
            .map { idsString ->
                if (idsString.isEmpty()) emptySet() else idsString.split(",").toSet()
            }
    }


    suspend fun getNotificationBannerLastShownTime(): Long {
        return withContext(dispatchers.io) {
            // Returns 0 when the banner time has never been recorded.
            kv.getLong(KEY_NOTIFICATION_BANNER_LAST_SHOWN_TIME, 0L)
        }
    }

    suspend fun setNotificationBannerLastShownTime(time: Long) {
        withContext(dispatchers.io) {
            kv.putLong(KEY_NOTIFICATION_BANNER_LAST_SHOWN_TIME, time)
        }
    }

    suspend fun getShownCouponKey(): String? {
        return withContext(dispatchers.io) {
            val key = kv.getString(KEY_SHOWN_COUPON_KEY, "")
            // An empty stored string, including the default, maps to null, so saving "" through
            // setShownCouponKey later reads back as null.
            if (key.isNotEmpty()) key else null
        }
    }

    suspend fun setShownCouponKey(key: String) {
        withContext(dispatchers.io) {
            kv.putString(KEY_SHOWN_COUPON_KEY, key)
        }
    }

    /**
     * Key names inside the shared store; renaming one leaves any value written under the old name
     * unreachable by these members.
     */
    companion object {
        private const val KEY_CACHED_PUSH_TOKEN = "cached_push_token"
        private const val KEY_HAS_SHOWN_NEW_USER_CREDITS_POPUP =
            "has_shown_new_user_credits_popup"
        private const val KEY_HAS_SHOWN_XMAS_2025 = "has_shown_xmas_2025"
        private const val KEY_HAS_SHOWN_FORCE_UPDATE_POPUP =
            "has_shown_force_update_popup"
        private const val KEY_HAS_SHOWN_MEET_AI_POPUP =
            "has_shown_meet_ai_popup"
        private const val KEY_HAS_SHOWN_SLIDE_CARD_GUIDE =
            "has_shown_slide_card_guide"
        private const val KEY_SCHEME_LINK_URL = "scheme_link_url"
        private const val KEY_HAS_SHOWN_DRESS_UP = "has_shown_dress_up"
        private const val KEY_CACHED_BONUS_COIN_AMOUNT = "cached_bonus_coin_amount"
        private const val KEY_CACHED_BONUS_COIN_LAST_UPDATE_TIME =
            "cached_bonus_coin_last_update_time"
        private const val KEY_HAS_SHOWN_INTIMACY_HELP =
            "has_shown_intimacy_help_popup"
        private const val KEY_HAS_SHOWN_INTIMACY_SWIPE_GUIDE =
            "has_shown_intimacy_swipe_guide"
        private const val KEY_SEEN_INTIMACY_GIFT_IDS =
            "seen_intimacy_gift_ids"

        private const val KEY_NOTIFICATION_BANNER_LAST_SHOWN_TIME =
            "notification_banner_last_shown_time"
        private const val KEY_SHOWN_COUPON_KEY = "shown_coupon_key"
    }
}
