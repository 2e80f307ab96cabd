/*
 * Stores whether the user turned off the delete confirmation prompt, in a key-value store named
 * from the application id plus "_characters". Reads return false until a value has been set.
 */
package com.norlenex.ai.compose.settings.data.storage

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.mobile.storage.KVStorage
import com.norlenex.ai.mobile.storage.KVStorageFactory

class CharactersStorage(
    kvStorageFactory: KVStorageFactory,
    appConfigModel: AppConfigModel
) {
    private val kvStorage: KVStorage = kvStorageFactory.create(
        name = appConfigModel.applicationId + "_characters",
    )

    /**
     * The getter and the setter share this key, so renaming it loses choices already saved.
     */
    private val DELETE_CONFIRM_DO_NOT_REMIND_KEY = "delete_confirm_do_not_remind"

    fun isDeleteConfirmDoNotRemindEnabled(): Boolean =
        kvStorage.getBoolean(key = DELETE_CONFIRM_DO_NOT_REMIND_KEY, defaultValue = false)

    fun setDeleteConfirmDoNotRemind(doNotRemind: Boolean) {
        kvStorage.putBoolean(key = DELETE_CONFIRM_DO_NOT_REMIND_KEY, value = doNotRemind)
    }
}
