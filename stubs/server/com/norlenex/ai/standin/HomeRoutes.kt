/*
 * Stand-in server (see StandInServer.kt): finding characters. The Home cards (deep-linked
 * characters first, then those matching the user's preference, then the rest by score, then all
 * of them again, least shown first), Discover's filters, categories and banners, and search; all
 * answered from the characters the server keeps. Lists keep a steady order while the app pages.
 */
package com.norlenex.ai.standin

import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.DdlBotListRequest
import com.norlenex.ai.network.model.bot.DiscoverBotRequest
import com.norlenex.ai.network.model.bot.HomeChatListRequest
import com.norlenex.ai.network.model.bot.NetworkBotCategory
import com.norlenex.ai.network.model.bot.NetworkDiscoverBotCategoryResponse
import com.norlenex.ai.network.model.discover.AdminBannerPO
import com.norlenex.ai.network.model.login.AdjustAttributionRequest
import com.norlenex.ai.network.model.search.SearchRequest

internal fun StandInServer.homeRoutes() {
    // ---- Home cards ----
    post("/discover/ddlbot") {
        val request = body<DdlBotListRequest>()
        val ids = request.ddlBotIds.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val bots = ids.mapNotNull { id -> state.bots[id]?.takeIf { !it.deleted } }
        ok(page(bots, request.page, request.pageSize) { botModel(it) })
    }
    post("/discover/user-target-show") {
        val request = body<HomeChatListRequest>()
        val wanted = preferredGenders(user)
        val bots = state.publicBots().filter { it.gender in wanted }
        ok(page(bots, request.page, request.pageSize) { botModel(it) })
    }
    post("/discover/bot-group-by-score") {
        val request = body<HomeChatListRequest>()
        val wanted = preferredGenders(user)
        val bots = state.publicBots().filter { it.gender !in wanted }.sortedByDescending { it.score }
        // the "create your own" card rides along once, on the first page, until the app says it was shown
        ok(page(bots, request.page, request.pageSize) { botModel(it) }.let { p ->
            if (request.page == 1 && !request.hasBeenShowCreateCard && p.records.isNotEmpty()) {
                p.copy(records = p.records.mapIndexed { i, m -> if (i == p.records.lastIndex) m.copy(showCreateChar = true) else m })
            } else p
        })
    }
    post("/discover/bot-bottom") {
        val request = body<HomeChatListRequest>()
        val user = user
        // the order is taken when the first page is asked for, so that later pages follow it
        val order = synchronized(user) {
            if (request.page <= 1 || user.homeBottomOrder.isEmpty()) {
                val seen = exposuresOf(user)
                user.homeBottomOrder = state.publicBots().sortedBy { seen[it.id] ?: 0 }.map { it.id }
            }
            user.homeBottomOrder
        }
        val bots = order.mapNotNull { state.bots[it]?.takeIf { c -> !c.deleted } }
        ok(page(bots, request.page, request.pageSize) { botModel(it).copy(isBottom = true) })
    }
    get("/discover/add/exposure") {
        val user = user
        val c = bot(param("botId"))
        synchronized(user) { exposuresOf(user).merge(c.id, 1, Int::plus) }
        ok(true)
    }
    put("/user/checkOrUpdateShowSlideCardGuide") {
        val user = user
        // true the first time only: the guide shows once
        val show = synchronized(user) { !user.slideCardGuideShown.also { user.slideCardGuideShown = true } }
        ok(show)
    }
    post("/user/v3/adjust-attribution") {
        val request = body<AdjustAttributionRequest>()
        user.adjustAttribution = request.advertiseChannel ?: request.fbInstallReferrer
        ok(true)
    }

    // ---- Discover ----
    post("/discover/pageQueryBotInfo") {
        val request = body<DiscoverBotRequest>()
        val user = user
        val bots = state.publicBots().filter { c ->
            (request.genderList.isEmpty() || c.gender.value in request.genderList) &&
                (request.categoryIdList.isEmpty() || c.categories.any { it in request.categoryIdList }) &&
                (request.ageList.isEmpty() || request.ageList.any { r -> c.age >= r.min && (r.max == 0 || c.age <= r.max) }) &&
                (request.botIdList.isEmpty() || c.id in request.botIdList) &&
                c.id !in request.excludeBotIdList
        }.let { list -> if (request.orderByHomeBotScore) list.sortedByDescending { it.score } else list }
        user.discoverFilterUsed = user.discoverFilterUsed || request.genderList.isNotEmpty() || request.categoryIdList.isNotEmpty() || request.ageList.isNotEmpty()
        ok(page(bots, request.page, request.pageSize) { botModel(it) })
    }
    get("/discover/search/botCategory") {
        val user = user
        ok(NetworkDiscoverBotCategoryResponse(
            botCategoryList = categoryNames.map { (id, name) ->
                NetworkBotCategory(id = id, name = name, i18nKey = "category_${name.lowercase()}", markType = if (id == "1") "hot" else null)
            },
            userVip = user.vipActive,
        ))
    }
    get("/discover/discover-banners") {
        val now = System.currentTimeMillis()
        ok(if (!state.festivalOn) emptyList() else listOf(
            AdminBannerPO(
                bannerImgUrl = mediaUrl("banner_xmas"), bannerName = "Christmas festival", display = true, id = "1",
                skipType = "ACTIVITY", skipUrl = "xmas", startTimestamp = now - 86_400_000L, endTimestamp = now + 14 * 86_400_000L,
            ),
        ))
    }
    get("/user/checkShowDiscoverFilterGuide") { ok(!user.discoverFilterUsed) }
    get("/user/usedDiscoverFilter") { user.discoverFilterUsed = true; ok(true) }

    // ---- Search ----
    get("/search/listKeyword") {
        // the characters' traits and story kinds people can search by
        ok((state.publicBots().flatMap { it.tags } + categoryNames.values).distinct())
    }
    get("/search/recommend") {
        ok(state.publicBots().sortedByDescending { it.score }.take(6).map { searchModel(it) })
    }
    post("/search") {
        val request = body<SearchRequest>()
        val words = request.keyword.trim().lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) throw StandInServer.ApiFailure("201", "Type something to search for")
        val found = (state.publicBots() + state.bots.values.filter { !it.deleted && it.creatorId != null && it.name.isNotEmpty() }.sortedBy { it.order })
            .filter { c ->
                val text = (listOf(c.name, c.introduce) + c.tags + c.categories.mapNotNull { categoryNames[it] }).joinToString(" ").lowercase()
                words.all { it in text }
            }
            .sortedByDescending { c -> if (c.name.lowercase().startsWith(words.first())) 1 else 0 }
        val searchId = newId()
        ok(page(found, request.page, request.size) { searchModel(it, searchId) })
    }
}

private fun StandInServer.exposuresOf(user: State.User): MutableMap<String, Int> = state.exposures.getOrPut(user.id) { mutableMapOf() }

/** The genders the user said they like (sexPreference 1 women, 2 men, 3 non-binary, 4 everyone). */
private fun preferredGenders(user: State.User): Set<BotGender> = when (user.sexPreference) {
    1 -> setOf(BotGender.FEMALE)
    2 -> setOf(BotGender.MALE)
    3 -> setOf(BotGender.NON_BINARY)
    else -> BotGender.entries.toSet()
}
