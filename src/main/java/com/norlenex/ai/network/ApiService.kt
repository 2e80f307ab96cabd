/*
 * Wraps one Retrofit API interface behind a process-wide singleton and adds server-sent-event
 * streaming for chat and voice. Callers run the setup functions, then create, and only then
 * getInstance. Each public method asks getApiInstance or getAudioApiInstance for a proxy built for
 * the base URL resolved at that moment, so a changed base URL takes effect on the next call. Three
 * lazily built OkHttpClients share authorization and common-request interceptors but differ in
 * timeouts, logging and extras: client serves JSON calls, audioClient serves raw voice bodies, and
 * sseClient backs the event-source factory used by openSse.
 */
package com.norlenex.ai.network

import android.content.Context

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.utils.CountryDetector
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.interceptor.AuthorizationInterceptor
import com.norlenex.ai.network.interceptor.CommonRequestInterceptor
import com.norlenex.ai.network.interceptor.LogoutInterceptor
import com.norlenex.ai.network.interceptor.NetworkConnectionInterceptor
import com.norlenex.ai.network.interceptor.mergeAuthorizationHeader
import com.norlenex.ai.network.interceptor.mergeCommonHeaders
import com.norlenex.ai.network.model.ApiResponse
import com.norlenex.ai.network.model.PageModel
import com.norlenex.ai.network.model.ServerInitRequest
import com.norlenex.ai.network.model.activity.ActivityListVo
import com.norlenex.ai.network.model.bot.AvatarGenerateRequest
import com.norlenex.ai.network.model.bot.AvatarGenerateResponse
import com.norlenex.ai.network.model.bot.AvatarPromptInspireRequest
import com.norlenex.ai.network.model.bot.BotInfoRequest
import com.norlenex.ai.network.model.bot.BotInitResponse
import com.norlenex.ai.network.model.bot.CreateBotListTagVO
import com.norlenex.ai.network.model.bot.DdlBotListRequest
import com.norlenex.ai.network.model.bot.DeleteUserCharacterRequest
import com.norlenex.ai.network.model.bot.DescriptionVO
import com.norlenex.ai.network.model.bot.DiscoverBotRequest
import com.norlenex.ai.network.model.bot.GenderOption
import com.norlenex.ai.network.model.bot.GetGenerateDetailsRequest
import com.norlenex.ai.network.model.bot.HomeChatListRequest
import com.norlenex.ai.network.model.bot.NetworkAvatarPromptInspireResponse
import com.norlenex.ai.network.model.bot.NetworkAvatarStyleModel
import com.norlenex.ai.network.model.bot.NetworkBotCreateCheck
import com.norlenex.ai.network.model.bot.NetworkBotModel
import com.norlenex.ai.network.model.bot.NetworkDiscoverBotCategoryResponse
import com.norlenex.ai.network.model.bot.NetworkGenerateDetailsResponse
import com.norlenex.ai.network.model.bot.PersonalityInspireRequest
import com.norlenex.ai.network.model.bot.PersonalityPromptVO
import com.norlenex.ai.network.model.bot.RareImageResp
import com.norlenex.ai.network.model.bot.UnlockRareRequest
import com.norlenex.ai.network.model.chat.ChatHistoryRequest
import com.norlenex.ai.network.model.chat.ChatMessageRevealRequest
import com.norlenex.ai.network.model.chat.ChatRequestModel
import com.norlenex.ai.network.model.chat.ChooseMessageRequest
import com.norlenex.ai.network.model.chat.DressUpBindRequest
import com.norlenex.ai.network.model.chat.DressUpDetailResponse
import com.norlenex.ai.network.model.chat.DressUpIndexRequest
import com.norlenex.ai.network.model.chat.DressUpPurchaseRequest
import com.norlenex.ai.network.model.chat.DressUpPurchaseResponse
import com.norlenex.ai.network.model.chat.DressUpRefundRequest
import com.norlenex.ai.network.model.chat.DressUpTrialRequest
import com.norlenex.ai.network.model.chat.DressUpTrialResponse
import com.norlenex.ai.network.model.chat.DressUpTrialThanksRequest
import com.norlenex.ai.network.model.chat.EditBotMessageRequest
import com.norlenex.ai.network.model.chat.EnterDialogueRequest
import com.norlenex.ai.network.model.chat.IntimacyUpgradeHintMessageRequest
import com.norlenex.ai.network.model.chat.IsAllowSendResponse
import com.norlenex.ai.network.model.chat.ModeSwitchDeliveryMessageRequest
import com.norlenex.ai.network.model.chat.NetworkDressUpItem
import com.norlenex.ai.network.model.chat.NetworkDressUpRefundModel
import com.norlenex.ai.network.model.chat.NetworkEnterDialogModel
import com.norlenex.ai.network.model.chat.NetworkGenerateMessageModel
import com.norlenex.ai.network.model.chat.NetworkItemChatHistoryModel
import com.norlenex.ai.network.model.chat.NetworkSendMsgPermit
import com.norlenex.ai.network.model.chat.NetworkText2ImageModel
import com.norlenex.ai.network.model.chat.NetworkUnlockVideoModel
import com.norlenex.ai.network.model.chat.NetworkUserModelTopicPopupModel
import com.norlenex.ai.network.model.chat.RegenerateBattleEventRequest
import com.norlenex.ai.network.model.chat.RegenerateRequestModel
import com.norlenex.ai.network.model.chat.RewindRequest
import com.norlenex.ai.network.model.chat.Text2AudioRequest
import com.norlenex.ai.network.model.chat.Text2ImageRequest
import com.norlenex.ai.network.model.coin.DailyBonusActionType
import com.norlenex.ai.network.model.coin.NetworkCoinChannelCount
import com.norlenex.ai.network.model.coin.NetworkDailyBonusResponse
import com.norlenex.ai.network.model.coin.RemoteCoinModel
import com.norlenex.ai.network.model.common.CommonBoolean
import com.norlenex.ai.network.model.common.CommonBooleanResult
import com.norlenex.ai.network.model.common.LogRequest
import com.norlenex.ai.network.model.config.AbTestBean
import com.norlenex.ai.network.model.config.ConfigWrapperModel
import com.norlenex.ai.network.model.dialogue.ExitDialogueRequest
import com.norlenex.ai.network.model.dialogue.NetworkUserDialogueModel
import com.norlenex.ai.network.model.dialogue.SaveModelGroupPopupRequest
import com.norlenex.ai.network.model.dialogue.UserDialoguesRequest
import com.norlenex.ai.network.model.discover.AdminBannerPO
import com.norlenex.ai.network.model.feed.FeedBadgeResponse
import com.norlenex.ai.network.model.feed.FeedCommentRequest
import com.norlenex.ai.network.model.feed.FeedCommentResponse
import com.norlenex.ai.network.model.feed.FeedDetailResponse
import com.norlenex.ai.network.model.feed.FeedLikeRequest
import com.norlenex.ai.network.model.feed.FeedLikeResponse
import com.norlenex.ai.network.model.feed.FeedListResponse
import com.norlenex.ai.network.model.feed.FeedNotInterestedRequest
import com.norlenex.ai.network.model.feed.FeedNotificationListResponse
import com.norlenex.ai.network.model.feed.FeedNotificationReadRequest
import com.norlenex.ai.network.model.feed.FeedReportRequest
import com.norlenex.ai.network.model.feed.FeedStageResponse
import com.norlenex.ai.network.model.feed.FeedUnlockRequest
import com.norlenex.ai.network.model.feed.FeedUnlockResponse
import com.norlenex.ai.network.model.gallery.UnlockSelfieRequest
import com.norlenex.ai.network.model.gallery.UnlockSelfieResponse
import com.norlenex.ai.network.model.gallery.UnlockSingleImgRequest
import com.norlenex.ai.network.model.goods.ActionWhenFreeRoundsExhaustedVO
import com.norlenex.ai.network.model.goods.DiscountGoodRequest
import com.norlenex.ai.network.model.goods.ExposureReportRequest
import com.norlenex.ai.network.model.goods.GoodsListRequest
import com.norlenex.ai.network.model.goods.NetworkBotImagesPurchaseInfo
import com.norlenex.ai.network.model.goods.NetworkGoodsResponseModel
import com.norlenex.ai.network.model.goods.RenewPopupDiscountResponseModel
import com.norlenex.ai.network.model.guide.ChatGuideCompleteReq
import com.norlenex.ai.network.model.guide.ChatGuideCompleteResponse
import com.norlenex.ai.network.model.i18n.GetTextsRequest
import com.norlenex.ai.network.model.i18n.I18nTextModel
import com.norlenex.ai.network.model.iaa.IaaCanWatchAdRequest
import com.norlenex.ai.network.model.iaa.IaaCanWatchAdVO
import com.norlenex.ai.network.model.iaa.IaaGenerateIdRequest
import com.norlenex.ai.network.model.iaa.IaaGenerateIdVO
import com.norlenex.ai.network.model.iaa.IaaReportWatchedRequest
import com.norlenex.ai.network.model.iaa.IaaReportWatchedVO
import com.norlenex.ai.network.model.iaa.IaaUmpConfigVO
import com.norlenex.ai.network.model.iaa.IaaWatchStatusVO
import com.norlenex.ai.network.model.intimacy.DialogueIntimacyResponse
import com.norlenex.ai.network.model.intimacy.IntimacyTipsRequest
import com.norlenex.ai.network.model.intimacy.IntimacyUpgradeConfig
import com.norlenex.ai.network.model.intimacy.IntimacyUpgradeRequest
import com.norlenex.ai.network.model.intimacy.IntimacyUpgradeResponse
import com.norlenex.ai.network.model.intimacy.NetworkBuyGiftRequest
import com.norlenex.ai.network.model.intimacy.NetworkBuyGiftResponse
import com.norlenex.ai.network.model.intimacy.NetworkIntimacyGiftModel
import com.norlenex.ai.network.model.intimacy.NetworkIntimacyTaskModel
import com.norlenex.ai.network.model.limited_offer.LimitedOfferResponse
import com.norlenex.ai.network.model.login.AdjustAttributionRequest
import com.norlenex.ai.network.model.login.LoginRequest
import com.norlenex.ai.network.model.login.ProfileV2Response
import com.norlenex.ai.network.model.login.ResetPswdRequest
import com.norlenex.ai.network.model.login.SendCodeRequest
import com.norlenex.ai.network.model.login.UserInfoResult
import com.norlenex.ai.network.model.login.UserProfileRequest
import com.norlenex.ai.network.model.login.ValidEmailResult
import com.norlenex.ai.network.model.login.VerifyCodeRequest
import com.norlenex.ai.network.model.member.NetworkMicroUserInfoResponse
import com.norlenex.ai.network.model.member.NetworkVipInfoResponse
import com.norlenex.ai.network.model.mission.NetworkMissionResponse
import com.norlenex.ai.network.model.notification.NetworkNotificationBadgeResponse
import com.norlenex.ai.network.model.notification.NetworkNotificationDetailModel
import com.norlenex.ai.network.model.notification.NetworkNotificationModel
import com.norlenex.ai.network.model.notification.NotificationScene
import com.norlenex.ai.network.model.popup.CheckScoreIntroductionRequest
import com.norlenex.ai.network.model.popup.NetworkFatigueShowModel
import com.norlenex.ai.network.model.popup.NetworkPopupFatigueEnum
import com.norlenex.ai.network.model.purchases.GoogleRestoreRequest
import com.norlenex.ai.network.model.purchases.PurchaseConfirmRequest
import com.norlenex.ai.network.model.purchases.PurchasePreRequest
import com.norlenex.ai.network.model.purchases.PurchasePreResponse
import com.norlenex.ai.network.model.purchases.SubscriptionCheckRequest
import com.norlenex.ai.network.model.push.PushTokenBindRequest
import com.norlenex.ai.network.model.report.MessageFeedbackRequest
import com.norlenex.ai.network.model.report.NetworkLanguageReportSceneInfoModel
import com.norlenex.ai.network.model.report.ReportBotRequest
import com.norlenex.ai.network.model.report.ReportContentRequest
import com.norlenex.ai.network.model.report.ReportMessageRequest
import com.norlenex.ai.network.model.report.ReportStoryRequest
import com.norlenex.ai.network.model.review.CheckScoreIntroductionResp
import com.norlenex.ai.network.model.review.UserScoreRequest
import com.norlenex.ai.network.model.search.SearchRequest
import com.norlenex.ai.network.model.search.SearchResultModel
import com.norlenex.ai.network.model.settings.LanguageInfo
import com.norlenex.ai.network.model.shumei.ShuMeiCheckRequest
import com.norlenex.ai.network.model.speech.NetworkSpeechConfigResponse
import com.norlenex.ai.network.model.story.AddUserStoryRequest
import com.norlenex.ai.network.model.story.CheckUserLimitResponse
import com.norlenex.ai.network.model.story.NetworkStoryDetail
import com.norlenex.ai.network.model.story.NetworkStoryModel
import com.norlenex.ai.network.model.story.StoryPageRequest
import com.norlenex.ai.network.model.topic.NetworkSetModelTopic
import com.norlenex.ai.network.model.topic.RemoteTopicModel
import com.norlenex.ai.network.model.track.ApiTrackModel
import com.norlenex.ai.network.model.version.NetworkAppVersionCheckResponse
import com.norlenex.ai.network.model.voice.NetworkVoiceModel
import com.norlenex.ai.network.model.voice.NetworkVoiceSessionResponse
import com.norlenex.ai.network.model.voice.VoiceFeedbackRequest
import com.norlenex.ai.network.model.voice.VoiceRequest
import com.norlenex.ai.network.model.voice.VoiceSelectRequest
import com.norlenex.ai.network.model.voice.VoiceSessionRequest

