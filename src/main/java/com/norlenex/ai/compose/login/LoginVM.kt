package com.norlenex.ai.compose.login

import com.norlenex.ai.network.model.login.UserInfoResult
import com.norlenex.ai.user.export.model.UserLevel
import com.norlenex.ai.user.export.model.UserModel

fun UserInfoResult.toModel(): UserModel{
    // Positional arguments follow UserModel's parameter order, so reordering same-typed parameters
    // swaps fields silently.
    return UserModel(id, ids, isVip, userName, email, avatar, hasChat, gender,
        birthday, nickname, isFinishRegister,
        userMemoryStatus = userMemoryStatus,
        userLevel = UserLevel.fromString(userLevel),
        userRegisterEventExist = userRegisterEventExist)
}
