/*
 * Looks up rows in an existing SQLite file, DCStorage in this app's databases directory, opened
 * read-only. Each public method checks that the file exists, opens it, and scans every table
 * matching the DC_…_storage name pattern for a row whose key equals the given string. It then
 * closes the database and returns null on absence or any exception. The first table giving a
 * usable value wins: readLegacyUserToken takes user.token from that value's JSON, and
 * readLegacyData returns the whole parsed object.
 */
package com.norlenex.ai.common.utils

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.norlenex.ai.mobile.logger.AppLogger
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object LegacyDataReader {
    private const val TAG = "LegacyDataReader"
    /**
     * In the LIKE pattern DC_%_storage built from these, each underscore matches any single
     * character.
     */
    private const val TABLE_PREFIX = "DC_"
    private const val TABLE_SUFFIX = "_storage"
    private const val DB_NAME = "DCStorage"
    
    // 单例 Json 实例
    private val json = Json { 
        // Only parseToJsonElement is used, so ignoreUnknownKeys has no effect here; isLenient lets
        // looser JSON syntax, such as unquoted keys, parse.
        ignoreUnknownKeys = true 
        isLenient = true
    }
    
    /**
     * 从旧版 APP 读取用户 token
     * @param context 应用上下文
     * @param serverUrl 服务器 URL（用于查询）
     * @return 用户 token，如果未找到则返回 null
     */
    fun readLegacyUserToken(context: Context, serverUrl: String): String? {
        // Any exception, such as a corrupt file or a storage table without key and value columns,
        // ends the lookup with an error log and null.
        return try {
            val dbPath = buildDatabasePath(context)
            // OPEN_READONLY does not create the file, so a missing file is reported as a debug log
            // instead of an exception.
            if (!File(dbPath).exists()) {
                AppLogger.d(TAG) { "Legacy database not found: $dbPath" }
                return null
            }
            
            val db = SQLiteDatabase.openDatabase(
                dbPath,
                null,
                SQLiteDatabase.OPEN_READONLY
            )
            
            // serverUrl is used as the row key verbatim; a value of {"user":{"token":"abc"}}
            // stored under it yields "abc".
            val value = readValueFromDatabase(db, serverUrl)
            db.close()
            
            // 从 JSON 中提取 user.token 字段
            value?.let { extractTokenFromValue(it) }
        } catch (e: Exception) {
            AppLogger.e(TAG, e) { "Failed to read legacy user token" }
            null
        }
    }
    
    /**
     * 根据给定的 key 从旧版 APP 读取数据
     * @param context 应用上下文
     * @param searchKey 要搜索的 key
     * @return 对应 key 的 value，如果未找到则返回 null
     */
    fun readValueFromDatabase(context: Context, searchKey: String): String? {
        return try {
            val dbPath = buildDatabasePath(context)
            if (!File(dbPath).exists()) {
                AppLogger.d(TAG) { "Legacy database not found: $dbPath" }
                return null
            }
            
            val db = SQLiteDatabase.openDatabase(
                dbPath,
                null,
                SQLiteDatabase.OPEN_READONLY
            )
            
            val value = readValueFromDatabase(db, searchKey)
            db.close()
            value
        } catch (e: Exception) {
            AppLogger.e(TAG, e) { "Failed to read value from legacy database" }
            null
        }
    }
    
    /**
     * 构建数据库路径
     */
    private fun buildDatabasePath(context: Context): String {
        // Resolves to <dataDir>/databases/DCStorage in this app's private data directory.
        val dataDir = context.applicationInfo.dataDir
        return "$dataDir/databases/$DB_NAME"
    }
    
    
    /**
     * 从数据库中读取数据
     * @param db 数据库实例
     * @param searchKey 要搜索的 key
     * @return 对应 key 的 value，如果未找到则返回 null
     */
    private fun readValueFromDatabase(db: SQLiteDatabase, searchKey: String): String? {
        // Tables are tried in whatever order sqlite_master returns them, and the first non-null
        // value ends the search. A row whose value is NULL counts as missing, so later tables are
        // still tried.
        val tableNames = getStorageTableNames(db)
        
        tableNames.forEach { tableName ->
            AppLogger.d(TAG) { "Checking table: $tableName" }
            val value = readValueFromTable(db, tableName, searchKey)
            if (value != null) {
                AppLogger.i(TAG) { "Found data in table: $tableName" }
                return value
            }
        }
        
        AppLogger.d(TAG) { "No data found in any table" }
        return null
    }
    
    /**
     * 获取所有 storage 表名
     */
    private fun getStorageTableNames(db: SQLiteDatabase): List<String> {
        val tableNames = mutableListOf<String>()
        // An empty result, when no table matches, makes every lookup return null.
        val cursor = db.rawQuery(
            "SELECT name FROM sqlite_master WHERE type='table' AND name LIKE ?",
            arrayOf("$TABLE_PREFIX%$TABLE_SUFFIX")
        )
        
        cursor.use {
            while (it.moveToNext()) {
                tableNames.add(it.getString(0))
            }
        }
        
        AppLogger.d(TAG) { "Found storage tables: $tableNames" }
        return tableNames
    }
    
    /**
     * 从指定表中读取数据
     */
    private fun readValueFromTable(db: SQLiteDatabase, tableName: String, searchKey: String): String? {
        // Only the first row for the key is read; duplicates in the same table are ignored.
        val cursor = db.rawQuery(
            "SELECT key, value FROM $tableName WHERE key = ?",
            arrayOf(searchKey)
        )
        
        return cursor.use {
            if (it.moveToFirst()) {
                val key = it.getString(0)
                val value = it.getString(1)
                AppLogger.d(TAG) { "Read data from table $tableName, key: $key" }
                value
            } else {
                null
            }
        }
    }
    
    /**
     * 从 JSON 字符串中提取 user.token 字段
     * @param value JSON 字符串
     * @return user.token 字段的值，如果未找到则返回 null
     */
    private fun extractTokenFromValue(value: String): String? {
        return try {
            // jsonObject throws when the top level or user is not an object, and the catch turns
            // that into null. A number token comes back as its text (123 becomes "123"), and JSON
            // null comes back as null.
            val jsonElement = json.parseToJsonElement(value).jsonObject
            val userToken = jsonElement.get("user")?.jsonObject?.get("token")?.jsonPrimitive?.contentOrNull
            userToken?.let {
                AppLogger.i(TAG) { "Successfully extracted user token" }
            } ?: AppLogger.d(TAG) { "No user.token field found in JSON" }
            userToken
        } catch (e: Exception) {
            AppLogger.e(TAG, e) { "Failed to parse JSON" }
            null
        }
    }
    
    /**
     * 读取旧版 APP 的数据
     * @param context 应用上下文
     * @param legacyAppId 旧版 APP 标识
     * @param serverUrl 服务器 URL（用于查询）
     * @return 数据的 JSON 对象，如果读取失败则返回 null
     */
    fun readLegacyData(context: Context, legacyAppId: String, serverUrl: String): JsonObject? {
        // Same open, search and close steps as the other public methods, but a row only counts if
        // its value parses as a JSON object.
        return try {
            val dbPath = buildDatabasePath(context)
            if (!File(dbPath).exists()) {
                AppLogger.d(TAG) { "Legacy database not found: $dbPath" }
                return null
            }
            
            val db = SQLiteDatabase.openDatabase(
                dbPath,
                null,
                SQLiteDatabase.OPEN_READONLY
            )
            
            val data = readDataFromDatabase(db, serverUrl)
            db.close()
            data
        } catch (e: Exception) {
            AppLogger.e(TAG, e) { "Failed to read legacy data" }
            null
        }
    }
    
    /**
     * 从数据库中读取数据
     */
    private fun readDataFromDatabase(db: SQLiteDatabase, serverUrl: String): JsonObject? {
        val tableNames = getStorageTableNames(db)
        
        tableNames.forEach { tableName ->
            val data = readDataFromTable(db, tableName, serverUrl)
            if (data != null) {
                AppLogger.i(TAG) { "Found data in table: $tableName" }
                return data
            }
        }
        return null
    }
    
    /**
     * 从指定表中读取数据
     */
    private fun readDataFromTable(db: SQLiteDatabase, tableName: String, serverUrl: String): JsonObject? {
        val cursor = db.rawQuery(
            "SELECT key, value FROM $tableName WHERE key = ?",
            arrayOf(serverUrl)
        )
        
        return cursor.use {
            if (it.moveToFirst()) {
                // A NULL value makes value!! throw inside the try, so it is logged and skipped
                // like unparsable or non-object JSON, and the next table is tried.
                val value = it.getString(1)
                try {
                    json.parseToJsonElement(value!!).jsonObject
                } catch (e: Exception) {
                    AppLogger.e(TAG, e) { "Failed to parse JSON" }
                    null
                }
            } else {
                null
            }
        }
    }
}