import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicReference

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlin.time.toJavaDuration

import kotlinx.serialization.json.JsonObject

import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.sse.EventSourceListener

import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * The private constructor means the only way to get an instance is through create and getInstance
 * in the companion. The context is kept for the object's lifetime. It is read by each lazy client
 * on first build, by getBaseUrl on every call, and by captureIaaSession for fresh device values.
 */
class ApiService private constructor(private val context: Context) {
    companion object {
        /**
         * Holds the current ApiService and stays null until create runs. create overwrites it, so
         * a second create swaps in a fresh instance whose clients and cached proxies are built
         * anew. Code that already took a reference through getInstance keeps the old instance.
         */
        private val instance = AtomicReference<ApiService?>(null)
        /**
         * Each client's lazy initializer reads this when it runs, and captureIaaSession reads it
         * on each call. It is not read per request: a built client holds the lambda that was
         * current at build time. So setupTokenFactory must run before the first request, or
         * client, audioClient and sseClient keep the default lambda that yields no token for their
         * whole lifetime.
         */
        private var tokenFactory: () -> String? = { null }
        /**
         * Follows the same capture rule as tokenFactory: client and audioClient take the value
         * current when each is first built. sseClient never receives it, so streams do not go
         * through the logout handling.
         */
        private var onLogout: () -> Unit = {}
        /**
         * Passed to all three clients and to captureIaaSession. Replacing it after a client is
         * built does not reach that client, because the client holds the old lambda.
         */
        private var payRegionFactory: () -> String? = { null }
        /**
         * isProductionApi compares the resolved base URL with this exact string. Any variation,
         * such as an added trailing slash, counts as non-production.
         */
        const val API_URL = "https://api.service.example"
        const val API_TEST_URL = "https://api-test.service.example"

        /**
         * The three setters are plain assignments with no synchronization. Whether the built
         * clients see them depends only on their running before the first client is built.
         */
        fun setupTokenFactory(factory: () -> String?) {
            tokenFactory = factory
        }

        fun setupLogoutListener(logout: () -> Unit) {
            onLogout = logout
        }

        fun setupPayRegionFactory(factory: () -> String?) {
            payRegionFactory = factory
        }

        /**
         * When create has not run yet, requireNotNull throws IllegalArgumentException carrying the
         * message below.
         */
        fun getInstance(): ApiService {
            return requireNotNull(instance.get()) {
                "ApiService is not initialized"
            }
        }

        /**
         * Each call builds a new ApiService and stores it; nothing is done to the previous one.
         * The new instance's OkHttp clients are only built when it is first used.
         */
        fun create(context: Context) {
            instance.set(ApiService(context))
        }
    }

