package com.norlenex.ai.compose.chats.data.storage

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.storage.KVStorage
import com.norlenex.ai.mobile.storage.KVStorageFactory
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Storage for notification read status and last scrolled notification ID.
 */
class NotificationStorage(
    kvStorageFactory: KVStorageFactory,
    appConfigModel: AppConfigModel,
) {
    /**
     * One storage file per application ID. Every key inside it ends with "_" plus the user ID, so
     * each user's notification state stays separate.
     */
    private val kvStorage = kvStorageFactory.create("${appConfigModel.applicationId}_notification")
    private val serializer = SetSerializer(String.serializer())

    /**
     * Get the set of read notification IDs for a specific user.
     * @param userId User ID to ensure user data isolation
     */
    fun getReadNotificationIds(userId: String): Set<String> {
        return try {
            // An empty default means nothing has been saved yet.
            val jsonString = kvStorage.getString("${Key.READ_NOTIFICATION_IDS}_$userId", "")
            if (jsonString.isEmpty()) {
                emptySet()
            } else {
                globalJson.decodeFromString(serializer, jsonString)
            }
        } catch (e: Exception) {
            // Unreadable JSON or a storage failure both give an empty set, so every notification
            // looks unread again rather than the call throwing.
            emptySet()
        }
    }

    /**
     * Save read notification IDs for a specific user.
     */
    private fun saveReadNotificationIds(userId: String, ids: Set<String>) {
        try {
            // Encode or write failures are swallowed, and the caller gets no signal that the set
            // was not saved.
            val jsonString = globalJson.encodeToString(serializer, ids)
            kvStorage.putString("${Key.READ_NOTIFICATION_IDS}_$userId", jsonString)
        } catch (e: Exception) {
            // Ignore error
        }
    }

    /**
     * Add a notification ID to the set of read notification IDs for a specific user.
     */
    fun addReadNotificationId(userId: String, id: String) {
        val currentIds = getReadNotificationIds(userId).toMutableSet()
        // Because this is a set, adding an ID that is already read rewrites the same contents.
        currentIds.add(id)
        saveReadNotificationIds(userId, currentIds)
    }

    /**
     * Add multiple notification IDs to the set of read notification IDs for a specific user.
     */
    fun addReadNotificationIds(userId: String, ids: List<String>) {
        val currentIds = getReadNotificationIds(userId).toMutableSet()
        currentIds.addAll(ids)
        saveReadNotificationIds(userId, currentIds)
    }

    /**
     * Get the ID of the last scrolled notification for a specific user.
     */
    fun getLastScrolledNotificationId(userId: String): String? {
        return try {
            val id = kvStorage.getString("${Key.LAST_SCROLLED_NOTIFICATION_ID}_$userId", "")
            // An empty stored value reads back as null, so saving "" cannot be told apart from
            // never saving.
            if (id.isEmpty()) null else id
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Save the ID of the last scrolled notification for a specific user.
     */
    fun saveLastScrolledNotificationId(userId: String, notificationId: String) {
        try {
            kvStorage.putString("${Key.LAST_SCROLLED_NOTIFICATION_ID}_$userId", notificationId)
        } catch (e: Exception) {
            // Ignore error
        }
    }

    /**
     * Key prefixes only. The stored key for user 42 is "read_notification_ids_42".
     */
    private object Key {
        const val READ_NOTIFICATION_IDS = "read_notification_ids"
        const val LAST_SCROLLED_NOTIFICATION_ID = "last_scrolled_notification_id"
    }
}
