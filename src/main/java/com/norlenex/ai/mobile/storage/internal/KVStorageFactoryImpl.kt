/*
 * Hands out named SharedPreferences-backed key-value stores, building the settings factory on
 * first use.
 */
package com.norlenex.ai.mobile.storage.internal

import android.content.Context
import com.norlenex.ai.mobile.storage.KVStorage
import com.norlenex.ai.mobile.storage.KVStorageFactory
import com.russhwolf.settings.SharedPreferencesSettings

class KVStorageFactoryImpl(private val context: Context) : KVStorageFactory {
    private val factory by lazy {
        SharedPreferencesSettings.Factory(context)
    }

    override fun create(name: String): KVStorage {
        // The lambda defers opening the named preferences until the store is first touched.
        return KVStorageImpl({ factory.create(name) })
    }
}
