/*
 * Contract for a key-value store that, for each of string, int, long, float, double and boolean,
 * offers a property delegate, a read taking a fallback, a write and a Flow of the value.
 * Deprecated methods at the end store arbitrary serializable objects using a caller-supplied
 * serializer and module.
 */
package com.norlenex.ai.mobile.storage

import kotlin.properties.ReadWriteProperty
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

interface KVStorage {
    /**
     * Returns a delegate for use with "by", so reading or assigning the property reads or writes
     * this key, with defaultValue as the fallback on reads.
     */
    fun string(key: String, defaultValue: String): ReadWriteProperty<Any?, String>

    fun getString(key: String, defaultValue: String): String

    fun putString(key: String, value: String)

    /**
     * Observing variant of getString; defaultValue serves as the fallback the Flow can emit.
     */
    fun getStringFlow(key: String, defaultValue: String): Flow<String>

    /**
     * The int, long, float, double and boolean groups below repeat the string pattern of delegate,
     * get, put and Flow for their own type.
     */
    fun int(key: String, defaultValue: Int): ReadWriteProperty<Any?, Int>

    fun getInt(key: String, defaultValue: Int): Int

    fun putInt(key: String, value: Int)

    fun getIntFlow(key: String, defaultValue: Int): Flow<Int>

    fun long(key: String, defaultValue: Long): ReadWriteProperty<Any?, Long>

    fun getLong(key: String, defaultValue: Long): Long

    fun putLong(key: String, value: Long)

    fun getLongFlow(key: String, defaultValue: Long): Flow<Long>

    fun float(key: String, defaultValue: Float): ReadWriteProperty<Any?, Float>

    fun getFloat(key: String, defaultValue: Float): Float

    fun putFloat(key: String, value: Float)

    fun getFloatFlow(key: String, defaultValue: Float): Flow<Float>

    fun double(key: String, defaultValue: Double): ReadWriteProperty<Any?, Double>

    fun getDouble(key: String, defaultValue: Double): Double

    fun putDouble(key: String, value: Double)

    fun getDoubleFlow(key: String, defaultValue: Double): Flow<Double>

    fun boolean(key: String, defaultValue: Boolean): ReadWriteProperty<Any?, Boolean>

    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    fun putBoolean(key: String, value: Boolean)

    fun getBooleanFlow(key: String, defaultValue: Boolean): Flow<Boolean>

    /**
     * Encodes value with the given serializer under key; serializersModule resolves contextual or
     * polymorphic types and defaults to an empty module.
     */
    @Deprecated("better don't use this method")
    fun <T : Any> encodeValue(
        serializer: KSerializer<T>,
        key: String,
        value: T?,
        serializersModule: SerializersModule = EmptySerializersModule(),
    )

    /**
     * Takes no default, so callers must handle a null result themselves.
     */
    @Deprecated("better don't use this method")
    fun <T : Any> decodeValueOrNull(
        serializer: KSerializer<T>,
        key: String,
        serializersModule: SerializersModule = EmptySerializersModule(),
    ): T?

    @Deprecated("better don't use this method")
    fun <T> removeValue(
        serializer: KSerializer<T>,
        key: String,
        ignorePartial: Boolean = false,
        serializersModule: SerializersModule = EmptySerializersModule(),
    )
}
