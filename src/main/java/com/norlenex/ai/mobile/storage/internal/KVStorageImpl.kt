/*
 * Adapts an ObservableSettings instance to the KVStorage interface, forwarding every call through
 * the multiplatform-settings library and its coroutine and serialization extensions. The settings
 * object comes from the supplied factory only on first access and is then reused by all calls, so
 * constructing a store costs nothing until it is read or written. Typed values are offered as
 * property delegates, direct get/put calls and flows, all on the same keys.
 */
package com.norlenex.ai.mobile.storage.internal

import com.norlenex.ai.mobile.storage.KVStorage
import com.russhwolf.settings.ObservableSettings
import com.russhwolf.settings.boolean
import com.russhwolf.settings.double
import com.russhwolf.settings.float
import com.russhwolf.settings.int
import com.russhwolf.settings.long
import com.russhwolf.settings.string
import com.russhwolf.settings.coroutines.getBooleanFlow
import com.russhwolf.settings.coroutines.getDoubleFlow
import com.russhwolf.settings.coroutines.getFloatFlow
import com.russhwolf.settings.coroutines.getIntFlow
import com.russhwolf.settings.coroutines.getLongFlow
import com.russhwolf.settings.coroutines.getStringFlow
import com.russhwolf.settings.serialization.decodeValueOrNull
import com.russhwolf.settings.serialization.encodeValue
import com.russhwolf.settings.serialization.removeValue
import kotlin.properties.ReadWriteProperty
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.modules.SerializersModule

class KVStorageImpl(settingFactory: () -> ObservableSettings) : KVStorage {
    /**
     * lazy() runs settingFactory at most once, on first use, in the default synchronized mode, so
     * concurrent first calls still share one instance.
     */
    private val settings by lazy(settingFactory)

    /**
     * Each returns a read-write property delegate: reading yields the stored value, or
     * defaultValue when the key is absent, and assigning writes the key.
     */
    override fun string(key: String, defaultValue: String) = settings.string(key, defaultValue)
    override fun int(key: String, defaultValue: Int) = settings.int(key, defaultValue)
    override fun long(key: String, defaultValue: Long) = settings.long(key, defaultValue)
    override fun float(key: String, defaultValue: Float) = settings.float(key, defaultValue)
    override fun double(key: String, defaultValue: Double) = settings.double(key, defaultValue)
    override fun boolean(key: String, defaultValue: Boolean) = settings.boolean(key, defaultValue)

    /**
     * Writes replace any existing value under the key, and flows from the getFlow methods below on
     * that key then emit the new value.
     */
    override fun putString(key: String, value: String) = settings.putString(key, value)
    override fun putInt(key: String, value: Int) = settings.putInt(key, value)
    override fun putLong(key: String, value: Long) = settings.putLong(key, value)
    override fun putFloat(key: String, value: Float) = settings.putFloat(key, value)
    override fun putDouble(key: String, value: Double) = settings.putDouble(key, value)
    override fun putBoolean(key: String, value: Boolean) = settings.putBoolean(key, value)

    /**
     * Direct reads return defaultValue when the key is missing, e.g. getInt("count", 0) on an
     * empty store gives 0.
     */
    override fun getString(key: String, defaultValue: String) =
        settings.getString(key, defaultValue)

    override fun getInt(key: String, defaultValue: Int) = settings.getInt(key, defaultValue)
    override fun getLong(key: String, defaultValue: Long) = settings.getLong(key, defaultValue)
    override fun getFloat(key: String, defaultValue: Float) = settings.getFloat(key, defaultValue)
    override fun getDouble(key: String, defaultValue: Double) =
        settings.getDouble(key, defaultValue)

    override fun getBoolean(key: String, defaultValue: Boolean) =
        settings.getBoolean(key, defaultValue)

    /**
     * Flows emit the current value (or defaultValue) on collection and again after each change to
     * the key, relying on ObservableSettings listeners.
     */
    override fun getStringFlow(key: String, defaultValue: String) =
        settings.getStringFlow(key, defaultValue)

    override fun getIntFlow(key: String, defaultValue: Int) = settings.getIntFlow(key, defaultValue)
    override fun getLongFlow(key: String, defaultValue: Long) =
        settings.getLongFlow(key, defaultValue)

    override fun getFloatFlow(key: String, defaultValue: Float) =
        settings.getFloatFlow(key, defaultValue)

    override fun getDoubleFlow(key: String, defaultValue: Double) =
        settings.getDoubleFlow(key, defaultValue)

    override fun getBooleanFlow(key: String, defaultValue: Boolean) =
        settings.getBooleanFlow(key, defaultValue)

    /**
     * Returns null instead of throwing when the stored keys cannot be decoded into T.
     */
    @Deprecated("better don't use this method")
    override fun <T : Any> decodeValueOrNull(
        serializer: KSerializer<T>,
        key: String,
        serializersModule: SerializersModule
    ) = settings.decodeValueOrNull(serializer, key, serializersModule)

    /**
     * A null value is treated as deletion, removing this serializer's keys with ignorePartial set
     * to true; otherwise the value is encoded into the store under key.
     */
    @Deprecated("better don't use this method")
    override fun <T : Any> encodeValue(
        serializer: KSerializer<T>,
        key: String,
        value: T?,
        serializersModule: SerializersModule
    ) = if (value == null) settings.removeValue(serializer, key, true, serializersModule)
    else settings.encodeValue(serializer, key, value, serializersModule)

    /**
     * Passes ignorePartial through as given, unlike encodeValue, which always uses true.
     */
    @Deprecated("better don't use this method")
    override fun <T> removeValue(
        serializer: KSerializer<T>,
        key: String,
        ignorePartial: Boolean,
        serializersModule: SerializersModule
    ) = settings.removeValue(serializer, key, ignorePartial, serializersModule)
}