    /**
     * Records the base URL that cachedApiInstance was built for. getApiInstance compares it with
     * the freshly resolved URL to decide whether the cached proxy can be reused. It is volatile so
     * the lock-free fast path sees values written under apiInstanceLock.
     */
    @Volatile
    private var apiBaseUrl: String? = null

    /**
     * Counterpart of apiBaseUrl for the audio proxy, compared and written only by
     * getAudioApiInstance.
     */
    @Volatile
    private var audioApiBaseUrl: String? = null

    /**
     * Retrofit proxy bound to client and to the URL in apiBaseUrl. It is null until the first call
     * goes through getApiInstance.
     */
    @Volatile
    private var cachedApiInstance: Api? = null

    /**
     * Proxy bound to audioClient. It has no converter factory, so its methods can only use
     * Retrofit's built-in body types such as RequestBody, ResponseBody and Response wrappers of
     * them.
     */
    @Volatile
    private var cachedAudioApiInstance: Api? = null

    /**
     * Koin's inject is lazy, so the container must already hold an AppConfigModel when the first
     * client is built, the first base URL is resolved, or the first header is merged. Otherwise
     * that first access fails.
     */
    private val appConfigModel: AppConfigModel by DI.koin.inject()

    /**
     * Client for ordinary JSON calls. The five device values are computed once here, and the
     * lambdas below return these captured locals, so every request from this client carries the
     * values read at its first build. For example, a time zone or SIM change after the first
     * request is not reflected until create makes a new ApiService.
     */
    private val client by lazy {
        val visitorId = getVisitorId(context)
        val timeZoneStringModern = getTimeZoneStringModern()
        val simOpId = getSimOpId(context)
        val simOpName = getSimOpName(context)
        val likelyCountryCode = CountryDetector.getLikelyCountryCode(context)
        // Interceptors run in the order they are added: authorization, logout, common request,
        // connectivity check, then logging. Because the logger comes last, it sees the request as
        // changed by every earlier interceptor. Responses travel back through the chain in reverse
        // order. All three timeouts are 30 seconds, and callTimeout bounds the whole call,
        // including reading the response body.
        OkHttpClient.Builder()
            .callTimeout(30.toDuration(DurationUnit.SECONDS).toJavaDuration())
            .readTimeout(30.toDuration(DurationUnit.SECONDS).toJavaDuration())
            .connectTimeout(30.toDuration(DurationUnit.SECONDS).toJavaDuration())
            .addInterceptor(
                AuthorizationInterceptor(tokenFactory)
            ).addInterceptor(
                LogoutInterceptor(onLogout)
            ).addInterceptor(
                CommonRequestInterceptor(
                    appConfigModel = appConfigModel,
                    visitorIdFactory = { visitorId },
                    timeZoneFactory = { timeZoneStringModern },
                    simOpNameFactory = { simOpName },
                    simOpIdFactory = { simOpId },
                    payRegionFactory = payRegionFactory,
                    countryCodeFactory = { likelyCountryCode },
                )
            )
            .addInterceptor(NetworkConnectionInterceptor(context))
            .addInterceptor(
                HttpLoggingInterceptor { message ->
                    AppLogger.d("OkHttp") { message }
                }.apply {
                    // BODY writes full request and response bodies to AppLogger.d. To do so, the
                    // logging interceptor buffers each response body in memory.
                    level = HttpLoggingInterceptor.Level.BODY
                    // Only the logged value is masked; the real Authorization header is still sent
                    // on the wire.
                    redactHeader("Authorization")
                }
            ).let { applySSLConfig(it) }
            .build()
    }

    /**
     * Client for voice calls that return raw bodies. It has the same interceptor chain as client
     * and the same once-per-build device values. The read timeout is longer, at 60 seconds, so
     * gaps of up to a minute between received bytes are tolerated.
     */
    private val audioClient by lazy {
        val visitorId = getVisitorId(context)
        val timeZoneStringModern = getTimeZoneStringModern()
        val simOpId = getSimOpId(context)
        val simOpName = getSimOpName(context)
        val likelyCountryCode = CountryDetector.getLikelyCountryCode(context)
        OkHttpClient.Builder()
            // callTimeout 为 0 表示不限制总时长
            .callTimeout(0.toDuration(DurationUnit.SECONDS).toJavaDuration())
            .readTimeout(60.toDuration(DurationUnit.SECONDS).toJavaDuration())
            .connectTimeout(30.toDuration(DurationUnit.SECONDS).toJavaDuration())
            .addInterceptor(
                AuthorizationInterceptor(tokenFactory)
            ).addInterceptor(
                LogoutInterceptor(onLogout)
            ).addInterceptor(
                CommonRequestInterceptor(
                    appConfigModel = appConfigModel,
                    visitorIdFactory = { visitorId },
                    timeZoneFactory = { timeZoneStringModern },
                    simOpNameFactory = { simOpName },
                    simOpIdFactory = { simOpId },
                    payRegionFactory = payRegionFactory,
                    countryCodeFactory = { likelyCountryCode },
                )
            )
            .addInterceptor(NetworkConnectionInterceptor(context))
            .addInterceptor(
                HttpLoggingInterceptor { message ->
                    AppLogger.d("OkHttp") { message }
                }.apply {
                    // HEADERS instead of BODY keeps the logger from reading the audio response
                    // body to its end and holding it in memory before it is passed on.
                    level = HttpLoggingInterceptor.Level.HEADERS
                    redactHeader("Authorization")
                }
            ).let { applySSLConfig(it) }
            .build()
    }

    /**
     * Backs okSSE and differs from the other two clients in several ways. It has no logout,
     * connectivity or logging interceptor and never goes through applySSLConfig.
     * isOpenStatisticsHeader is off, and both SIM values are forced to null. Visitor id, time zone
     * and country code are still captured once. Its 60-second timeouts apply to every stream
     * opened through openSse.
     */
    private val sseClient by lazy {
        val visitorId = getVisitorId(context)
        val timeZoneStringModern = getTimeZoneStringModern()
        val likelyCountryCode = CountryDetector.getLikelyCountryCode(context)
        OkHttpClient.Builder()
            .callTimeout(60.seconds.toJavaDuration())
            .readTimeout(60.seconds.toJavaDuration())
            .connectTimeout(60.seconds.toJavaDuration())
            .addInterceptor(
                AuthorizationInterceptor(tokenFactory)
            ).addInterceptor(
                CommonRequestInterceptor(
                    appConfigModel = appConfigModel,
                    isOpenStatisticsHeader = false,
                    visitorIdFactory = { visitorId },
                    timeZoneFactory = { timeZoneStringModern },
                    simOpNameFactory = { null },
                    simOpIdFactory = { null },
                    payRegionFactory = payRegionFactory,
                    countryCodeFactory = { likelyCountryCode },
                )
            )
            .build()
    }

    /**
     * Separate monitors, so rebuilding the main proxy and rebuilding the audio proxy never wait on
     * each other.
     */
    private val apiInstanceLock = Any()
    private val audioApiInstanceLock = Any()

    /**
     * Built from sseClient on first use. Every stream opened by openSse goes through this one
     * factory, and so through sseClient and its connection pool.
     */
    private val okSSE: okhttp3.sse.EventSource.Factory by lazy {
        okhttp3.sse.EventSources.createFactory(sseClient)
    }

    /**
     * Resolved on every call, never cached here. getApiInstance, getAudioApiInstance,
     * isProductionApi, captureIaaSession and openSse therefore all follow whatever
     * DebugApiEnvironment.resolveApiBaseUrl returns for the context and config at that moment.
     */
    private fun getBaseUrl(): String {
        return DebugApiEnvironment.resolveApiBaseUrl(context, appConfigModel)
    }

    /**
     * Example: a resolved URL equal to API_URL gives true; API_TEST_URL or any other string gives
     * false.
     */
    fun isProductionApi(): Boolean = getBaseUrl() == API_URL

