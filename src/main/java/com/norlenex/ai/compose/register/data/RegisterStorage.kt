/*
 * Persists a per-user registration draft (step, gender, sex preference, nickname, birthday) in one
 * key-value store named after the application id plus "_register". Each value sits under a key
 * joined from the user id and a field name, so drafts of several users share the store. Getters
 * return -1 for unset integers and an empty string for unset strings.
 */
package com.norlenex.ai.compose.register.data

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.mobile.storage.KVStorage
import com.norlenex.ai.mobile.storage.KVStorageFactory

/**
 * Field suffixes; prefKey prepends the user id to each.
 */
private const val KEY_STEP = "step"
private const val KEY_GENDER = "gender"
private const val KEY_SEX_PREFERENCE = "sex_preference"
private const val KEY_NICKNAME = "nickname"
private const val KEY_BIRTHDAY = "birthday"

class RegisterStorage(
    kvStorageFactory: KVStorageFactory,
    appConfigModel: AppConfigModel
) {
    private val kvStorage: KVStorage = kvStorageFactory.create("${appConfigModel.applicationId}_register")

    /**
     * -1 means no step has been saved for this user yet.
     */
    fun getStep(userId: String): Int = kvStorage.getInt(prefKey(userId, KEY_STEP), -1)
    fun setStep(userId: String, step: Int) { kvStorage.putInt(prefKey(userId, KEY_STEP), step) }

    fun getGender(userId: String): String = kvStorage.getString(prefKey(userId, KEY_GENDER), "")
    fun setGender(userId: String, gender: String) { kvStorage.putString(prefKey(userId, KEY_GENDER), gender) }

    fun getSexPreference(userId: String): Int = kvStorage.getInt(prefKey(userId, KEY_SEX_PREFERENCE), -1)
    fun setSexPreference(userId: String, sexPreference: Int) {
        kvStorage.putInt(prefKey(userId, KEY_SEX_PREFERENCE), sexPreference)
    }

    fun getNickname(userId: String): String = kvStorage.getString(prefKey(userId, KEY_NICKNAME), "")
    fun setNickname(userId: String, nickname: String) {
        kvStorage.putString(prefKey(userId, KEY_NICKNAME), nickname)
    }

    fun getBirthday(userId: String): String = kvStorage.getString(prefKey(userId, KEY_BIRTHDAY), "")
    fun setBirthday(userId: String, birthday: String) {
        kvStorage.putString(prefKey(userId, KEY_BIRTHDAY), birthday)
    }

    /**
     * Writes the getters' defaults back instead of removing keys, so later reads look like a user
     * who never started.
     */
    fun clear(userId: String) {
        kvStorage.putInt(prefKey(userId, KEY_STEP), -1)
        kvStorage.putString(prefKey(userId, KEY_GENDER), "")
        kvStorage.putInt(prefKey(userId, KEY_SEX_PREFERENCE), -1)
        kvStorage.putString(prefKey(userId, KEY_NICKNAME), "")
        kvStorage.putString(prefKey(userId, KEY_BIRTHDAY), "")
    }

    /**
     * For example, user "u1" with KEY_STEP gives "u1_step".
     */
    private fun prefKey(userId: String, key: String) = "${userId}_$key"
}
