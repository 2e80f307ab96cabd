package com.norlenex.ai.user.data.storage

private const val PREF_KEY_TOKEN = "token"
private const val PREF_KEY_USER = "user"
private const val PREF_KEY_COIN = "coin"
private const val PREF_KEY_LAST_CANCEL_LIFETIME_MEMBER_DIALOG_TIME = "last_cancel_lifetime_member_dialog_time"
private const val PREF_KEY_HAS_UNREAD_NOTIFICATIONS = "has_unread_notifications"
private const val PREF_KEY_UNREAD_DIALOGUE_COUNT = "unread_dialogue_count"
/**
 * Stored keys are this prefix plus a suffix, so renaming either prefix orphans values already
 * saved under the old keys.
 */
private const val PREF_KEY_HAS_SHOWN_MOMENT_DIALOG_PREFIX = "has_shown_moment_dialog_"
private const val PREF_KEY_SHOWN_CLOTH_IDS_PREFIX = "shown_cloth_ids_"
private const val PREF_KEY_DAILY_TASK_BADGE = "daily_task_badge" // 日常任务徽章