    /**
     * 构造当前会话的 IaaSessionApi；无 Token 时返回 null。
     * 步骤：
     *   1. tokenFactory() 取 Token，为空或空白 -> null
     *   2. 仅构造 Request 获取 mergeCommonHeaders 写入的 OkHttp Headers 对象，不发起网络请求
     *   3. createIaaSessionApi(baseUrl, headers) 返回 IaaSessionApi
     */
    fun captureIaaSession(): IaaSessionApi? {
        // A blank token, such as one made only of spaces, counts as absent, so the function
        // returns null instead of building headers around an unusable token.
        val bearer = tokenFactory()?.takeIf { it.isNotBlank() } ?: return null
        val baseUrl = getBaseUrl()
        // The time zone is read once up front. The other device values are fetched inside their
        // lambdas through getVisitorId, getSimOpName, getSimOpId and CountryDetector. These
        // headers therefore use current device state, not the values frozen inside the OkHttp
        // clients.
        val timeZoneStringModern = getTimeZoneStringModern()
        // Request.Builder.url throws IllegalArgumentException when the resolved base URL is not a
        // valid http or https URL, so a malformed URL fails here before any headers exist.
        val headers: Headers = Request.Builder()
            .url(baseUrl)
            .mergeAuthorizationHeader { bearer }
            .mergeCommonHeaders(
                appConfig = appConfigModel,
                deviceNumberFactory = { getVisitorId(context) },
                timeZoneFactory = { timeZoneStringModern },
                simOperatorNameFactory = { getSimOpName(context) },
                simOperatorIdFactory = { getSimOpId(context) },
                payRegionFactory = payRegionFactory,
                countryFactory = { CountryDetector.getLikelyCountryCode(context) },
            )
            .build()
            .headers
        return createIaaSessionApi(baseUrl, headers)
    }

    /**
     * Double-checked cache. The first check runs without a lock and returns the proxy if it was
     * built for the URL just resolved. Otherwise the same check is repeated under apiInstanceLock,
     * so concurrent callers build one proxy per URL change. Example: if resolution moves from URL
     * A to URL B, the first call afterwards finds apiBaseUrl still equal to A, takes the lock,
     * builds a proxy for B and stores it with B; later calls take the fast path again.
     */
    private fun getApiInstance(): Api {
        val baseUrl = getBaseUrl()
        cachedApiInstance?.takeIf { apiBaseUrl == baseUrl }?.let { return it }
        return synchronized(apiInstanceLock) {
            // return@synchronized leaves only the lambda and yields a proxy that another thread
            // stored for the same URL while this one waited for the lock.
            cachedApiInstance?.takeIf { apiBaseUrl == baseUrl }?.let { return@synchronized it }
            // The same client is reused for every base URL; only the Retrofit proxy is rebuilt.
            // The converter uses globalJson, so request and response models are encoded and
            // decoded with its settings and the UTF-8 JSON media type.
            val newInstance = Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(globalJson.asConverterFactory("application/json; charset=UTF8".toMediaType()))
                .build().create(Api::class.java)
            // The URL is stored together with the proxy so that later fast-path checks can match
            // the two.
            apiBaseUrl = baseUrl
            cachedApiInstance = newInstance
            newInstance
        }
    }

    /**
     * Same caching scheme as getApiInstance, but with its own lock and fields, so the audio proxy
     * is rebuilt independently of the main one when the base URL changes.
     */
    private fun getAudioApiInstance(): Api {
        val baseUrl = getBaseUrl()
        cachedAudioApiInstance?.takeIf { audioApiBaseUrl == baseUrl }?.let { return it }
        return synchronized(audioApiInstanceLock) {
            cachedAudioApiInstance?.takeIf { audioApiBaseUrl == baseUrl }?.let { return@synchronized it }
            // No converter factory is added here. That is why voiceChat serializes its request
            // into a RequestBody by hand and the voice methods return ResponseBody or Response
            // values.
            val newInstance = Retrofit.Builder()
                .client(audioClient)
                .baseUrl(baseUrl)
                .build()
                .create(Api::class.java)
            audioApiBaseUrl = baseUrl
            cachedAudioApiInstance = newInstance
            newInstance
        }
    }

    /**
     * Used only by client and audioClient. When appConfigModel.debug is false, the builder comes
     * back untouched and OkHttp's default TLS setup applies. In debug builds it installs an
     * explicit socket factory backed by the platform's default trust store. If any step throws,
     * the error is logged and the builder is returned without a custom factory, so the client is
     * still built.
     */
    private fun applySSLConfig(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        if (appConfigModel.debug) {
            // 调试包使用系统默认的服务端证书校验
            try {
                val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                // Passing a null KeyStore makes the factory load the system's default trusted
                // certificates.
                trustManagerFactory.init(null as KeyStore?)
                // first() throws NoSuchElementException when the factory offers no
                // X509TrustManager. The catch below turns that into a log entry.
                val trustManager = trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
                val sslContext = SSLContext.getInstance("TLS")
                // A null key-manager argument means no client certificate is presented during the
                // handshake.
                sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
                val sslSocketFactory = sslContext.socketFactory
                // OkHttp takes the trust manager together with the socket factory. Both come from
                // the same setup above, so they match.
                builder.sslSocketFactory(sslSocketFactory, trustManager)
            } catch (e: Exception) {
                // Logged with an empty message text; the detail is carried by the exception
                // itself.
                AppLogger.e("ApiService", e) { "" }
            }
        }
        return builder
    }


    /**
     * Like the other one-line wrappers below, it resolves the proxy on each call, so a base URL
     * change between two calls is honored. The decoded ApiResponse is returned unchanged. Under
     * Retrofit's suspend handling, a non-2xx status surfaces as HttpException and a network
     * failure as IOException. Both propagate to the caller, as do errors raised by the
     * interceptors.
     */
    suspend fun login(loginRequest: LoginRequest): ApiResponse<UserInfoResult> =
        getApiInstance().login(loginRequest)

    suspend fun getUserInfo(): ApiResponse<UserInfoResult> =
        getApiInstance().getUserInfo()

    suspend fun getLanguageList(): ApiResponse<List<LanguageInfo>> =
        getApiInstance().getLanguageList()

    suspend fun setLanguageSettings(languageId: String): ApiResponse<Boolean> =
        getApiInstance().setLanguageSettings(languageId)

    suspend fun getVoiceMsgStatus(): ApiResponse<Boolean> =
        getApiInstance().getVoiceMsgStatus()

    suspend fun setReceiveVoice(status: Boolean): ApiResponse<Boolean> =
        getApiInstance().setReceiveVoice(status)

    suspend fun getRandomUsername(): ApiResponse<String> =
        getApiInstance().getRandomUsername()

    suspend fun deleteUser(): ApiResponse<Boolean> =
        getApiInstance().deleteUser()

    suspend fun cancelUserDeletion(): ApiResponse<Boolean> =
        getApiInstance().cancelUserDeletion()

    /**
     * Returns raw JsonObject entries, so decoding each config into a typed model is up to the
     * caller.
     */
    suspend fun getConfigList(type: Int): ApiResponse<List<JsonObject>> =
        getApiInstance().getConfigList(type)

    suspend fun getConfig(type: Int): ApiResponse<JsonObject> =
        getApiInstance().getConfig(type)

    /**
     * The list is sent as a single comma-joined string. Example: types [1, 5, 9] become "1,5,9".
     */
    suspend fun getMultiConfig(types: List<Int>): ApiResponse<List<ConfigWrapperModel>> {
        return getApiInstance().getMultiConfig(types.joinToString(","))
    }

    suspend fun abConfig(timing: Int): ApiResponse<AbTestBean> =
        getApiInstance().abConfig(timing)

    suspend fun checkShowModelSelectPopup(dialogueId: String): ApiResponse<CommonBooleanResult> =
        getApiInstance().checkShowModelSelectPopup(dialogueId)

    suspend fun checkVipModelTopicPopup(): ApiResponse<NetworkUserModelTopicPopupModel> =
        getApiInstance().checkVipModelTopicPopup()

