/*
 * Stand-in server (see StandInServer.kt): the start path's and the account jobs' endpoints.
 */
package com.norlenex.ai.standin

import com.norlenex.ai.network.model.common.CommonBooleanResult
import com.norlenex.ai.network.model.config.AbTestBean
import com.norlenex.ai.network.model.guide.ChatGuideCompleteReq
import com.norlenex.ai.network.model.guide.ChatGuideCompleteResponse
import com.norlenex.ai.network.model.i18n.I18nTextModel
import com.norlenex.ai.network.model.login.LoginRequest
import com.norlenex.ai.network.model.login.LoginSourceType
import com.norlenex.ai.network.model.login.ProfileV2Response
import com.norlenex.ai.network.model.login.ResetPswdRequest
import com.norlenex.ai.network.model.login.SendCodeRequest
import com.norlenex.ai.network.model.login.UserInfoResult
import com.norlenex.ai.network.model.login.UserProfileRequest
import com.norlenex.ai.network.model.login.ValidEmailResult
import com.norlenex.ai.network.model.login.VerifyCodeRequest
import com.norlenex.ai.network.model.version.NetworkAppVersionCheckResponse
import com.norlenex.ai.export.SexPreference
import java.util.Base64
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal fun StandInServer.startRoutes() {
    post("/init") { ok(CommonBooleanResult(result = true)) }
    post("/initSsid") { ok(CommonBooleanResult(result = true)) }
    post("/click") { state.clicks += user.id; ok("ok") }
    post("/click/nologin") { state.clicks += 0L; ok("ok") }
    get("config/ab-test") { ok(AbTestBean()) }
    get("/app-version/{version}") {
        ok(NetworkAppVersionCheckResponse(canUpdate = false, description = "", forceUpdate = false, hideCanUpdate = true, version = path("version")))
    }
    // no translations are kept: the app's own strings stand
    post("/i18n/getTexts") { ok(emptyList<I18nTextModel>()) }
}

internal fun StandInServer.accountRoutes() {
    post("/user/login") {
        val request = body<LoginRequest>()
        val user = when (request.srcType) {
            LoginSourceType.GOOGLE_ONE_TAP -> {
                val email = googleEmail(request.auth?.accessToken) ?: throw StandInServer.ApiFailure("1002", "Google sign-in failed")
                (state.userByEmail(email) ?: state.createUser(email, null)).also { it.emailVerified = true }
            }
            else -> {
                val email = request.email?.trim().orEmpty()
                if (email.isEmpty() || request.userPwd.isNullOrEmpty()) throw StandInServer.ApiFailure("1001", "Email and password are required")
                val known = state.userByEmail(email)
                when {
                    known == null -> state.createUser(email, request.userPwd)
                    known.passwordMd5 != request.userPwd -> throw StandInServer.ApiFailure("1003", "Wrong email or password")
                    else -> known
                }
            }
        }
        ok(userInfo(user, withToken = true))
    }
    get("/user/info") { ok(userInfo(user, withToken = false)) }
    post("/user/send/auth/code") {
        val request = body<SendCodeRequest>()
        state.emailCodes[request.email.lowercase()] = (100000..999999).random().toString()
        ok(true)
    }
    post("user/valid/email") {
        val request = body<VerifyCodeRequest>()
        val valid = state.emailCodes[request.email.lowercase()] == request.authCode
        val user = state.userByEmail(request.email)
        if (valid) {
            state.emailCodes.remove(request.email.lowercase())
            user?.emailVerified = true
        }
        ok(ValidEmailResult(valid = valid, token = if (valid) user?.token else null))
    }
    post("/user/reset/pwd") {
        val request = body<ResetPswdRequest>()
        val user = state.userByEmail(request.email) ?: throw StandInServer.ApiFailure("1004", "No account with this email")
        if (state.emailCodes[request.email.lowercase()] != request.authCode) throw StandInServer.ApiFailure("1005", "Wrong verification code")
        state.emailCodes.remove(request.email.lowercase())
        user.passwordMd5 = request.newPwd
        ok(true)
    }
    post("/user/profile/v2") {
        val request = body<UserProfileRequest>()
        val user = user
        user.birthday = request.birthday
        user.gender = request.gender
        user.nickname = request.nickname
        user.sexPreference = request.sexPreference
        if (request.isRegister) user.finishedRegister = true
        ok(ProfileV2Response(guideBots = if (user.guideCompleted) emptyList() else guideBots()))
    }
    get("/sysConfig/user-create-random-username") { ok("User${(1000..9999).random()}") }
    // no device is a downgraded one here
    get("/user/china-device-check") { null }
    post("/user/deletion/cancel") { user.deletionRequested = false; ok(true) }
    delete("/user/deletion/request") { user.deletionRequested = true; ok(true) }
    post("/user/chatGuide/complete") {
        val request = body<ChatGuideCompleteReq>()
        val user = user
        user.guideCompleted = true
        user.hasChat = true
        ok(ChatGuideCompleteResponse(success = true, dialogueId = "d-${user.id}-${request.botId}"))
    }
}

/** The e-mail in a Google ID token's payload (the token's signature is not checked here). */
private fun StandInServer.googleEmail(idToken: String?): String? = runCatching {
    val payload = String(Base64.getUrlDecoder().decode(idToken!!.split('.')[1]))
    json.parseToJsonElement(payload).jsonObject["email"]!!.jsonPrimitive.content
}.getOrNull()

internal fun StandInServer.userInfo(user: State.User, withToken: Boolean) = UserInfoResult(
    id = user.id.toString(),
    originalId = user.id,
    isNewUser = !user.finishedRegister,
    isVip = user.isVip,
    userName = user.nickname ?: user.email.substringBefore('@'),
    email = user.email,
    hasChat = user.hasChat,
    gender = user.gender,
    birthday = user.birthday,
    nickname = user.nickname,
    needValidEmail = !user.emailVerified,
    token = if (withToken) user.token else null,
    isFinishRegister = user.finishedRegister,
    isLoginBoot = !user.finishedRegister,
    isRegister = user.finishedRegister,
    registerTimeMillis = user.registeredAt,
    sexPreference = user.sexPreference?.let { SexPreference.fromCode(it) },
    coinA = user.coins,
    inDeletionCooldown = user.deletionRequested,
)
