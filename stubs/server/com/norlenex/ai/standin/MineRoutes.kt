/*
 * Stand-in server (see StandInServer.kt): the Mine tab and settings. The language each user
 * picks and the server's texts in it, the voice-message switch, the app's rating and feedback,
 * and the app version check against a newest and a lowest supported version (below the lowest,
 * the update is forced).
 */
package com.norlenex.ai.standin

import com.norlenex.ai.network.model.i18n.GetTextsRequest
import com.norlenex.ai.network.model.i18n.I18nTextModel
import com.norlenex.ai.network.model.popup.CheckScoreIntroductionRequest
import com.norlenex.ai.network.model.review.CheckScoreIntroductionResp
import com.norlenex.ai.network.model.review.UserScoreRequest
import com.norlenex.ai.network.model.settings.LanguageInfo
import com.norlenex.ai.network.model.speech.NetworkSpeechConfigResponse
import com.norlenex.ai.network.model.version.NetworkAppVersionCheckResponse
import com.norlenex.ai.network.model.version.NetworkAppVersionLanguageInfo

/** The languages offered: id to (tag, name in English, own name). */
val languages = listOf(
    Triple("1", "en", "English" to "English"),
    Triple("2", "es", "Spanish" to "Español"),
    Triple("3", "pt", "Portuguese" to "Português"),
    Triple("4", "fr", "French" to "Français"),
    Triple("5", "de", "German" to "Deutsch"),
)

/** The server's texts (group, key) in English and Spanish; other languages fall back to English. */
private val texts: Map<Pair<String, String>, Pair<String, String>> = buildMap {
    listOf("Stranger" to "Desconocido", "Friend" to "Amigo", "Close friend" to "Amigo íntimo", "Sweetheart" to "Cariño", "Soulmate" to "Alma gemela")
        .forEach { (en, es) -> put("intimacy" to en, en to es) }
    mapOf("Romance" to "Romance", "Anime" to "Anime", "Fantasy" to "Fantasía", "Game" to "Juegos", "Helper" to "Ayudante", "Adventure" to "Aventura")
        .forEach { (en, es) -> put("category" to "category_${en.lowercase()}", en to es) }
    mapOf("topic_standard" to ("Standard" to "Estándar"), "topic_empathy" to ("Empathy Mode" to "Modo empatía"), "topic_story" to ("Story Mode" to "Modo historia"))
        .forEach { (key, value) -> put("mode" to key, value) }
    put("coins" to "coins_unit", "coins" to "monedas")
    put("coins" to "coins_shortage", "Not enough coins" to "No tienes suficientes monedas")
}

/** Messages a user sends before being asked to rate the app. */
const val MESSAGES_BEFORE_RATING = 10

internal fun StandInServer.mineRoutes() {
    get("/mine/language/list") {
        val user = user
        ok(languages.map { (id, tag, names) -> LanguageInfo(description = names.first, language = tag, id = id, name = names.second, selected = id == user.languageId) })
    }
    get("/mine/language/settings") {
        val id = param("languageId")
        if (languages.none { it.first == id }) throw StandInServer.ApiFailure("201", "No such language")
        user.languageId = id
        ok(true)
    }
    post("/i18n/getTexts") {
        val request = body<GetTextsRequest>()
        // the languages asked for, else the user's own (or the header the app sends)
        val wanted = request.languages ?: setOfNotNull(
            userOrNull?.let { u -> languages.firstOrNull { it.first == u.languageId }?.second },
            header("Accept-Language")?.substringBefore(',')?.substringBefore('-'),
        ).ifEmpty { setOf("en") }
        ok(texts.filter { (gk, _) -> (request.groups == null || gk.first in request.groups!!) && (request.i18nKeys == null || gk.second in request.i18nKeys!!) }
            .flatMap { (gk, value) ->
                wanted.filter { it == "en" || it == "es" }.map { lang -> I18nTextModel(key = gk.second, value = if (lang == "es") value.second else value.first, language = lang) }
            })
    }
    get("/mine/receive-voice-message-switch") { user.receiveVoice = param("switch").toBooleanStrict(); ok(true) }
    get("/mine/receive-voice-message-switch-status") { ok(user.receiveVoice) }

    // ---- rating ----
    post("/user/check-score-introduction-v2") {
        val request = body<CheckScoreIntroductionRequest>()
        val user = user
        val sent = state.dialoguesOf(user).sumOf { it.userMessages }
        val c = request.dialogueId?.let { state.dialogues[it] }?.takeIf { it.userId == user.id }?.let { state.bots[it.botId] }
        ok(CheckScoreIntroductionResp(
            botAvatar = c?.takeIf { request.needBotAvatar == true }?.let { avatarOf(it) },
            botGender = c?.gender ?: com.norlenex.ai.network.model.bot.BotGender.FEMALE,
            botName = c?.name.orEmpty(),
            needScore = user.scores.isEmpty() && sent >= MESSAGES_BEFORE_RATING,
            scoreTimes = user.scores.size,
            conditions = listOf("messages>=$MESSAGES_BEFORE_RATING"),
        ))
    }
    post("/user/score") {
        val request = body<UserScoreRequest>()
        val user = user
        synchronized(user) { user.scores += listOfNotNull(request.selected, request.feedback).joinToString(": ") }
        ok(true)
    }

    // ---- the app version ----
    get("/app-version/{version}") {
        val version = path("version")
        val canUpdate = compareVersions(version, state.latestAppVersion) < 0
        val force = compareVersions(version, state.lowestAppVersion) < 0
        val en = "Version ${state.latestAppVersion} is out, with new characters and fixes."
        val es = "La versión ${state.latestAppVersion} ya está aquí, con nuevos personajes y arreglos."
        ok(NetworkAppVersionCheckResponse(
            canUpdate = canUpdate,
            description = en,
            forceUpdate = force,
            googlePlayUrl = "market://details?id=com.norlenex.ai",
            hideCanUpdate = !canUpdate,
            id = state.latestAppVersion,
            url = "market://details?id=com.norlenex.ai",
            version = state.latestAppVersion,
            languageInfo = NetworkAppVersionLanguageInfo(
                description = mapOf("en" to "Please update to keep chatting. $en", "es" to "Actualiza para seguir chateando. $es"),
                canUpdateDescription = mapOf("en" to en, "es" to es),
            ),
        ))
    }
    get("/ip/location") { ok(NetworkSpeechConfigResponse(area = "US", secret = "")) }
}

/** Compares dotted versions part by part as numbers: "1.10.0" is above "1.9". */
internal fun compareVersions(a: String, b: String): Int {
    val x = a.split('.', '-').map { it.toIntOrNull() ?: 0 }
    val y = b.split('.', '-').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(x.size, y.size)) {
        val c = (x.getOrElse(i) { 0 }).compareTo(y.getOrElse(i) { 0 })
        if (c != 0) return c
    }
    return 0
}