    suspend fun checkVipModelTopicSave(): ApiResponse<CommonBooleanResult> =
        getApiInstance().checkVipModelTopicSave()

    suspend fun getRenewalRemind(): ApiResponse<Boolean> =
        getApiInstance().getRenewalRemind()

    suspend fun checkMonthsLimitTimeOffer(): ApiResponse<LimitedOfferResponse> =
        getApiInstance().checkMonthsLimitTimeOffer()

    suspend fun getActionWhenFreeRoundsExhausted(): ApiResponse<ActionWhenFreeRoundsExhaustedVO> =
        getApiInstance().getActionWhenFreeRoundsExhausted()

    suspend fun checkOrUpdateShowSlideCardGuide(): ApiResponse<Boolean> =
        getApiInstance().checkOrUpdateShowSlideCardGuide()

    suspend fun downgradeDeviceCheck(): ApiResponse<Unit> =
        getApiInstance().downgradeDeviceCheck()

    /**
     * dialogueId defaults to null and comes before a required parameter, so a caller that omits it
     * must pass needBotAvatar by name. Both values are packed into CheckScoreIntroductionRequest.
     */
    suspend fun checkScoreIntroduction(
        dialogueId: String? = null,
        needBotAvatar: Boolean,
    ): ApiResponse<CheckScoreIntroductionResp> =
        getApiInstance().checkScoreIntroduction(CheckScoreIntroductionRequest(dialogueId, needBotAvatar))

    suspend fun submitUserScore(request: UserScoreRequest): ApiResponse<Boolean> =
        getApiInstance().submitUserScore(request)

    /**
     * The flag is wrapped in IntimacyTipsRequest before sending. getIntimacyTipsStatus reads the
     * stored state back.
     */
    suspend fun intimacyTips(action: Boolean): ApiResponse<CommonBooleanResult> =
        getApiInstance().intimacyTips(IntimacyTipsRequest(action))

    suspend fun getIntimacyTipsStatus(): ApiResponse<CommonBooleanResult> =
        getApiInstance().getIntimacyTipsStatus()

    /**
     * Same pattern as intimacyTips: the flag is wrapped in ChatMessageRevealRequest, and
     * getChatMessageRevealStatus reads the stored state back.
     */
    suspend fun chatMessageReveal(action: Boolean): ApiResponse<CommonBooleanResult> =
        getApiInstance().chatMessageReveal(ChatMessageRevealRequest(action))

    suspend fun getChatMessageRevealStatus(): ApiResponse<CommonBooleanResult> =
        getApiInstance().getChatMessageRevealStatus()

    /**
     * The enum's value is sent, not the enum itself. The payload type is nullable, so a successful
     * response may carry no fatigue model.
     */
    suspend fun checkPopupFatigue(type: NetworkPopupFatigueEnum): ApiResponse<NetworkFatigueShowModel?> =
        getApiInstance().checkPopupFatigue(type.value)

    /**
     * Only the dialogue id is sent, wrapped in SaveModelGroupPopupRequest.
     */
    suspend fun saveModelGroupPopup(dialogueId: String): ApiResponse<CommonBooleanResult> =
        getApiInstance().saveModelGroupPopup(SaveModelGroupPopupRequest(dialogueId))

    suspend fun saveUserProfile(userProfileRequest: UserProfileRequest): ApiResponse<ProfileV2Response> =
        getApiInstance().saveUserProfile(userProfileRequest)

    suspend fun chatGuideComplete(req: ChatGuideCompleteReq): ApiResponse<ChatGuideCompleteResponse> =
        getApiInstance().chatGuideComplete(req)

    suspend fun sendCode(sendCodeRequest: SendCodeRequest): ApiResponse<Boolean> =
        getApiInstance().sendCode(sendCodeRequest)

    suspend fun verifyCode(verifyCodeRequest: VerifyCodeRequest): ApiResponse<ValidEmailResult> =
        getApiInstance().verifyCode(verifyCodeRequest)

    suspend fun resetPassword(resetPswdRequest: ResetPswdRequest): ApiResponse<Boolean> =
        getApiInstance().resetPassword(resetPswdRequest)

    suspend fun getDdlBotList(request: DdlBotListRequest): ApiResponse<PageModel<NetworkBotModel>> =
        getApiInstance().getDdlBotList(request)

    suspend fun getUserTargetShow(request: HomeChatListRequest): ApiResponse<PageModel<NetworkBotModel>> =
        getApiInstance().getUserTargetShow(request)

    suspend fun getBotGroupByScore(request: HomeChatListRequest): ApiResponse<PageModel<NetworkBotModel>> =
        getApiInstance().getBotGroupByScore(request)

    suspend fun getBotBottom(request: HomeChatListRequest): ApiResponse<PageModel<NetworkBotModel>> =
        getApiInstance().getBotBottom(request)

    suspend fun addBotExposure(botId: String): ApiResponse<Boolean> =
        getApiInstance().addBotExposure(botId)

    suspend fun getDiscoverBanners(): ApiResponse<List<AdminBannerPO>> =
        getApiInstance().getDiscoverBanners()

    suspend fun pageQueryBotInfo(request: DiscoverBotRequest): ApiResponse<PageModel<NetworkBotModel>> =
        getApiInstance().pageQueryBotInfo(request)

    suspend fun checkShowDiscoverFilterGuide(): ApiResponse<Boolean> =
        getApiInstance().checkShowDiscoverFilterGuide()

    suspend fun markUsedDiscoverFilter(): ApiResponse<Boolean> =
        getApiInstance().markUsedDiscoverFilter()

    suspend fun postLimitTimeOffer(offerType: String): ApiResponse<Unit> =
        getApiInstance().postLimitTimeOffer(offerType)

    suspend fun getDiscoverBotCategories(): ApiResponse<NetworkDiscoverBotCategoryResponse> =
        getApiInstance().getDiscoverBotCategories()

    suspend fun getGenderOptions(): ApiResponse<List<GenderOption>> =
        getApiInstance().getGenderOptions()

    suspend fun getAvatarStylesV1(): ApiResponse<List<NetworkAvatarStyleModel>> =
        getApiInstance().getAvatarStylesV1()

    suspend fun getAvatarDescription(): ApiResponse<List<DescriptionVO>> =
        getApiInstance().getAvatarDescription()

    suspend fun generateAvatar(request: AvatarGenerateRequest): ApiResponse<AvatarGenerateResponse> =
        getApiInstance().generateAvatar(request)

    suspend fun initBot(): ApiResponse<BotInitResponse> =
        getApiInstance().initBot()

    suspend fun getGenerateDetails(request: GetGenerateDetailsRequest): ApiResponse<NetworkGenerateDetailsResponse> =
        getApiInstance().getGenerateDetails(request)

    /**
     * The caller builds the multipart part, including its form name and content type. It is
     * forwarded as is through the JSON proxy.
     */
    suspend fun uploadFile(filePart: MultipartBody.Part): ApiResponse<String> =
        getApiInstance().uploadFile(filePart)

    suspend fun checkUserCreate(): ApiResponse<NetworkBotCreateCheck> =
        getApiInstance().checkUserCreate()

    suspend fun updateBot(request: BotInfoRequest): ApiResponse<BotInitResponse> =
        getApiInstance().updateBot(request)

    suspend fun isCanGenAvatarForFree(): ApiResponse<Boolean> =
        getApiInstance().isCanGenAvatarForFree()

    suspend fun avatarPromptInspire(request: AvatarPromptInspireRequest): ApiResponse<NetworkAvatarPromptInspireResponse> =
        getApiInstance().avatarPromptInspire(request)

    /**
     * Both strings are passed as separate arguments; how they are placed in the request is set by
     * the Api interface.
     */
    suspend fun checkPersonalityTag(personality: String, botId: String): ApiResponse<Boolean> =
        getApiInstance().checkPersonalityTag(personality, botId)

    suspend fun checkPersonalityPrompt(request: PersonalityPromptVO): ApiResponse<Boolean> =
        getApiInstance().checkPersonalityPrompt(request)

    suspend fun getUserCreateBotVoiceList(): ApiResponse<List<NetworkVoiceModel>> =
        getApiInstance().getUserCreateBotVoiceList()

