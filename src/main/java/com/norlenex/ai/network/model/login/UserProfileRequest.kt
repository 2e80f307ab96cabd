/*
 * Serializable profile payload in which gender and sexPreference may be null, and the two trailing
 * fields default to null.
 */
package com.norlenex.ai.network.model.login

import kotlinx.serialization.Serializable

@Serializable
data class UserProfileRequest(
    val birthday: String,
    val gender: String?,
    val isRegister: Boolean,
    val nickname: String,
    val sexPreference: Int?,
    val fbInstallReferrer:String? = null,
    val advertiseChannel:String? = null,
)
