/*
 * Keeps the signed-in user's local state (token, user record, coin balance, badge and unread
 * counters, per-user display flags) in one key-value store named from the application id plus
 * "_user". Scalar values come as delegated properties for direct reads and writes, each paired
 * with a Flow on the same key for observing changes. The user record is stored as JSON under
 * "user", with an empty string meaning no user. Per-user keys append the id read from that JSON,
 * so they depend on saveUser having stored a user first.
 */
package com.norlenex.ai.user.data.storage

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.coroutine.AppDispatchers
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.mobile.storage.KVStorage
import com.norlenex.ai.mobile.storage.KVStorageFactory
import com.norlenex.ai.user.export.model.UserModel
import com.norlenex.ai.user.util.parseJsonValue
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

class UserStorage(
  kvStorageFactory: KVStorageFactory,
  appConfigModel: AppConfigModel,
  private val dispatchers: AppDispatchers
) {
  internal val kv: KVStorage by lazy {
    kvStorageFactory.create("${appConfigModel.applicationId}_user")
  }

  var token: String by kv.string("token", "")
  val tokenFlow: Flow<String> by lazy {
    kv.getStringFlow("token", "")
  }

  val userFlow: Flow<UserModel?> by lazy {
    kv.getStringFlow("user", "").map { userJson ->
      mapToUser(userJson)
    }
  }

  /**
   * Returns null for an empty string, for a JSON literal null (the serializer is nullable) and for
   * any decode failure, which is logged and swallowed.
   */
  internal fun mapToUser(userJson: String): UserModel? {
    return if (userJson.isEmpty()) {
      null
    } else {
      runCatching {
        globalJson.decodeFromString(UserModel.serializer().nullable, userJson)
      }.onFailure {
        AppLogger.e(it) { it.message ?: "" }
      }.getOrNull()
    }
  }

  /**
   * Pulls only the "id" field from the stored JSON instead of decoding the whole UserModel;
   * returns null when no user is saved.
   */
  suspend fun getUserId(): String? = withContext(dispatchers.io) {
    val userJson = kv.getString("user", "")
    if (userJson.isEmpty()) {
      null
    } else {
      userJson.parseJsonValue("id")
    }
  }

  suspend fun getUser(): UserModel? = withContext(dispatchers.io) {
    val userJson = kv.getString("user", "")
    if (userJson.isEmpty()) {
      null
    } else {
      mapToUser(userJson)
    }
  }

  /**
   * A null user is written as an empty string, which every reader here treats as no user; this
   * also makes getUserId return null, so per-user keys stop resolving to that user.
   */
  suspend fun saveUser(user: UserModel?): Unit = withContext(dispatchers.io) {
    if (user == null) {
      kv.putString("user", "")
    } else {
      val json = globalJson.encodeToString(UserModel.serializer(), user)
      kv.putString("user", json)
    }
  }

  var coin: Long by kv.long("coin", 0L)
  val coinFlow: Flow<Long> by lazy {
    kv.getLongFlow("coin", 0L)
  }

  var hasUnreadNotifications: Boolean by kv.boolean("has_unread_notifications", false)
  val hasUnreadNotificationsFlow: Flow<Boolean> by lazy {
    kv.getBooleanFlow("has_unread_notifications", false)
  }

  var unreadDialogueCount: Int by kv.int("unread_dialogue_count", 0)
  val unreadDialogueCountFlow: Flow<Int> by lazy {
    kv.getIntFlow("unread_dialogue_count", 0)
  }

  var dailyTaskBadge: Boolean by kv.boolean("daily_task_badge", false)
  val dailyTaskBadgeFlow: Flow<Boolean> by lazy {
    kv.getBooleanFlow("daily_task_badge", false)
  }

  /**
   * If getUserId returns null, the template puts the text "null" in the key, so this flag is read
   * from one shared key whenever no user is saved.
   */
  suspend fun hasShownMomentDialog(): Boolean {
    val userId = getUserId()
    return kv.getBoolean("has_shown_moment_dialog_$userId", false)
  }

  suspend fun setHasShownMomentDialog(value: Boolean) {
    val userId = getUserId()
    kv.putBoolean("has_shown_moment_dialog_$userId", value)
  }

  /**
   * Holds a Long under a key ending in "_time", defaulting to 0.
   */
  var hasShownCancelLifetimeMemberDialog: Long by kv.long("last_cancel_lifetime_member_dialog_time", 0L)

  /**
   * Yields an empty set when no user is saved, when nothing is stored yet, or when the stored JSON
   * fails to decode (logged).
   */
  suspend fun getShownClothIds(): Set<String> = withContext(dispatchers.io) {
    val userId = getUserId() ?: return@withContext emptySet()
    val idsJson = kv.getString("shown_cloth_ids_$userId", "")
    if (idsJson.isEmpty()) {
      emptySet()
    } else {
      runCatching {
        globalJson.decodeFromString(SetSerializer(String.serializer()), idsJson)
      }.onFailure {
        AppLogger.e(it) { "Failed to decode shown cloth ids: ${it.message}" }
      }.getOrElse { emptySet() }
    }
  }

  /**
   * Reads, merges and rewrites the whole set, e.g. stored {a, b} plus {b, c} becomes {a, b, c};
   * with no user, nothing is written.
   */
  suspend fun addShownClothIds(ids: Set<String>): Unit = withContext(dispatchers.io) {
    val userId = getUserId() ?: return@withContext
    val currentIds = getShownClothIds()
    val updatedIds = currentIds + ids
    val json = globalJson.encodeToString(SetSerializer(String.serializer()), updatedIds)
    kv.putString("shown_cloth_ids_$userId", json)
  }

}

/**
 * These values equal the literal keys UserStorage reads and writes, and data already saved is
 * found only under those exact strings.
 */
private const val PREF_KEY_TOKEN = "token"
private const val PREF_KEY_USER = "user"
private const val PREF_KEY_COIN = "coin"
private const val PREF_KEY_LAST_CANCEL_LIFETIME_MEMBER_DIALOG_TIME = "last_cancel_lifetime_member_dialog_time"
private const val PREF_KEY_HAS_UNREAD_NOTIFICATIONS = "has_unread_notifications"
private const val PREF_KEY_UNREAD_DIALOGUE_COUNT = "unread_dialogue_count"
private const val PREF_KEY_HAS_SHOWN_MOMENT_DIALOG_PREFIX = "has_shown_moment_dialog_"
private const val PREF_KEY_SHOWN_CLOTH_IDS_PREFIX = "shown_cloth_ids_"
private const val PREF_KEY_DAILY_TASK_BADGE = "daily_task_badge" // 日常任务徽章