    suspend fun getPersonalityTags(): ApiResponse<List<CreateBotListTagVO>> =
        getApiInstance().getPersonalityTags()

    suspend fun personalityInspire(request: PersonalityInspireRequest): ApiResponse<PersonalityPromptVO> =
        getApiInstance().personalityInspire(request)

    suspend fun getMyCharactersPreview(): ApiResponse<List<NetworkBotModel>> =
        getApiInstance().getMyCharactersPreview()

    suspend fun unlockRare(request: UnlockRareRequest): ApiResponse<RareImageResp> =
        getApiInstance().unlockRare(request)

    suspend fun getUserDialogues(request: UserDialoguesRequest): ApiResponse<PageModel<NetworkUserDialogueModel>> =
        getApiInstance().getUserDialogues(request)

    suspend fun deleteUserDialogue(dialogueId: String): ApiResponse<Boolean> =
        getApiInstance().deleteUserDialogue(dialogueId)

    suspend fun v1EnterDialogue(request: EnterDialogueRequest): ApiResponse<NetworkEnterDialogModel> =
        getApiInstance().v1EnterDialogue(request)

    /**
     * The dialogue id is wrapped in ExitDialogueRequest. The payload is Unit, so only the response
     * envelope carries meaning.
     */
    suspend fun v1ExitDialogue(dialogueId: String): ApiResponse<Unit> =
        getApiInstance().v1ExitDialogue(ExitDialogueRequest(dialogueId))

    suspend fun v1ChatHistory(request: ChatHistoryRequest): ApiResponse<List<NetworkItemChatHistoryModel>> =
        getApiInstance().v1ChatHistory(request)

    suspend fun isAllowSend(): ApiResponse<IsAllowSendResponse> =
        getApiInstance().isAllowSend()

    suspend fun getSendMsgPermit(): ApiResponse<NetworkSendMsgPermit> =
        getApiInstance().getSendMsgPermit()

    suspend fun checkBotUnlockImage(botId: String): ApiResponse<Boolean> =
        getApiInstance().checkBotUnlockImage(botId)

    suspend fun unlockSelfie(request: UnlockSelfieRequest): ApiResponse<UnlockSelfieResponse> =
        getApiInstance().unlockSelfie(request)

    suspend fun unlockSingleImg(request: UnlockSingleImgRequest): ApiResponse<UnlockSelfieResponse> =
        getApiInstance().unlockSingleImg(request)

    suspend fun text2Image(request: Text2ImageRequest): ApiResponse<NetworkText2ImageModel> =
        getApiInstance().text2Image(request)

    suspend fun unlockVideo(messageId: String): ApiResponse<NetworkUnlockVideoModel> =
        getApiInstance().unlockVideo(messageId)

    /**
     * Returns the same NetworkUnlockVideoModel type as unlockVideo, keyed by the same message id.
     */
    suspend fun getVideoCoins(messageId: String): ApiResponse<NetworkUnlockVideoModel> =
        getApiInstance().getVideoCoins(messageId)

    suspend fun text2Audio(request: Text2AudioRequest): ApiResponse<String> =
        getApiInstance().text2Audio(request)

    suspend fun getGeneratedMessage(chatId: String): ApiResponse<List<NetworkGenerateMessageModel>> =
        getApiInstance().getGeneratedMessage(chatId)

    suspend fun getRegenerateList(messageId: String): ApiResponse<List<NetworkItemChatHistoryModel>> =
        getApiInstance().getRegenerateList(messageId)

    suspend fun reportRegenerateBattleEvent(request: RegenerateBattleEventRequest): ApiResponse<Unit> =
        getApiInstance().reportRegenerateBattleEvent(request)

    suspend fun chooseMessage(request: ChooseMessageRequest): ApiResponse<Boolean> =
        getApiInstance().chooseMessage(request)

    suspend fun rewind(request: RewindRequest): ApiResponse<Boolean> =
        getApiInstance().rewind(request)

    suspend fun editBotMessage(request: EditBotMessageRequest): ApiResponse<NetworkItemChatHistoryModel> =
        getApiInstance().editBotMessage(request)

    suspend fun botVoiceGreeting(botId: String): ApiResponse<String> =
        getApiInstance().botVoiceGreeting(botId)

    suspend fun getUserModelTopicList(): ApiResponse<List<RemoteTopicModel>> =
        getApiInstance().getUserModelTopicList()

    suspend fun setUserModelTopic(topicId: String): ApiResponse<NetworkSetModelTopic> =
        getApiInstance().setUserModelTopic(topicId)

    suspend fun getStoryPage(request: StoryPageRequest): ApiResponse<PageModel<NetworkStoryModel>> =
        getApiInstance().getStoryPage(request)

    suspend fun checkUserLimit(): ApiResponse<CheckUserLimitResponse> =
        getApiInstance().checkUserLimit()

    suspend fun addUserStory(request: AddUserStoryRequest): ApiResponse<NetworkStoryDetail> =
        getApiInstance().addUserStory(request)

    suspend fun deleteUserStory(storyId: String): ApiResponse<CommonBooleanResult> =
        getApiInstance().deleteUserStory(storyId)

    /**
     * The scene enum is sent as its value. The defaults ask for the first page of 20 with no
     * lastMaxId. Example: the third page at the same size is page = 3, pageSize = 20.
     */
    suspend fun getNotificationList(
        scene: NotificationScene,
        lastMaxId: String? = null,
        page: Int = 1,
        pageSize: Int = 20,
    ): ApiResponse<PageModel<NetworkNotificationModel>> =
        getApiInstance().getNotificationList(
            scene = scene.value,
            lastMaxId = lastMaxId,
            page = page,
            pageSize = pageSize,
        )

    suspend fun hasUnreadNotification(): ApiResponse<Boolean> =
        getApiInstance().hasUnreadNotification()

    suspend fun hasUnreadDialogueCount(): ApiResponse<Int> =
        getApiInstance().hasUnreadDialogueCount()

    /**
     * rootCode is typed as Byte, so callers must convert from Int, for example with toByte().
     */
    suspend fun getNotificationBadge(rootCode: Byte): ApiResponse<NetworkNotificationBadgeResponse> =
        getApiInstance().getNotificationBadge(rootCode)

    suspend fun getNotificationDetail(notificationId: String): ApiResponse<NetworkNotificationDetailModel> =
        getApiInstance().getNotificationDetail(notificationId)

    suspend fun getAmount(): ApiResponse<RemoteCoinModel> =
        getApiInstance().getAmount()

    suspend fun getDailyBonus(): ApiResponse<NetworkDailyBonusResponse> =
        getApiInstance().getDailyBonus()

    /**
     * Sends the action enum's value, as checkPopupFatigue does.
     */
    suspend fun dailyCoinsSignin(type: DailyBonusActionType): ApiResponse<CommonBooleanResult> =
        getApiInstance().dailyCoinsSignin(type.value)

    suspend fun getActivityFreeCoinsStatus(): ApiResponse<CommonBooleanResult> =
        getApiInstance().getActivityFreeCoinsStatus()

    suspend fun getActivityList(activityType: String): ApiResponse<ActivityListVo> =
        getApiInstance().getActivityList(activityType)

    suspend fun getMissionList(): ApiResponse<List<NetworkMissionResponse>> =
        getApiInstance().getMissionList()

    suspend fun claimMission(code: Int): ApiResponse<Boolean> =
        getApiInstance().claimMission(code)

    suspend fun isNeedShowDailyCoinsSignin(): ApiResponse<NetworkDailyBonusResponse> =
        getApiInstance().isNeedShowDailyCoinsSignin()

    suspend fun obtainCoins(type: String): ApiResponse<Boolean> =
        getApiInstance().obtainCoins(type)

    suspend fun canWatchIaaAd(request: IaaCanWatchAdRequest): ApiResponse<IaaCanWatchAdVO> =
        getApiInstance().canWatchIaaAd(request)

    suspend fun generateIaaId(request: IaaGenerateIdRequest): ApiResponse<IaaGenerateIdVO> =
        getApiInstance().generateIaaId(request)

