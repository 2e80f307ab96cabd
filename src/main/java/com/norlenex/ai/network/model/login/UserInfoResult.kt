/*
 * Models user account and session data decoded from JSON with kotlinx.serialization into one
 * immutable data class. Every property has a default, so a key missing from the payload decodes to
 * that default instead of failing. The VIP interval and sex preference go through their own
 * serializers, and the deletion flag is read through BooleanIntSerializer from the key
 * deletionStatus.
 */
package com.norlenex.ai.network.model.login

import com.norlenex.ai.export.IdInfosContainer
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.export.IntervalTypeSerializer
import com.norlenex.ai.export.SexPreference
import com.norlenex.ai.export.SexPreferenceSerializer
import com.norlenex.ai.network.serializer.BooleanIntSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Nullable properties default to null, so an absent value stays distinct from a real false or
 * zero. Non-null ones fall back to false, 0 or an empty string, and userRegisterEventExist is the
 * only boolean that defaults to true. Renaming inDeletionCooldown leaves the JSON unchanged
 * because its wire name is fixed by SerialName, but editing that SerialName stops the
 * deletionStatus key from reaching this property.
 */
@Serializable
data class UserInfoResult(
    val id: String = "",
    val originalId: Long = 0,
    val ids: IdInfosContainer = IdInfosContainer(emptyList()),
    val isNewUser: Boolean = false,
    val isVip: Boolean = false,
    val vipName: String? = null,
    val inGracePeriod: Boolean? = null,
    val userName: String = "",
    val email: String? = null,
    val avatar: String = "",
    val userNameRemind: Boolean? = null,
    val usedTimes: Int? = null,
    val leftTimes: Int? = null,
    val leftDays: Int? = null,
    val refreshDate: Long? = null,
    val firstBotId: String? = null,
    val nsfwContent: Boolean? = null,
    val trialDuration: Long? = null,
    val coinFatigue: Boolean = false,
    val coinA: Int = 0,
    val coinB: Int = 0,
    val hasChat: Boolean = false,
    val gender: String? = null,
    val birthday: String? = null,
    val nickname: String? = null,
    val userSubscriptionAbTestNew: Int = 0,
    val needValidEmail: Boolean = false,
    val token: String? = null,
    val isPurpleUser: Boolean? = null,
    val spanishModelABTestGroupId: Int? = null,
    val isFinishRegister: Boolean = false,
    val isLoginBoot: Boolean = false,
    val isDressBoot: Boolean? = null,
    val isAuditor: Boolean = false,
    val homeABTestGroup: Int = 0,
    val earlyAccessSubscriptionPage: Boolean = false,
    val userLevel: String = "",
    val userMemoryStatus: Boolean = false,
    val degradeDevice: Boolean = false,
    val isRegister: Boolean = false,
    val googleSubscriptionActive: Boolean = false,
    @Serializable(with = IntervalTypeSerializer::class)
    val vipInterval: IntervalType? = null,
    val registerTimeMillis: Long = 0,
    val age: Int = 0,
    @Serializable(with = SexPreferenceSerializer::class)
    val sexPreference: SexPreference? = null,
    val isPaidUser: Boolean = false,
    val channel: String? = null,
    val claimCoinsAmount: Int? = null,//领取金币数量
    @SerialName("deletionStatus")
    @Serializable(with = BooleanIntSerializer::class)
    val inDeletionCooldown: Boolean = false,//注销冷静期状态
    /**
     * true:exist，false:not exist
     */
    val userRegisterEventExist: Boolean = true,
)
