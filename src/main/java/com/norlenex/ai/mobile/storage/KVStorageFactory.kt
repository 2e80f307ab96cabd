/*
 * Single-method factory returning the KVStorage that belongs to a given name.
 */
package com.norlenex.ai.mobile.storage

interface KVStorageFactory {
    fun create(name: String): KVStorage
}