    suspend fun getIaaWatchStatus(iaaId: String): ApiResponse<IaaWatchStatusVO> =
        getApiInstance().getIaaWatchStatus(iaaId)

    suspend fun reportWatched(request: IaaReportWatchedRequest): ApiResponse<IaaReportWatchedVO> =
        getApiInstance().reportWatched(request)

    suspend fun getUmpConfig(): ApiResponse<IaaUmpConfigVO> =
        getApiInstance().getUmpConfig()

    suspend fun getVipInfo(): ApiResponse<NetworkMicroUserInfoResponse> =
        getApiInstance().getVipInfo()

    suspend fun getCoinChannelCounts(): ApiResponse<List<NetworkCoinChannelCount>> =
        getApiInstance().getCoinChannelCounts()

    suspend fun reportAdjustAttribution(request: AdjustAttributionRequest): ApiResponse<Boolean> =
        getApiInstance().reportAdjustAttribution(request)

    suspend fun getVipInfoV2(): ApiResponse<NetworkVipInfoResponse> =
        getApiInstance().getVipInfoV2()

    suspend fun getCoinsAbTestGroupInfo(): ApiResponse<CommonBooleanResult> =
        getApiInstance().getCoinsAbTestGroupInfo()

    suspend fun getIntimacyUpgradeConfig(intimacyGrade: Int): ApiResponse<IntimacyUpgradeConfig> =
        getApiInstance().getIntimacyUpgradeConfig(intimacyGrade)

    /**
     * lockDialogueIntimacy sends the dialogue and grade as separate arguments.
     * unlockDialogueIntimacy below needs only the dialogue id.
     */
    suspend fun lockDialogueIntimacy(dialogueId: String, intimacyGrade: Int): ApiResponse<Boolean> =
        getApiInstance().lockDialogueIntimacy(dialogueId, intimacyGrade)

    suspend fun unlockDialogueIntimacy(dialogueId: String): ApiResponse<Boolean> =
        getApiInstance().unlockDialogueIntimacy(dialogueId)

    suspend fun getDialogueIntimacy(dialogueId: String): ApiResponse<DialogueIntimacyResponse> =
        getApiInstance().getDialogueIntimacy(dialogueId)

    suspend fun upgradeIntimacy(request: IntimacyUpgradeRequest): ApiResponse<IntimacyUpgradeResponse> =
        getApiInstance().upgradeIntimacy(request)

    suspend fun getIntimacyTasks(dialogueId: String): ApiResponse<List<NetworkIntimacyTaskModel>> =
        getApiInstance().getIntimacyTasks(dialogueId)

    suspend fun getIntimacyGifts(dialogueId: String): ApiResponse<List<NetworkIntimacyGiftModel>> =
        getApiInstance().getIntimacyGifts(dialogueId)

    /**
     * The two ids are wrapped into NetworkBuyGiftRequest in this order: dialogue first, then gift.
     */
    suspend fun buyGift(dialogueId: String, giftId: String): ApiResponse<NetworkBuyGiftResponse> =
        getApiInstance().buyGift(NetworkBuyGiftRequest(dialogueId, giftId))

    suspend fun reportMessage(request: ReportMessageRequest): ApiResponse<Boolean> =
        getApiInstance().reportMessage(request)

    suspend fun reportBot(request: ReportBotRequest): ApiResponse<Boolean> =
        getApiInstance().reportBot(request)

    suspend fun reportContent(request: ReportContentRequest): ApiResponse<Boolean> =
        getApiInstance().reportContent(request)

    suspend fun reportStory(request: ReportStoryRequest): ApiResponse<Boolean> =
        getApiInstance().reportStory(request)

    suspend fun messageFeedback(request: MessageFeedbackRequest): ApiResponse<Boolean> =
        getApiInstance().messageFeedback(request)

    suspend fun getLanguageReportSceneInfo(scene: String): ApiResponse<List<NetworkLanguageReportSceneInfoModel>> =
        getApiInstance().getLanguageReportSceneInfo(scene)

    suspend fun getGoodsList(request: GoodsListRequest): ApiResponse<List<NetworkGoodsResponseModel>> =
        getApiInstance().getGoodsList(request)

    suspend fun getGoodsListNew(request: GoodsListRequest): ApiResponse<List<NetworkGoodsResponseModel>> =
        getApiInstance().getGoodsListNew(request)

    suspend fun getCoinsPurchaseMonthsGift(request: GoodsListRequest): ApiResponse<Int> =
        getApiInstance().getCoinsPurchaseMonthsGift(request)

    /**
     * The payload type is nullable, so a successful response may carry no discounted goods item.
     */
    suspend fun getDiscountGood(request: DiscountGoodRequest): ApiResponse<NetworkGoodsResponseModel?> =
        getApiInstance().getDiscountGood(request)

    suspend fun getRenewPopupDiscountGood(): ApiResponse<RenewPopupDiscountResponseModel> =
        getApiInstance().getRenewPopupDiscountGood()

    suspend fun postRenewPopupExposure(request: ExposureReportRequest): ApiResponse<Unit> =
        getApiInstance().postRenewPopupExposure(request)

    suspend fun getBotImagesPurchaseInfo(botId: String): ApiResponse<NetworkBotImagesPurchaseInfo> =
        getApiInstance().getBotImagesPurchaseInfo(botId)

    suspend fun getPurchaseConfirm(request: PurchaseConfirmRequest): ApiResponse<Boolean> =
        getApiInstance().getPurchaseConfirm(request)

    suspend fun getPurchasePre(request: PurchasePreRequest): ApiResponse<PurchasePreResponse> =
        getApiInstance().getPurchasePre(request)

    suspend fun checkSubscription(request: SubscriptionCheckRequest): ApiResponse<Boolean> =
        getApiInstance().checkSubscription(request)

    suspend fun googleRestoreCheck(request: GoogleRestoreRequest): ApiResponse<GoogleRestoreRequest> =
        getApiInstance().googleRestoreCheck(request)

    suspend fun googleRestore(request: GoogleRestoreRequest): ApiResponse<Boolean> =
        getApiInstance().googleRestore(request)

    suspend fun getDressUpItems(request: DressUpIndexRequest): ApiResponse<List<NetworkDressUpItem>> =
        getApiInstance().getDressUpItems(request)

    suspend fun getDressUpDetail(dialogueId: String): ApiResponse<DressUpDetailResponse> =
        getApiInstance().getDressUpDetail(dialogueId)

    suspend fun purchaseDressUpItem(request: DressUpPurchaseRequest): ApiResponse<DressUpPurchaseResponse> =
        getApiInstance().purchaseDressUpItem(request)

    suspend fun bindDressUpItem(request: DressUpBindRequest): ApiResponse<Boolean> =
        getApiInstance().bindDressUpItem(request)

    suspend fun trialDressUp(request: DressUpTrialRequest): ApiResponse<DressUpTrialResponse> =
        getApiInstance().trialDressUp(request)

    suspend fun trialDressUpThanks(request: DressUpTrialThanksRequest): ApiResponse<List<NetworkItemChatHistoryModel>> =
        getApiInstance().trialDressUpThanks(request)

    suspend fun getDressUpRefundInfo(botId: String): ApiResponse<NetworkDressUpRefundModel> =
        getApiInstance().getDressUpRefundInfo(botId)

    suspend fun claimDressUpRefund(request: DressUpRefundRequest): ApiResponse<Boolean> =
        getApiInstance().claimDressUpRefund(request)

    /**
     * Defaults ask for the first page of 20 characters.
     */
    suspend fun getUserCharacter(
        page: Int = 1,
        pageSize: Int = 20,
    ): ApiResponse<PageModel<NetworkBotModel>> =
        getApiInstance().getUserCharacter(page, pageSize)

    suspend fun deleteUserCharacter(request: DeleteUserCharacterRequest): ApiResponse<Boolean> =
        getApiInstance().deleteUserCharacter(request)

    suspend fun getSearchKeywords(): ApiResponse<List<String>> =
        getApiInstance().getSearchKeywords()

    suspend fun search(request: SearchRequest): ApiResponse<PageModel<SearchResultModel>> =
        getApiInstance().search(request)

