/*
 * Holds a serializable user profile whose every field has a default, so a partial payload still
 * decodes. Registration-based flags are recomputed against the system clock on each read.
 * getGlobalParams flattens the profile into tracker parameters.
 */
package com.norlenex.ai.user.export.model

import com.norlenex.ai.export.IdInfosContainer
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.export.SexPreference
import com.norlenex.ai.export.TrackerGlobalParams
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.until
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.serialization.Serializable

@Serializable
data class  UserModel(
    val id: String = "",
    val ids: IdInfosContainer = IdInfosContainer(emptyList()),
    val isVip: Boolean = false,
    val userName: String = "",
    val email: String? = null,
    val avatar: String? = null,
    val hasChat: Boolean = false,
    val gender: String? = null,
    val birthday: String? = null,
    val nickname: String? = null,
    val isFinishRegister: Boolean = false,
    val isLoginBoot: Boolean = false,
    val userMemoryStatus: Boolean = false,
    val userLevel: UserLevel = UserLevel.D,
    val degradeDevice: Boolean = false,
    val googleSubscriptionActive: Boolean = false,
    val vipInterval: IntervalType? = null,
    val registerTimeMillis: Long = 0,
    val age: Int = 0,
    val sexPreference: SexPreference? = null,
    val isPaidUser: Boolean = false,
    val channel: String? = null,
    val claimCoinsAmount: Int? =  null,
    val userRegisterEventExist: Boolean = true
) {

    /**
     * Counts whole hours from registration to now, so 23 hours 59 minutes gives 23 and reads true,
     * while 24 hours gives false.
     */
    val isNewUserTracker: Boolean
        get() = Instant.fromEpochMilliseconds(registerTimeMillis).until(Clock.System.now(), DateTimeUnit.HOUR).toInt() < 24

    /**
     * Integer division of whole hours, so 47 hours gives 1 day and 48 hours gives 2.
     */
    val registerDays: Int
        get() = Instant.fromEpochMilliseconds(registerTimeMillis).until(Clock.System.now(), DateTimeUnit.HOUR).toInt() / 24

    /**
     * Builds a fresh snapshot on each call, so isNewUser reflects the time of the call. A null
     * sexPreference or vipInterval passes through as null, and the interval's display text is
     * uppercased.
     */
    fun getGlobalParams(): TrackerGlobalParams =
        TrackerGlobalParams(
            registerTime = registerTimeMillis,
            isNewUser = isNewUserTracker,
            age = age,
            sex = gender,
            sexPreference = sexPreference?.trackerName,
            userLevel = userLevel.level,
            vipInterval = vipInterval?.display?.uppercase(),
            isPaidUser = isPaidUser,
            adChannel = channel,
        )
}
