/*
 * Turns the login user payload into the exported UserModel. It is internal, so only this module
 * maps users; ApiUserDataSource applies it to getUserInfo results.
 */
package com.norlenex.ai.user.data.mapper

import com.norlenex.ai.network.model.login.UserInfoResult
import com.norlenex.ai.user.export.model.UserLevel
import com.norlenex.ai.user.export.model.UserModel

/**
 * Copies each network field one-to-one except userLevel, which is parsed from its string by
 * UserLevel.fromString.
 */
internal fun UserInfoResult.toModel(): UserModel {
    // Named arguments bind each value to its parameter by name, so reordering UserModel's
    // constructor leaves this correct, while a new parameter without a default stops compilation
    // here.
    return UserModel(
        id = this.id,
        ids = this.ids,
        isVip = this.isVip,
        userName = this.userName,
        email = this.email,
        avatar = this.avatar,
        hasChat = this.hasChat,
        gender = this.gender,
        birthday = this.birthday,
        nickname = this.nickname,
        isFinishRegister = this.isFinishRegister,
        isLoginBoot = this.isLoginBoot,
        userMemoryStatus = this.userMemoryStatus,
        userLevel = UserLevel.fromString(this.userLevel),
        degradeDevice = this.degradeDevice,
        googleSubscriptionActive = this.googleSubscriptionActive,
        vipInterval = this.vipInterval,
        registerTimeMillis = this.registerTimeMillis,
        age = this.age,
        sexPreference = this.sexPreference,
        isPaidUser = this.isPaidUser,
        channel = this.channel,
        claimCoinsAmount = this.claimCoinsAmount,
        userRegisterEventExist = this.userRegisterEventExist,
    )
}