    suspend fun getSearchRecommendations(): ApiResponse<List<SearchResultModel>> =
        getApiInstance().getSearchRecommendations()

    suspend fun checkAppVersion(
        version: String,
    ): ApiResponse<NetworkAppVersionCheckResponse> =
        getApiInstance().checkAppVersion(version)

    suspend fun saveVoiceSelect(request: VoiceSelectRequest): ApiResponse<CommonBooleanResult> =
        getApiInstance().saveVoiceSelect(request)

    suspend fun voiceSession(request: VoiceSessionRequest): ApiResponse<NetworkVoiceSessionResponse> =
        getApiInstance().voiceSession(request)

    /**
     * Serialized by hand because the audio proxy has no converter. The returned ResponseBody is
     * open and owned by the caller, who must close it; otherwise the underlying connection is not
     * released.
     */
    suspend fun voiceChat(request: VoiceRequest): ResponseBody {
        val jsonString = globalJson.encodeToString(VoiceRequest.serializer(), request)

        // 构造 JSON 请求体
        val requestBody = jsonString.toRequestBody("application/json".toMediaType())

        return getAudioApiInstance().voiceChat(requestBody)
    }

    suspend fun voiceChatPCM(request: VoiceRequest): ResponseBody {
        // Unlike voiceChat, the request fields are passed as separate arguments and the call
        // yields a Retrofit Response, so the status is checked here rather than by Retrofit.
        val response = getAudioApiInstance().voiceChatPCM(request.dialogueId, request.textMsg, request.token, request.traceId)
        // Example: a 2xx with a body returns that body for the caller to read and close. A 2xx
        // with no body throws "Empty response body". A non-2xx throws text built from the status,
        // such as "API error: 503 Service Unavailable".
        return if (response.isSuccessful) {
            response.body() ?: throw Exception("Empty response body")
        } else {
            throw Exception("API error: ${response.code()} ${response.message()}")
        }
    }

    /**
     * Runs over sseClient, not audioClient, and returns once the stream is started. Events reach
     * the listener on OkHttp's threads, not in the calling coroutine.
     */
    suspend fun voiceChatStream(request: VoiceRequest, listener: okhttp3.sse.EventSourceListener) {
        val jsonStr = globalJson.encodeToString(VoiceRequest.serializer(), request)
        openSse("/v1/chat/voice", jsonStr, listener)
    }

    suspend fun voiceFeedback(request: VoiceFeedbackRequest): ApiResponse<Boolean> =
        getApiInstance().voiceFeedback(request)

    suspend fun intimacyUpgradeHintMessage(request: IntimacyUpgradeHintMessageRequest): ApiResponse<List<NetworkItemChatHistoryModel>> =
        getApiInstance().intimacyUpgradeHintMessage(request)

    suspend fun modeSwitchDeliveryMessage(request: ModeSwitchDeliveryMessageRequest): ApiResponse<List<NetworkItemChatHistoryModel>> =
        getApiInstance().modeSwitchDeliveryMessage(request)

    suspend fun getSpeechConfig(): ApiResponse<NetworkSpeechConfigResponse> =
        getApiInstance().getSpeechConfig()

    suspend fun bindPushToken(request: PushTokenBindRequest): ApiResponse<Boolean> =
        getApiInstance().bindPushToken(request)

    /**
     * Both tracking calls convert the model with toJsonObject first, so the body is whatever that
     * conversion produces.
     */
    suspend fun clickNoLogin(trackModel: ApiTrackModel): ApiResponse<String> = getApiInstance().clickNoLogin(trackModel.toJsonObject())

    suspend fun click(trackModel: ApiTrackModel): ApiResponse<String> = getApiInstance().click(trackModel.toJsonObject())

    suspend fun checkHeadImage(request: ShuMeiCheckRequest): ApiResponse<Boolean> = getApiInstance().checkHeadImage(request)

    private fun openSse(url: String, body: String, listener: EventSourceListener) {
        val request = Request.Builder()
            .url(getBaseUrl() + url)
            .header("Accept", "text/event-stream")
            .post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        // The EventSource returned here is dropped. A caller that needs to cancel a stream must
        // use the EventSource handed to its listener callbacks.
        okSSE.newEventSource(request, listener)
    }

    /**
     * Not a suspend function, unlike voiceChatStream and regenerateStreamChat. All three only
     * start the stream and return at once.
     */
    fun sendMessage(request: ChatRequestModel, listener: EventSourceListener) {
        val jsonStr = globalJson.encodeToString(ChatRequestModel.serializer(), request)
        openSse("/v1/chat/stream", jsonStr, listener)
    }

    /**
     * Uses the same openSse path as sendMessage, with the regenerate model serialized by
     * globalJson.
     */
    suspend fun regenerateStreamChat(request: RegenerateRequestModel, listener: EventSourceListener) {
        val jsonStr = globalJson.encodeToString(RegenerateRequestModel.serializer(), request)
        openSse("/v1/chat/regenerateStreamChatV2", jsonStr, listener)
    }

    suspend fun getTexts(request: GetTextsRequest): ApiResponse<List<I18nTextModel>> =
        getApiInstance().getTexts(request)

    suspend fun log(request: LogRequest): ApiResponse<Boolean> =
        getApiInstance().log(request)

    suspend fun serverInit(request: ServerInitRequest): ApiResponse<CommonBooleanResult> =
        getApiInstance().serverInit(request)

    /**
     * When no ssid is given, null is passed through to the Api call.
     */
    suspend fun initSsid(ssid: String? = null): ApiResponse<CommonBooleanResult> =
        getApiInstance().initSsid(ssid)

    /**
     * anchorId defaults to null and limit to 20; both are passed straight to the Api call.
     */
    suspend fun getFeedList(anchorId: String? = null, limit: Int = 20): ApiResponse<FeedListResponse> =
        getApiInstance().getFeedList(anchorId, limit)

    /**
     * Only feedId is required; the comment id and anchor default to null and the limit to 20.
     */
    suspend fun getFeedDetail(
        feedId: String,
        commentId: String? = null,
        anchorId: String? = null,
        limit: Int = 20,
    ): ApiResponse<FeedDetailResponse> =
        getApiInstance().getFeedDetail(feedId, commentId, anchorId, limit)

    suspend fun postFeedLike(request: FeedLikeRequest): ApiResponse<FeedLikeResponse> =
        getApiInstance().postFeedLike(request)

    suspend fun postFeedComment(request: FeedCommentRequest): ApiResponse<FeedCommentResponse> =
        getApiInstance().postFeedComment(request)

    suspend fun deleteFeedComment(commentId: String): ApiResponse<CommonBoolean> =
        getApiInstance().deleteFeedComment(commentId)

    suspend fun postFeedUnlock(request: FeedUnlockRequest): ApiResponse<FeedUnlockResponse> =
        getApiInstance().postFeedUnlock(request)

    suspend fun postFeedReport(request: FeedReportRequest): ApiResponse<CommonBoolean> =
        getApiInstance().postFeedReport(request)

    suspend fun postFeedNotInterested(request: FeedNotInterestedRequest): ApiResponse<Unit> =
        getApiInstance().postFeedNotInterested(request)

    /**
     * Same anchor and limit defaults as getFeedList, applied to the feed notification list.
     */
    suspend fun getFeedNotificationList(
        anchorId: String? = null,
        limit: Int = 20,
    ): ApiResponse<FeedNotificationListResponse> =
        getApiInstance().getFeedNotificationList(anchorId, limit)

    suspend fun postFeedNotificationRead(request: FeedNotificationReadRequest): ApiResponse<CommonBoolean> =
        getApiInstance().postFeedNotificationRead(request)

    suspend fun getFeedTabBadge(): ApiResponse<FeedBadgeResponse> =
        getApiInstance().getFeedTabBadge()

    suspend fun getFeedNotificationBadge(): ApiResponse<FeedBadgeResponse> =
        getApiInstance().getFeedNotificationBadge()

    /**
     * Ends the wrapper list; like the other feed calls, it resolves the JSON proxy at call time.
     */
    suspend fun getFeedStage(): ApiResponse<FeedStageResponse> =
        getApiInstance().getFeedStage()
}
