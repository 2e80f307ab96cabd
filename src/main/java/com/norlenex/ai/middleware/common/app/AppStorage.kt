package com.norlenex.ai.middleware.common.app

/**
 * These strings name the stored entries. Changing one leaves values saved under the old name
 * unread.
 */
private const val PREF_KEY_HAS_SHOWN_NEW_USER_CREDITS_POPUP = "has_shown_new_user_credits_popup"
/**
 * AppRepo uses this single entry for both the today and the overall force-update checks.
 */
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
