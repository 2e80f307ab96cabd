package com.norlenex.ai.network.model.login

enum class LoginSourceType {
    GOOGLE_ONE_TAP, // Google One Tap 登录
    LOCAL,
}
