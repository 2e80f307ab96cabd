/*
 * The stand-in server's memory (see StandInServer.kt): accounts, their tokens and e-mail codes,
 * and what each area's routes keep. Nothing is written to disk.
 */
package com.norlenex.ai.standin

import java.time.LocalDate
import java.time.ZoneOffset
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class State {
    private val ids = AtomicLong(100_000)
    fun nextId(): Long = ids.incrementAndGet()

    /** Today (UTC): what "once a day" is counted by. Tests may move it on. */
    @Volatile
    var today: LocalDate = LocalDate.now(ZoneOffset.UTC)

    /** [passwordMd5] holds passwordHash() of the MD5 the app sends (AccountRoutes.kt), never the MD5 itself. */
    class User(val id: Long, var email: String, var passwordMd5: String?) {
        var token: String = UUID.randomUUID().toString()
        var emailVerified = false
        var finishedRegister = false
        var nickname: String? = null
        var gender: String? = null
        var birthday: String? = null
        var sexPreference: Int? = null
        var avatar: String = ""
        var coins = 0
        var isVip = false
        /** When a paid subscription ends (epoch ms); null without one. */
        var vipUntil: Long? = null
        var lifetimeVip = false
        var deletionRequested = false
        var hasChat = false
        val registeredAt = System.currentTimeMillis()
        var guideCompleted = false
        var registerCoinsPaid = false

        // settings
        var languageId = "1"
        var receiveVoice = true
        var revealMessages = false
        var intimacyTips = true
        var modelTopicId = "1"
        var modelSelectPopupSeen = mutableSetOf<String>()
        var vipTopicPopupSaved = false
        var slideCardGuideShown = false
        var homeBottomOrder: List<String> = emptyList()
        var discoverFilterUsed = false
        var pushTokens = mutableListOf<String>()
        var scores = mutableListOf<String>()
        var adjustAttribution: String? = null
        var umpAsked = false

        // chat limit: free messages in a window, then a countdown an ad can shorten
        var freeMessagesUsed = 0
        var chatBlockedUntil = 0L

        // rewards
        var dailyPopupClosedOn: LocalDate? = null
        val signedDays = mutableSetOf<LocalDate>()
        var dailyDoublePendingFor: LocalDate? = null
        val missionsClaimed = mutableMapOf<Int, LocalDate>()
        val messagesSentOn = mutableMapOf<LocalDate, Int>()
        val botsTalkedOn = mutableMapOf<LocalDate, MutableSet<String>>()
        val adsWatchedOn = mutableMapOf<LocalDate, MutableMap<String, Int>>()
        val imagesUnlockedOn = mutableMapOf<LocalDate, Int>()
        var dressUpsBoughtOn = mutableMapOf<LocalDate, Int>()
        val activityCoinsClaimed = mutableSetOf<String>()
        val limitedOfferShown = mutableMapOf<String, Long>()
        var renewPopupExposures = 0

        // creation
        var botsCreated = 0
        var freeAvatarGenerations = 0

        // feed
        val unlockedResources = mutableSetOf<String>()
        val notInterestedFeeds = mutableSetOf<String>()
        val notInterestedBots = mutableSetOf<String>()
        var feedTabSeenAt = 0L

        // notifications
        val readNotifications = mutableSetOf<String>()

        // paid content and voice
        val unlockedSelfies = mutableSetOf<String>()
        val botVoices = ConcurrentHashMap<String, String>()
        val voiceCallStartedAt = ConcurrentHashMap<String, Long>()
        val audioPlayedOn = ConcurrentHashMap<LocalDate, Int>()
        val unlockedRare = mutableSetOf<String>()

        val vipActive: Boolean get() = isVip || lifetimeVip || (vipUntil ?: 0) > System.currentTimeMillis()
    }

    val users = ConcurrentHashMap<Long, User>()

    /** The e-mail codes sent and not yet used, by address. */
    val emailCodes = ConcurrentHashMap<String, String>()

    /** Every click (app usage) report: user id, or 0 when no one is logged in. */
    val clicks = java.util.Collections.synchronizedList(mutableListOf<Long>())

    fun userByToken(token: String): User? = users.values.firstOrNull { it.token == token }
    fun userByEmail(email: String): User? = users.values.firstOrNull { it.email.equals(email, ignoreCase = true) }

    fun createUser(email: String, passwordMd5: String?): User =
        User(nextId(), email, passwordMd5).also { users[it.id] = it }

    /** Takes [amount] coins from [user]; false (and nothing taken) when the balance is short. */
    fun spend(user: User, amount: Int): Boolean = synchronized(user) {
        if (amount <= 0) return true
        if (user.coins < amount) return false
        user.coins -= amount
        true
    }

    fun earn(user: User, amount: Int) = synchronized(user) { user.coins += amount }

    // ---- characters: the catalogue and the ones users make ----
    val bots = ConcurrentHashMap<String, Character>().apply { catalogue().forEach { put(it.id, it) } }

    /** The characters anyone may meet: not deleted, finished (named), in catalogue order first. */
    fun publicBots(): List<Character> = bots.values.filter { !it.deleted && it.creatorId == null }.sortedBy { it.order }
    fun botsOf(user: User): List<Character> =
        bots.values.filter { !it.deleted && it.creatorId == user.id && it.name.isNotEmpty() }.sortedByDescending { it.order }

    /** Times each character was shown on a user's Home cards. */
    val exposures = ConcurrentHashMap<Long, MutableMap<String, Int>>()

    // ---- dialogues ----
    class Message(
        val id: String,
        val dialogueId: String,
        val speakerBot: Boolean,
        var content: String,
        val createdAt: Long = System.currentTimeMillis(),
        var msgType: Int = 1,
    ) {
        /** For a picture or video: what it shows, and whether the user paid to see it. */
        var mediaUrl: String? = null
        var mediaUnlocked = false
        /** The video made from the picture, once paid for. */
        var videoUrl: String? = null
        var audioUrl: String? = null
        /** Bot replies: every version made (the first is the original), and the one shown. */
        val versions = mutableListOf<Version>()
        var activeVersion = 0
        var feedback: Boolean? = null
        var edited = false
        /** The unasked picture a character sends every fifth message. */
        var autoPhoto = false
        /** A picture the app asked for with the chat's context (a "moment"). */
        var moment = false
    }

    class Version(val id: String, var content: String, val sessionId: String? = null, val batchIndex: Int? = null)

    class Dialogue(val id: String, val userId: Long, val botId: String, val storyId: String?) {
        val messages = mutableListOf<Message>()
        val createdAt = System.currentTimeMillis()
        var lastActive = createdAt
        var deleted = false
        var unread = 0
        var intimacyScore = 0
        /** The highest grade paid for or reached; a lock holds the grade shown. */
        var intimacyGrade = 1
        var lockedGrade: Int? = null
        var clotheId: String? = null
        var backgroundId: String? = null
        val giftsBought = mutableMapOf<String, Int>()
        val tasksDone = mutableMapOf<String, Int>()
        var userMessages = 0
        var entered = 0
    }

    val dialogues = ConcurrentHashMap<String, Dialogue>()

    /** Whether the Xmas festival (config 81) is on; off unless a test or the start command turns it on. */
    @Volatile
    var festivalOn = false

    /** The newest app version, and the lowest still served (below it the update is forced); none by default. */
    @Volatile
    var latestAppVersion = "0"
    @Volatile
    var lowestAppVersion = "0"

    /** Messages a non-member sends before the chat pauses (ChatRoutes.kt); tests may lower it. */
    @Volatile
    var freeMessagesPerWindow = 10

    fun dialoguesOf(user: User) = dialogues.values.filter { it.userId == user.id && !it.deleted }

    /** Outfits and backgrounds bought, by user and character. */
    val ownedDress = ConcurrentHashMap<Long, MutableSet<String>>()

    /** Outfits or backgrounds taken off sale ("botId:dressId"): their buyers are owed a refund. */
    val retiredDress: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Role-play stories by id: two featured ones per catalogue character, and those users write. */
    val stories = ConcurrentHashMap<String, Story>().apply {
        bots.values.sortedBy { it.order }.forEachIndexed { i, c ->
            listOf(
                "A rainy night" to "You find ${c.name} waiting out the rain under your balcony.",
                "The lost map" to "${c.name} hands you an old map and asks for help reading it.",
            ).forEachIndexed { n, (name, intro) ->
                val id = (900_000 + i * 10 + n).toString()
                put(id, Story(id, null, c.id, name, intro, "${c.name}: \"$intro Shall we begin?\""))
            }
        }
    }

    class Story(val id: String, val userId: Long?, val botId: String, val name: String, val intro: String, val greeting: String) {
        val createdAt = System.currentTimeMillis()
        var deleted = false
    }

    // ---- character creation ----
    class AvatarBatch(
        val id: String,
        val userId: Long,
        val botId: String?,
        val style: String,
        val gender: com.norlenex.ai.network.model.bot.BotGender,
        val baseImage: String?,
    ) {
        val createdAt = System.currentTimeMillis()
        val records = mutableListOf<String>()
    }

    val avatarBatches = ConcurrentHashMap<String, AvatarBatch>()

    /** Uploaded files by name: bytes and content type, served under /uploads/. */
    val uploads = ConcurrentHashMap<String, Pair<ByteArray, String>>()

    // ---- the feed ----
    val feedPosts: List<FeedPost> = feedPosts(bots.values.sortedBy { it.order })
    val feedComments = ConcurrentHashMap<String, FeedComment>()
    val feedNotices = ConcurrentHashMap<String, FeedNotice>()

    // ---- paying ----
    /** Orders the app opened, by order number. */
    val orders = ConcurrentHashMap<String, Order>()

    /**
     * What Google Play would say of each purchase token. Empty: no Play store stands behind a run,
     * so nothing is ever paid; a test may add a paid record to run the confirm path.
     */
    val playPurchases = ConcurrentHashMap<String, PlayPurchase>()

    // ---- notifications ----
    /** Inbox notices: userId null for everyone. Tests or the start command may add more. */
    val notices = java.util.concurrent.CopyOnWriteArrayList(
        listOf(
            Notice("601", null, "New characters this week", "Meet Sage and Yuki on Discover.",
                "Two new characters joined this week. Find them on Discover, or search by their names.", System.currentTimeMillis() - 2 * 86_400_000L),
            Notice("602", null, "Your daily bonus", "Sign in every day for more coins.",
                "Each day you sign in in a row pays more coins, up to the seventh day. Open Daily tasks from Mine.", System.currentTimeMillis() - 86_400_000L),
        ),
    )

    // ---- in-app ads ----
    /** The ad network /iaa/canWatchAd names: "ADMOB" or "APPLOVIN". */
    @Volatile
    var adPlatform = "ADMOB"

    /** Whether users are in a region that needs ad consent (each is asked once). */
    @Volatile
    var consentRegion = true

    val adSessions = ConcurrentHashMap<String, AdSession>()

    // ---- what the app reports to the server ----
    class Report(val kind: String, val userId: Long, val targetId: String, val reason: String, val detail: String?)

    val reports = java.util.Collections.synchronizedList(mutableListOf<Report>())

    /** POST /common/log bodies, and the tracking events the app sends. */
    val logs = java.util.Collections.synchronizedList(mutableListOf<String>())
    val trackEvents = java.util.Collections.synchronizedList(mutableListOf<String>())

    // ---- in-app ads (t-ads) ----
    /**
     * Whether the chat banner scene is on for non-members (/iaa/canWatchAd CHAT_BANNER). The app
     * offers the chat-limit ads (the rewarded ad sheet) only where the banner is off.
     */
    @Volatile
    var chatBannerOn = true

    // ---- chat media (t-chat) ----
    /** Ids of the messages that are a character's own video (its picture the cover), locked until paid. */
    val characterVideos: MutableSet<String> = ConcurrentHashMap.newKeySet()
}
