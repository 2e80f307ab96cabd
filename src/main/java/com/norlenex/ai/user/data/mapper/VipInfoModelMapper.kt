/*
 * Reduces the membership response to the VipInfoModel's VIP flag and level. It shares the toModel
 * name with the user mapper, and Kotlin picks between them by receiver type.
 */
package com.norlenex.ai.user.data.mapper

import com.norlenex.ai.network.model.member.NetworkMicroUserInfoResponse
import com.norlenex.ai.user.export.model.UserLevel
import com.norlenex.ai.user.export.model.VipInfoModel

/**
 * vipUser becomes vip; the userLevelEnum string goes through UserLevel.fromString.
 */
internal fun NetworkMicroUserInfoResponse.toModel(): VipInfoModel {
    return VipInfoModel(
        vip = this.vipUser,
        userLevel = UserLevel.fromString(this.userLevelEnum),
    )
}
