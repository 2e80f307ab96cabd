/*
 * Holds user attributes used as global tracking parameters and turns them into a map with
 * snake_case keys.
 */
package com.norlenex.ai.export

data class TrackerGlobalParams(
    val registerTime: Long,
    val isNewUser: Boolean,//is_new_user
    val age: Int,
    val sex: String?,
    val sexPreference: String?,

    val userLevel: String,
    val vipInterval: String?,
    val isPaidUser: Boolean,

    val adChannel: String?,

    val localCountry: String? = null,
) {
    /**
     * All ten keys are always present; null fields stay as null values instead of being dropped,
     * and localCountry is null unless given.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        "register_time" to registerTime,
        "is_new_user" to isNewUser,
        "age" to age,
        "sex" to sex,
        "sex_preference" to sexPreference,
        "user_level" to userLevel,
        "vip_interval" to vipInterval,
        "is_paid_user" to isPaidUser,
        "ad_channel" to adChannel,
        "local_country" to localCountry,
    )
}
