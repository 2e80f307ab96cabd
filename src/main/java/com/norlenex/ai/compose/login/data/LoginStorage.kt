/*
 * Holds the login email and password as properties whose reads and writes are delegated to a
 * key-value store, each under its own key from LoginStorageKeys.
 */
package com.norlenex.ai.compose.login.data

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.mobile.storage.KVStorage
import com.norlenex.ai.mobile.storage.KVStorageFactory

class LoginStorage(
    kvStorageFactory: KVStorageFactory,
    appConfigModel: AppConfigModel
) {

    /**
     * The store name is the application id with a "_login" suffix.
     */
    private val kvStorage: KVStorage = kvStorageFactory.create(appConfigModel.applicationId + "_login")
    var email by kvStorage.string(key = LoginStorageKeys.PREF_EMAIL, defaultValue = "")
    var password by kvStorage.string(key = LoginStorageKeys.PREF_PASSWORD, defaultValue = "")

}
