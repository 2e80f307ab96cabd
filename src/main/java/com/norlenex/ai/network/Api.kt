/*
 * Declares the Retrofit service for the app's backend, where each suspend method maps to one HTTP
 * endpoint and Retrofit builds the implementation at runtime from the annotations. Arguments
 * travel as JSON bodies, query strings, path segments, form fields or one multipart part,
 * depending on how each parameter is annotated. Nearly every method returns ApiResponse<T>, so the
 * JSON body is parsed into that wrapper and callers read the payload from it; voiceChat and
 * voiceChatPCM instead hand back the raw body. The interface holds no state of its own. Paths that
 * start with a slash resolve against the host root of the base URL, while the two without one
 * resolve against the base URL's path.
 */
package com.norlenex.ai.network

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
import com.norlenex.ai.network.model.chat.RewindRequest
import com.norlenex.ai.network.model.chat.Text2AudioRequest
import com.norlenex.ai.network.model.chat.Text2ImageRequest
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
import com.norlenex.ai.network.model.iaa.IaaReportWatchedWireRequest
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
import com.norlenex.ai.network.model.popup.CheckScoreIntroductionRequest
import com.norlenex.ai.network.model.popup.NetworkFatigueShowModel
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
import com.norlenex.ai.network.model.version.NetworkAppVersionCheckResponse
import com.norlenex.ai.network.model.voice.NetworkVoiceModel
import com.norlenex.ai.network.model.voice.NetworkVoiceSessionResponse
import com.norlenex.ai.network.model.voice.VoiceFeedbackRequest
import com.norlenex.ai.network.model.voice.VoiceSelectRequest
import com.norlenex.ai.network.model.voice.VoiceSessionRequest

import kotlinx.serialization.json.JsonObject

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Retrofit API
 */
interface Api {


    /**
     * 上报服务端初始化
     */
    @POST("/init")
    suspend fun serverInit(@Body request: ServerInitRequest): ApiResponse<CommonBooleanResult>


    /**
     * 获取个人资料
     */
    @GET("/user/info")
    suspend fun getUserInfo(): ApiResponse<UserInfoResult>

    /**
     * 保存个人资料
     */
    @POST("/user/profile/v2")
    suspend fun saveUserProfile(@Body userProfileRequest: UserProfileRequest): ApiResponse<ProfileV2Response>


    /**
     * 验证邮箱有效性
     */
    @POST("user/valid/email")
    suspend fun verifyCode(@Body verifyCodeRequest: VerifyCodeRequest): ApiResponse<ValidEmailResult>

    /**
     * 发送验证码
     */
    @POST("/user/send/auth/code")
    suspend fun sendCode(@Body sendCodeRequest: SendCodeRequest): ApiResponse<Boolean>

    /**
     * 登录
     */
    @POST("/user/login")
    suspend fun login(@Body loginRequest: LoginRequest): ApiResponse<UserInfoResult>

    /**
     * 重置密码
     */
    @POST("/user/reset/pwd")
    suspend fun resetPassword(@Body resetPswdRequest: ResetPswdRequest): ApiResponse<Boolean>

    /**
     * 初始化服务器ssid
     */
    @POST("/initSsid")
    suspend fun initSsid(@Header("SSID") ssid: String? = null): ApiResponse<CommonBooleanResult>


    /**
     * Takes no arguments, so nothing in the request narrows the answer. The Boolean arrives inside
     * the ApiResponse wrapper, not as a bare body.
     */
    @GET("/user/renewalRemind")
    suspend fun getRenewalRemind(): ApiResponse<Boolean>

    /**
     * AB测试
     */
    @GET("config/ab-test")
    suspend fun abConfig(@Query("timing") timing: Int): ApiResponse<AbTestBean>


    /**
     * 获取视频解锁所需金币
     */
    @GET("/v1/chat/getVideoCoins")
    suspend fun getVideoCoins(@Query("id") messageId: String): ApiResponse<NetworkUnlockVideoModel>


    /**
     * Sends the same id query parameter and expects the same NetworkUnlockVideoModel as
     * getVideoCoins. A caller can therefore show the coin price from one call and then unlock with
     * the very same message id. For example, "m7" becomes GET /v1/chat/unlockVideo?id=m7.
     */
    @GET("/v1/chat/unlockVideo")
    suspend fun unlockVideo(
        @Query("id") messageId: String
    ): ApiResponse<NetworkUnlockVideoModel>


    /**
     * 文字转语音
     */
    @POST("/v1/chat/text2Audio")
    suspend fun text2Audio(@Body request: Text2AudioRequest): ApiResponse<String>


    /**
     * 获取图片ID
     */
    @POST("/v1/chat/text2Image")
    suspend fun text2Image(@Body request: Text2ImageRequest): ApiResponse<NetworkText2ImageModel>


    /**
     * 获取余额
     */
    @GET("/user/coins/getAmount")
    suspend fun getAmount(): ApiResponse<RemoteCoinModel>

    /**
     * 语音聊天
     */
    @POST("/v1/chat/voice")
    suspend fun voiceChat(@Body request: RequestBody): ResponseBody

    /**
     * 上传文件
     */
    @Multipart
    @POST("/aws/s3/upload")
    suspend fun uploadFile(@Part file: MultipartBody.Part): ApiResponse<String>

    /**
     * 获取性别列表
     */
    @GET("/bot/getGender")
    suspend fun getGenderOptions(): ApiResponse<List<GenderOption>>

    /**
     * 获取人格特点列表
     */
    @GET("/bot/personality-tag")
    suspend fun getPersonalityTags(): ApiResponse<List<CreateBotListTagVO>>

    /**
     * 检查人格特点
     */
    @POST("/bot/check-personality-tag")
    suspend fun checkPersonalityTag(
        @Query("personality") personality: String,
        @Query("botId") botId: String?
    ): ApiResponse<Boolean>

    /**
     * 获取随机用户名
     */
    @GET("/sysConfig/user-create-random-username")
    suspend fun getRandomUsername(): ApiResponse<String>

    /**
     * A plain GET with no bot or user argument, answered with a Boolean in the wrapper.
     */
    @GET("/bot/isCanGenAvatarForFree")
    suspend fun isCanGenAvatarForFree(): ApiResponse<Boolean>

    /**
     * Takes no arguments; the response data is parsed into NetworkBotCreateCheck.
     */
    @GET("/bot/checkUserCreate")
    suspend fun checkUserCreate(): ApiResponse<NetworkBotCreateCheck>


    /**
     * 初始化机器人
     */
    @POST("/bot/init-bot")
    suspend fun initBot(): ApiResponse<BotInitResponse>

    /**
     * The JSON body is a BotInfoRequest, and the payload type is the same BotInitResponse that
     * initBot returns. Code that handles the init result can therefore also handle the update
     * result.
     */
    @POST("/bot/update-bot")
    suspend fun updateBot(@Body request: BotInfoRequest): ApiResponse<BotInitResponse>

    /**
     * A GET under the story prefix with no arguments; the result is parsed into
     * CheckUserLimitResponse.
     */
    @GET("/story/checkUserLimit")
    suspend fun checkUserLimit(): ApiResponse<CheckUserLimitResponse>

    /**
     * Posts AddUserStoryRequest as JSON and gets the stored story back as NetworkStoryDetail, not
     * just a success flag.
     */
    @POST("/story/addUserStory")
    suspend fun addUserStory(@Body request: AddUserStoryRequest): ApiResponse<NetworkStoryDetail>

    @DELETE("/story/delete-user-story")
    suspend fun deleteUserStory(@Query("storyId") storyId: String): ApiResponse<CommonBooleanResult>

    /**
     * Paging arguments travel inside the StoryPageRequest body. The result is a PageModel of
     * NetworkStoryModel, unlike getUserCharacter, which passes page and pageSize as query values.
     */
    @POST("/story/page")
    suspend fun getStoryPage(@Body request: StoryPageRequest): ApiResponse<PageModel<NetworkStoryModel>>

    /**
     * Returns a plain list with no paging parameters, unlike the paged getUserCharacter on the
     * /mine path.
     */
    @GET("/mine/characters/preview")
    suspend fun getMyCharactersPreview(): ApiResponse<List<NetworkBotModel>>

    /**
     * Posts VoiceSessionRequest as JSON; the reply is parsed into NetworkVoiceSessionResponse.
     */
    @POST("/v1/chat/voice-session")
    suspend fun voiceSession(@Body request: VoiceSessionRequest): ApiResponse<NetworkVoiceSessionResponse>

    /**
     * Sits under /voice-call rather than the /v1/chat prefix used by the other voice calls. The
     * answer is a Boolean in the wrapper.
     */
    @POST("/voice-call/feedback")
    suspend fun voiceFeedback(@Body request: VoiceFeedbackRequest): ApiResponse<Boolean>

    /**
     * 获取语音（流式PCM）
     * 返回原始 Response<ResponseBody>，不经过通用响应解析
     */
    @Streaming
    @GET("/v1/chat/voice-call-pcm")
    suspend fun voiceChatPCM(
        @Query("dialogueId") dialogueId: String,
        @Query("textMessage") textMessage: String,
        @Query("token") token: String,
        @Query("traceId") traceId: String? = null
    ): Response<ResponseBody>

    /**
     * Uses the /v2/chat prefix, as rewind and isAllowSend do, while most chat calls use /v1/chat.
     * The body is a ChooseMessageRequest and the result is a Boolean.
     */
    @POST("/v2/chat/chooseMessage")
    suspend fun chooseMessage(@Body request: ChooseMessageRequest): ApiResponse<Boolean>

    /**
     * Posts RewindRequest as JSON to the same /v2/chat group as chooseMessage; the answer is a
     * Boolean.
     */
    @POST("/v2/chat/rewind")
    suspend fun rewind(@Body request: RewindRequest): ApiResponse<Boolean>

    /**
     * A GET with no arguments, returning IsAllowSendResponse; the request carries no dialogue id.
     */
    @GET("/v2/chat/isAllowSend")
    suspend fun isAllowSend(): ApiResponse<IsAllowSendResponse>

    /**
     * The write side of the reveal setting. getChatMessageRevealStatus reads it back from a
     * separate GET path.
     */
    @POST("/user/chat-message-reveal")
    suspend fun chatMessageReveal(@Body request: ChatMessageRevealRequest): ApiResponse<CommonBooleanResult>

    /**
     * Paired with v1ExitDialogue on the same /v1/dialogue prefix. The JSON body is an
     * EnterDialogueRequest and the reply is NetworkEnterDialogModel.
     */
    @POST("/v1/dialogue/enterDialogue")
    suspend fun v1EnterDialogue(@Body request: EnterDialogueRequest): ApiResponse<NetworkEnterDialogModel>

    /**
     * The payload type is Unit, so callers learn nothing beyond what the ApiResponse wrapper
     * itself carries.
     */
    @POST("/v1/dialogue/exitDialogue")
    suspend fun v1ExitDialogue(@Body request: ExitDialogueRequest): ApiResponse<Unit>

    /**
     * Posts ChatHistoryRequest as JSON and gets an unpaged list of NetworkItemChatHistoryModel.
     * Several other chat calls here return that same element type.
     */
    @POST("/v1/dialogue/chatHistory")
    suspend fun v1ChatHistory(@Body request: ChatHistoryRequest): ApiResponse<List<NetworkItemChatHistoryModel>>

    /**
     * The body is a raw kotlinx.serialization JsonObject, so any set of fields can be sent without
     * a model class. clickNoLogin posts the same kind of body to a separate path.
     */
    @POST("/click")
    suspend fun click(@Body request: JsonObject): ApiResponse<String>

    /**
     * Same body type and result as click, posted to the /click/nologin path.
     */
    @POST("/click/nologin")
    suspend fun clickNoLogin(@Body request: JsonObject): ApiResponse<String>

    /**
     * Posts a LogRequest as JSON to the common log path; the answer is a Boolean.
     */
    @POST("/common/log")
    suspend fun log(@Body request: LogRequest): ApiResponse<Boolean>

    /**
     * The bot id travels as a query value. For example, "b1" becomes GET
     * /v1/dialogue/checkBotImage?botId=b1, and the answer is a Boolean.
     */
    @GET("/v1/dialogue/checkBotImage")
    suspend fun checkBotUnlockImage(@Query("botId") botId: String): ApiResponse<Boolean>

    /**
     * 下载降档：检测设备是否属于降档设备
     */
    @GET("/user/china-device-check")
    suspend fun downgradeDeviceCheck(): ApiResponse<Unit>

    /** 每日签到 */
    @GET("/user/coins/dailyCoinsSignin")
    suspend fun dailyCoinsSignin(@Query("type")type: Int): ApiResponse<CommonBooleanResult>

    /** 删除会话 */
    @FormUrlEncoded
    @POST("/v1/dialogue/delete")
    suspend fun deleteUserDialogue(@Field("dialogueId")dialogueId: String): ApiResponse<Boolean>

    /**
     * The payload type is nullable, so callers must cope with an ApiResponse whose data is null.
     * The fatigueEnum argument is sent as a plain string query value.
     */
    @GET("/user/popup-fatigue")
    suspend fun checkPopupFatigue(
        @Query("fatigueEnum") fatigueEnum: String
    ): ApiResponse<NetworkFatigueShowModel?>

    /**
     * 语言配置
     * @param languageId 语言ID
     */
    @GET("/mine/language/settings")
    suspend fun setLanguageSettings(@Query("languageId")languageId: String): ApiResponse<Boolean>

    /**
     * The Kotlin parameter status is sent under the query name switch. Retrofit turns the Boolean
     * into text, so true becomes ?switch=true. The setting is changed through a GET request.
     */
    @GET("/mine/receive-voice-message-switch")
    suspend fun setReceiveVoice(@Query("switch")status: Boolean):ApiResponse<Boolean>

    /**
     * Reads back the flag that setReceiveVoice writes, from a sibling path that ends in -status.
     */
    @GET("/mine/receive-voice-message-switch-status")
    suspend fun getVoiceMsgStatus():ApiResponse<Boolean>

    /**
     * 单图解锁/unlockSingleImg-v2
     */
    @POST("/gallery/unlockSingleImg-v2")
    suspend fun unlockSingleImg(@Body request:UnlockSingleImgRequest):ApiResponse<UnlockSelfieResponse>

    /**
     * 自拍解锁/unlockSelfie-v2
     */
    @POST("/gallery/unlockSelfie-v2")
    suspend fun unlockSelfie(@Body request:UnlockSelfieRequest): ApiResponse<UnlockSelfieResponse>

    /**
     * A GET with no arguments; the result is parsed into the shared CommonBooleanResult type.
     */
    @GET("/user/coins-ab-test-group-info")
    suspend fun getCoinsAbTestGroupInfo(): ApiResponse<CommonBooleanResult>

    /** 检查vip模型话题弹窗 */
    @GET("/user/vip-model-topic-popup-check")
    suspend fun checkVipModelTopicPopup(): ApiResponse<NetworkUserModelTopicPopupModel>

    /** 保存vip模型话题弹窗 */
    @GET("/user/vip-model-topic-popup-save")
    suspend fun checkVipModelTopicSave(): ApiResponse<CommonBooleanResult>

    /**
     * A GET with no arguments, returning ActionWhenFreeRoundsExhaustedVO.
     */
    @GET("/v1/chat/get-action-when-free-rounds-exhausted")
    suspend fun getActionWhenFreeRoundsExhausted(): ApiResponse<ActionWhenFreeRoundsExhaustedVO>

    /** 获取会员信息(v3) */
    @GET("/user/v3/vip")
    suspend fun getVipInfo(): ApiResponse<NetworkMicroUserInfoResponse>

    /**
     * The request goes to /ip/location, and the reply is parsed into NetworkSpeechConfigResponse.
     */
    @GET("/ip/location")
    suspend fun getSpeechConfig(): ApiResponse<NetworkSpeechConfigResponse>

    // i18n
    @POST("/i18n/getTexts")
    suspend fun getTexts(@Body request: GetTextsRequest): ApiResponse<List<I18nTextModel>>


    // region 举报相关
    @GET("/report/language-report-scene-info/{scene}")
    suspend fun getLanguageReportSceneInfo(@Path("scene") scene: String):
            ApiResponse<List<NetworkLanguageReportSceneInfoModel>>

    /**
     * Message reports go under /v1/chat, while reportStory and reportBot use the /report prefix.
     * All three return a Boolean.
     */
    @POST("/v1/chat/reportMessage")
    suspend fun reportMessage(@Body request: ReportMessageRequest): ApiResponse<Boolean>

    /**
     * Posts ReportStoryRequest as JSON to /report/story; the answer is a Boolean.
     */
    @POST("/report/story")
    suspend fun reportStory(@Body request: ReportStoryRequest): ApiResponse<Boolean>

    /**
     * Posts ReportBotRequest as JSON to /report/bot; the answer is a Boolean.
     */
    @POST("/report/bot")
    suspend fun reportBot(@Body request: ReportBotRequest): ApiResponse<Boolean>
    // endregion 举报相关

    /**
     * 获取会员信息(v2)
     */
    @GET("/user/v2/vip")
    suspend fun getVipInfoV2(): ApiResponse<NetworkVipInfoResponse>

    /**
     * 是否展示发现页筛选引导
     */
    @GET("/user/checkShowDiscoverFilterGuide")
    suspend fun checkShowDiscoverFilterGuide(): ApiResponse<Boolean>

    /**
     * The write counterpart of checkShowDiscoverFilterGuide, issued as a GET with no arguments.
     */
    @GET("/user/usedDiscoverFilter")
    suspend fun markUsedDiscoverFilter(): ApiResponse<Boolean>

    /**
     * 提交用户评分
     */
    @POST("/user/score")
    suspend fun submitUserScore(@Body request: UserScoreRequest): ApiResponse<Boolean>


    /** 亲密度提示状态 */
    @GET("/user/intimacy-tips-status")
    suspend fun getIntimacyTipsStatus(): ApiResponse<CommonBooleanResult>

    /**
     * 保存语音选择
     */
    @POST("/bot/voice-select")
    suspend fun saveVoiceSelect(@Body request: VoiceSelectRequest): ApiResponse<CommonBooleanResult>

    /**
     * AI生成头像
     */
    @POST("/bot/v4/avatar")
    suspend fun generateAvatar(@Body request: AvatarGenerateRequest): ApiResponse<AvatarGenerateResponse>

    /**
     * AI生成头像描述
     */
    @GET("/sysConfig/avatar-description")
    suspend fun getAvatarDescription(): ApiResponse<List<DescriptionVO>>

    /**
     * AI生成头像风格
     */
    @GET("/sysConfig/avatar-style-v1")
    suspend fun getAvatarStylesV1(): ApiResponse<List<NetworkAvatarStyleModel>>

    /**
     * AI生成头像详情
     */
    @POST("/bot/getGenerateDetails")
    suspend fun getGenerateDetails(@Body request: GetGenerateDetailsRequest):
            ApiResponse<NetworkGenerateDetailsResponse>

    /**
     * AI生成头像灵感提示词
     */
    @POST("/bot/avatar-inspire")
    suspend fun avatarPromptInspire(@Body request: AvatarPromptInspireRequest): ApiResponse<NetworkAvatarPromptInspireResponse>

    /**
     * AI生成人格特点灵感提示词
     */
    @POST("/bot/personality-inspire")
    suspend fun personalityInspire(@Body request: PersonalityInspireRequest): ApiResponse<PersonalityPromptVO>

    /**
     * AI检测人格特点
     */
    @POST("/bot/check-personality-prompt")
    suspend fun checkPersonalityPrompt(@Body request: PersonalityPromptVO): ApiResponse<Boolean>


    /** 获取购买的图片列表 **/
    @GET("/goods/bot/images/purchase-info")
    suspend fun getBotImagesPurchaseInfo(@Query("botId") botId: String): ApiResponse<NetworkBotImagesPurchaseInfo>

    /** 解锁稀有图片列表 **/
    @POST("/bot/unlock-rare")
    suspend fun unlockRare(@Body request: UnlockRareRequest): ApiResponse<RareImageResp>

    /** 获取消息揭示状态 **/
    @GET("/user/chat-message-reveal-status")
    suspend fun getChatMessageRevealStatus(): ApiResponse<CommonBooleanResult>

    /**
     * 消息反馈
     */
    @POST("/v1/chat/chat-message/feedback")
    suspend fun messageFeedback(@Body request: MessageFeedbackRequest): ApiResponse<Boolean>

    /** 亲密度提示 **/
    @POST("/user/intimacy-tips")
    suspend fun intimacyTips(@Body request: IntimacyTipsRequest): ApiResponse<CommonBooleanResult>

    /** 获取服装详情 **/
    @GET("/dressUp/detailByDialogueId")
    suspend fun getDressUpDetail(@Query("dialogueId") dialogueId: String): ApiResponse<DressUpDetailResponse>

    /** 获取服装列表 **/
    @POST("/dressUp/index")
    suspend fun getDressUpItems(@Body request: DressUpIndexRequest): ApiResponse<List<NetworkDressUpItem>>

    /** 获取服装购买 (V2接口) **/
    @POST("/dressUp/purchaseV2")
    suspend fun purchaseDressUpItem(@Body request: DressUpPurchaseRequest): ApiResponse<DressUpPurchaseResponse>

    /** 服装绑定 **/
    @POST("/dressUp/bind")
    suspend fun bindDressUpItem(@Body request: DressUpBindRequest): ApiResponse<Boolean>

    /** 服装试穿 **/
    @POST("/dressUp/trial")
    suspend fun trialDressUp(@Body request: DressUpTrialRequest): ApiResponse<DressUpTrialResponse>

    /** 服装试穿后的感谢消息 **/
    @POST("/dressUp/trial/thanks")
    suspend fun trialDressUpThanks(@Body request: DressUpTrialThanksRequest): ApiResponse<List<NetworkItemChatHistoryModel>>

    /** 获取升级等级数据 **/
    @GET("/intimacy/upgrade-config")
    suspend fun getIntimacyUpgradeConfig(@Query("intimacyGrade") intimacyGrade: Int): ApiResponse<IntimacyUpgradeConfig>

    /** 升级接口 **/
    @POST("/intimacy/upgrade")
    suspend fun upgradeIntimacy(@Body request: IntimacyUpgradeRequest): ApiResponse<IntimacyUpgradeResponse>

    /** 获取亲密度礼物列表 **/
    @GET("/intimacy/gifts")
    suspend fun getIntimacyGifts(@Query("dialogueId") dialogueId: String): ApiResponse<List<NetworkIntimacyGiftModel>>

    /** 获取亲密度任务列表 **/
    @GET("/intimacy/tasks")
    suspend fun getIntimacyTasks(@Query("dialogueId") dialogueId: String): ApiResponse<List<NetworkIntimacyTaskModel>>

    /** 购买礼物 **/
    @POST("/intimacy/buyGift")
    suspend fun buyGift(@Body request: NetworkBuyGiftRequest): ApiResponse<NetworkBuyGiftResponse>

    /** 获取会话亲密度 **/
    @GET("/v1/dialogue/dialogue-intimacy")
    suspend fun getDialogueIntimacy(@Query("dialogueId") dialogueId: String): ApiResponse<DialogueIntimacyResponse>

    /**
     * Sends two query values. For example, dialogueId "d9" with grade 3 becomes
     * /v1/dialogue/lock-dialogue-intimacy?dialogueId=d9&intimacyGrade=3. The matching unlock call
     * needs only the dialogue id.
     */
    @GET("/v1/dialogue/lock-dialogue-intimacy")
    suspend fun lockDialogueIntimacy(
        @Query("dialogueId") dialogueId: String,
        @Query("intimacyGrade") intimacyGrade: Int
    ): ApiResponse<Boolean>

    /**
     * Takes only the dialogue id, with no grade, unlike lockDialogueIntimacy.
     */
    @GET("/v1/dialogue/unlock-dialogue-intimacy")
    suspend fun unlockDialogueIntimacy(@Query("dialogueId") dialogueId: String): ApiResponse<Boolean>

    /**
     * Returns chat history items of the same type as v1ChatHistory, so the server's hint messages
     * can sit in the same message list. The path carries a -v2 suffix.
     */
    @POST("/v1/chat/intimacy-upgrade-hint-message-v2")
    suspend fun intimacyUpgradeHintMessage(@Body request: IntimacyUpgradeHintMessageRequest):
            ApiResponse<List<NetworkItemChatHistoryModel>>


    /** 检查或更新滑动卡片引导展示 **/
    @PUT("/user/checkOrUpdateShowSlideCardGuide")
    suspend fun checkOrUpdateShowSlideCardGuide(): ApiResponse<Boolean>

    /** Discover Filter--category **/
    @GET("/discover/search/botCategory")
    suspend fun getDiscoverBotCategories(): ApiResponse<NetworkDiscoverBotCategoryResponse>

    /** Discover Filter--detail **/
    @POST("/discover/pageQueryBotInfo")
    suspend fun pageQueryBotInfo(@Body request: DiscoverBotRequest): ApiResponse<PageModel<NetworkBotModel>>

    /** ddlbot 列表 **/
    @POST("/discover/ddlbot")
    suspend fun getDdlBotList(@Body request: DdlBotListRequest): ApiResponse<PageModel<NetworkBotModel>>

    /**
     * A GET with no arguments, returning a list of AdminBannerPO.
     */
    @GET("/discover/discover-banners")
    suspend fun getDiscoverBanners(): ApiResponse<List<AdminBannerPO>>

    /**
     * Records a bot exposure through a GET. For example, botId "b1" becomes
     * /discover/add/exposure?botId=b1.
     */
    @GET("/discover/add/exposure")
    suspend fun addBotExposure(@Query("botId") botId: String): ApiResponse<Boolean>

    /**
     * The activity type is sent as a free string in the query; the reply is parsed into
     * ActivityListVo.
     */
    @GET("/activity/list")
    suspend fun getActivityList(@Query("activityType") activityType: String): ApiResponse<ActivityListVo>

    /** 获取服装补偿详情 **/
    @GET("/dressUp/compensation-detail")
    suspend fun getDressUpRefundInfo(@Query("botId") botId: String): ApiResponse<NetworkDressUpRefundModel>

    /** 领取服装补偿 **/
    @POST("/dressUp/compensation")
    suspend fun claimDressUpRefund(@Body request: DressUpRefundRequest): ApiResponse<Boolean>

    /** 活动免费金币状态 **/
    @GET("/activity/activity-free-coins-status")
    suspend fun getActivityFreeCoinsStatus(): ApiResponse<CommonBooleanResult>

    /** 生成IAA id **/
    @POST("/iaa/generateIaaId")
    suspend fun generateIaaId(@Body request: IaaGenerateIdRequest): ApiResponse<IaaGenerateIdVO>

    /** 查询是否可以观看激励广告 **/
    @POST("/iaa/canWatchAd")
    suspend fun canWatchIaaAd(@Body request: IaaCanWatchAdRequest): ApiResponse<IaaCanWatchAdVO>

    /** 获取评价信息 **/
    @POST("/user/check-score-introduction-v2")
    suspend fun checkScoreIntroduction(@Body request: CheckScoreIntroductionRequest): ApiResponse<CheckScoreIntroductionResp>

    /** 按类型查询系统配置 **/
    @GET("/sysConfig/getConfigByType")
    suspend fun getConfig(
        @Query("type") type: Int,
    ): ApiResponse<JsonObject>

    /** 上报reportWatched **/
    @POST("/iaa/reportWatched")
    suspend fun reportWatched(@Body request: IaaReportWatchedRequest): ApiResponse<IaaReportWatchedVO>

    /** 查询IAA观看状态 **/
    @GET("/iaa/watchStatus")
    suspend fun getIaaWatchStatus(@Query("iaaId") iaaId: String?): ApiResponse<IaaWatchStatusVO>

    /**
     * A GET with no arguments under the /iaa prefix, returning IaaUmpConfigVO.
     */
    @GET("/iaa/umpConfig")
    suspend fun getUmpConfig(): ApiResponse<IaaUmpConfigVO>

    /** 跳过看广告一次聊天奖励 **/
    @POST("/iaa/skipChatRewarded")
    suspend fun skipChatRewarded(): ApiResponse<Unit>

    /** 获取金币渠道次数 **/
    @GET("/user/v3/coin-channel-count")
    suspend fun getCoinChannelCounts(): ApiResponse<List<NetworkCoinChannelCount>>

    /** 获取我的角色列表 **/
    @GET("/mine/chatacters")
    suspend fun getUserCharacter(
        @Query("page") page: Int = 1,
        @Query("pageSize") pageSize: Int = 20
    ): ApiResponse<PageModel<NetworkBotModel>>

    /** 获取用户会话列表 **/
    @POST("/v1/dialogue/user/dialogue")
    suspend fun getUserDialogues(@Body request: UserDialoguesRequest): ApiResponse<PageModel<NetworkUserDialogueModel>>

    /** 删除我的角色 **/
    @HTTP(method = "DELETE", path = "/mine/characters", hasBody = true)
    suspend fun deleteUserCharacter(
        @Body request: DeleteUserCharacterRequest
    ): ApiResponse<Boolean>

    /** 获取创建角色可选声音列表 **/
    @GET("/sysConfig/user-create-bot-voice-list")
    suspend fun getUserCreateBotVoiceList(): ApiResponse<List<NetworkVoiceModel>>

    /** 获取普通配置 **/
    @GET("/sysConfig/config-list")
    suspend fun getConfigList(@Query("type") type: Int): ApiResponse<List<JsonObject>>

    /** 获取专属商品 **/
    @POST("/goods/discountGood")
    suspend fun getDiscountGood(@Body request: DiscountGoodRequest): ApiResponse<NetworkGoodsResponseModel?>

    /** 获取每日奖励 */
    @GET("/mine/daily-bonus")
    suspend fun getDailyBonus(): ApiResponse<NetworkDailyBonusResponse>

    /** 是否需要展示每日签到 */
    @GET("/user/coins/isNeedshowDailyCoinsSignin")
    suspend fun isNeedShowDailyCoinsSignin(): ApiResponse<NetworkDailyBonusResponse>

    /** 谷歌购买恢复检查 */
    @POST("/product/purchases/google-restore-check")
    suspend fun googleRestoreCheck(@Body request: GoogleRestoreRequest):
            ApiResponse<GoogleRestoreRequest>

    /**
     * Posts PurchasePreRequest to the bare /product/purchases path and gets PurchasePreResponse
     * back. getPurchaseConfirm uses the /confirm subpath below it.
     */
    @POST("/product/purchases")
    suspend fun getPurchasePre(@Body request: PurchasePreRequest): ApiResponse<PurchasePreResponse>

    /**
     * Posts PurchaseConfirmRequest as JSON; the answer is a Boolean.
     */
    @POST("/product/purchases/confirm")
    suspend fun getPurchaseConfirm(@Body request: PurchaseConfirmRequest): ApiResponse<Boolean>

    /** 领取任务奖励 */
    @POST("/mission/{code}")
    suspend fun claimMission(@Path("code") code: Int): ApiResponse<Boolean>

    /** 检查谷歌订阅状态 */
    @POST("/product/purchases/google/subscription/check")
    suspend fun checkSubscription(@Body request: SubscriptionCheckRequest):
            ApiResponse<Boolean>

    /** google 恢复 */
    @POST("/product/purchases/google/restore")
    suspend fun googleRestore(@Body request: GoogleRestoreRequest):
            ApiResponse<Boolean>

    /** 获取商店内容列表 **/
    @POST("/goods/list")
    suspend fun getGoodsList(@Body request: GoodsListRequest):
            ApiResponse<List<NetworkGoodsResponseModel>>

    /** 获取商品列表(新) **/
    @POST("/goods/list-new")
    suspend fun getGoodsListNew(@Body request: GoodsListRequest):
            ApiResponse<List<NetworkGoodsResponseModel>>


    /**
     * Lists missions with no arguments. claimMission then puts the mission code into the path, so
     * code 3 becomes POST /mission/3.
     */
    @GET("/mission/list")
    suspend fun getMissionList(): ApiResponse<List<NetworkMissionResponse>>

    /** 我的猜你喜欢列表 **/
    @POST("/discover/user-target-show")
    suspend fun getUserTargetShow(@Body request: HomeChatListRequest): ApiResponse<PageModel<NetworkBotModel>>

    /** 按分数分组的机器人列表 **/
    @POST("/discover/bot-group-by-score")
    suspend fun getBotGroupByScore(@Body request: HomeChatListRequest): ApiResponse<PageModel<NetworkBotModel>>

    /** 底部机器人列表 **/
    @POST("/discover/bot-bottom")
    suspend fun getBotBottom(@Body request: HomeChatListRequest): ApiResponse<PageModel<NetworkBotModel>>


    @FormUrlEncoded
    @POST("/user/coins/obtain-activity-coins")
    suspend fun obtainCoins(@Field("activityType") activityType: String): ApiResponse<Boolean>

    /**
     * A GET with no arguments, answered with a Boolean.
     */
    @GET("/notification/hasUnread")
    suspend fun hasUnreadNotification(): ApiResponse<Boolean>

    /**
     * The payload is an Int, not a Boolean, so callers compare the count rather than test a flag.
     */
    @GET("/v1/dialogue/userUnreadCount")
    suspend fun hasUnreadDialogueCount(): ApiResponse<Int>

    /** iaa观看上报 */
    @POST("/iaa/reportWatched")
    suspend fun reportWatched(@Body request: IaaReportWatchedWireRequest):
            ApiResponse<IaaReportWatchedVO>

    /** 批量获取系统配置 */
    @GET("/sysConfig/getConfigs")
    suspend fun getMultiConfig(@Query("types") types: String):
            ApiResponse<List<ConfigWrapperModel>>

    /**
     * 金币购买赠送月份
     */
    @POST("/goods/coins-purchase-months-gift")
    suspend fun getCoinsPurchaseMonthsGift(@Body request: GoodsListRequest?): ApiResponse<Int>

    /**
     * 获取搜索关键词
     */
    @GET("/search/listKeyword")
    suspend fun getSearchKeywords(): ApiResponse<List<String>>

    /**
     * 获取搜索推荐
     */
    @GET("/search/recommend")
    suspend fun getSearchRecommendations(): ApiResponse<List<SearchResultModel>>

    /**
     * 搜索
     */
    @POST("/search")
    suspend fun search(@Body request: SearchRequest): ApiResponse<PageModel<SearchResultModel>>

    /**
     * Returns the list of LanguageInfo choices. setLanguageSettings sends one languageId query
     * value back to the /mine/language path.
     */
    @GET("/mine/language/list")
    suspend fun getLanguageList(): ApiResponse<List<LanguageInfo>>

    /**
     * 进行举报
     */
    @POST("/content-report")
    suspend fun reportContent(@Body request: ReportContentRequest): ApiResponse<Boolean>

    /**
     * 续费弹窗折扣商品
     */
    @POST("/renew-popup/v2/discount-good")
    suspend fun getRenewPopupDiscountGood(): ApiResponse<RenewPopupDiscountResponseModel>

    /**
     * Posts ExposureReportRequest to the renew-popup v2 group with a Unit payload, so only the
     * wrapper comes back.
     */
    @POST("/renew-popup/v2/exposure")
    suspend fun postRenewPopupExposure(@Body request: ExposureReportRequest): ApiResponse<Unit>

    /**
     * 上报限时优惠
     */
    @POST("/user/post-limit-time-offer")
    suspend fun postLimitTimeOffer(@Query("offerType") offerType: String): ApiResponse<Unit>

    /**
     * 获取用户模型话题列表
     */
    @GET("/user/model-topic-list")
    suspend fun getUserModelTopicList(): ApiResponse<List<RemoteTopicModel>>

    /**
     * 设置用户模型话题
     * @param topicId 话题id
     */
    @GET("/user/model-topic")
    suspend fun setUserModelTopic(@Query("topicId") topicId: String): ApiResponse<NetworkSetModelTopic>

    /**
     * 获取发送消息许可
     */
    @GET("/v1/chat/getSendMsgPermit")
    suspend fun getSendMsgPermit(): ApiResponse<NetworkSendMsgPermit>

    /**
     * 是否展示模型选择弹窗
     */
    @GET("/user/check-show-model-select-popup")
    suspend fun checkShowModelSelectPopup(@Query("dialogueId") dialogueId: String): ApiResponse<CommonBooleanResult>

    /**
     * Posts SaveModelGroupPopupRequest as JSON; the result is parsed into CommonBooleanResult.
     */
    @POST("/user/saveModelGroupPopup")
    suspend fun saveModelGroupPopup(@Body request: SaveModelGroupPopupRequest): ApiResponse<CommonBooleanResult>

    /**
     * 获取生成的消息
     */
    @GET("/v1/chat/generated-message/{chatId}")
    suspend fun getGeneratedMessage(@Path("chatId") chatId: String): ApiResponse<List<NetworkGenerateMessageModel>>

    /**
     * 获取重新生成列表
     */
    @POST("/v1/chat/regenerateList")
    @FormUrlEncoded
    suspend fun getRegenerateList(@Field("messageId") messageId: String): ApiResponse<List<NetworkItemChatHistoryModel>>

    /**
     * 上报重新生成对比事件
     */
    @POST("/v1/chat/regenerate-battle/event")
    suspend fun reportRegenerateBattleEvent(
        @Body request: RegenerateBattleEventRequest?
    ): ApiResponse<Unit>

    /**
     * The reply is a list of chat history items, the same element type as v1ChatHistory.
     */
    @POST("/v1/chat/mode-switch-delivery-message")
    suspend fun modeSwitchDeliveryMessage(@Body request: ModeSwitchDeliveryMessageRequest):
            ApiResponse<List<NetworkItemChatHistoryModel>>

    /**
     * 机器人语音问候
     */
    @GET("/v1/chat/botVoiceGreeting")
    suspend fun botVoiceGreeting(@Query("botId") botId: String?): ApiResponse<String>

    /**
     * Returns one edited NetworkItemChatHistoryModel, not a list, so the caller can replace a
     * single message in place.
     */
    @POST("/v1/chat/edit/bot/message")
    suspend fun editBotMessage(@Body request: EditBotMessageRequest): ApiResponse<NetworkItemChatHistoryModel>

    /**
     * 头像审核
     */
    @POST("/sm/checkHeadImage")
    suspend fun checkHeadImage(@Body request: ShuMeiCheckRequest): ApiResponse<Boolean>

    /**
     * The parameter is named req, unlike the usual request; the reply is parsed into
     * ChatGuideCompleteResponse.
     */
    @POST("/user/chatGuide/complete")
    suspend fun chatGuideComplete(@Body req: ChatGuideCompleteReq): ApiResponse<ChatGuideCompleteResponse>

    /**
     * The version string becomes a path segment, and Retrofit URL-encodes path values by default.
     * For example, "2.3.1" becomes /app-version/2.3.1, while a space in the value would be sent as
     * %20.
     */
    @GET("/app-version/{version}")
    suspend fun checkAppVersion(@Path("version") version: String): ApiResponse<NetworkAppVersionCheckResponse>

    /**
     * Posts PushTokenBindRequest as JSON; the answer is a Boolean.
     */
    @POST("/push/binding")
    suspend fun bindPushToken(@Body request: PushTokenBindRequest): ApiResponse<Boolean>

    /**
     * Posts AdjustAttributionRequest as JSON under the /user/v3 prefix; the answer is a Boolean.
     */
    @POST("/user/v3/adjust-attribution")
    suspend fun reportAdjustAttribution(@Body request: AdjustAttributionRequest): ApiResponse<Boolean>

    /**
     * A POST with no body parameter, so Retrofit sends an empty request body. deleteUser is the
     * matching request call on a sibling path.
     */
    @POST("/user/deletion/cancel")
    suspend fun cancelUserDeletion(): ApiResponse<Boolean>

    /**
     * A bare DELETE with no arguments; cancelUserDeletion sits beside it under /user/deletion.
     */
    @DELETE("/user/deletion/request")
    suspend fun deleteUser(): ApiResponse<Boolean>

    // AI Feed Endpoints

    @GET("/api/client/feed/stage")
    suspend fun getFeedStage(): ApiResponse<FeedStageResponse>

    /**
     * Retrofit omits a query value that is null, and the Kotlin default fills in limit. So a first
     * call with no arguments sends only ?limit=20. Passing an anchorId, for example "f40", sends
     * ?anchorId=f40&limit=20 for the next page.
     */
    @GET("/api/client/feed/list")
    suspend fun getFeedList(
        @Query("anchorId") anchorId: String? = null,
        @Query("limit") limit: Int = 20,
    ): ApiResponse<FeedListResponse>

    /**
     * The feed id goes into the path; commentId and anchorId are left out of the query while null.
     * For example, getFeedDetail("f1") becomes /api/client/feed/detail/f1?limit=20.
     */
    @GET("/api/client/feed/detail/{feedId}")
    suspend fun getFeedDetail(
        @Path("feedId") feedId: String,
        @Query("commentId") commentId: String? = null,
        @Query("anchorId") anchorId: String? = null,
        @Query("limit") limit: Int = 20,
    ): ApiResponse<FeedDetailResponse>

    /**
     * Posts FeedLikeRequest as JSON and gets FeedLikeResponse back.
     */
    @POST("/api/client/feed/like")
    suspend fun postFeedLike(@Body request: FeedLikeRequest): ApiResponse<FeedLikeResponse>

    /**
     * Posts FeedReportRequest as JSON; the result uses CommonBoolean, not the CommonBooleanResult
     * type used elsewhere.
     */
    @POST("/api/client/feed/report")
    suspend fun postFeedReport(@Body request: FeedReportRequest): ApiResponse<CommonBoolean>

    /**
     * The payload is Unit, so only the wrapper comes back from the not-interested feedback.
     */
    @POST("/api/client/feed/not-interested/feedback")
    suspend fun postFeedNotInterested(@Body request: FeedNotInterestedRequest): ApiResponse<Unit>

    /**
     * Posts FeedUnlockRequest as JSON and gets FeedUnlockResponse back.
     */
    @POST("/api/client/feed/unlock")
    suspend fun postFeedUnlock(@Body request: FeedUnlockRequest): ApiResponse<FeedUnlockResponse>

    /**
     * Posts FeedCommentRequest as JSON; the reply is parsed into FeedCommentResponse.
     */
    @POST("/api/client/feed/comment")
    suspend fun postFeedComment(@Body request: FeedCommentRequest): ApiResponse<FeedCommentResponse>

    /**
     * The comment id is a path segment, so no body is needed on this DELETE. For example, "c5"
     * becomes DELETE /api/client/feed/comment/c5.
     */
    @DELETE("/api/client/feed/comment/{commentId}")
    suspend fun deleteFeedComment(@Path("commentId") commentId: String): ApiResponse<CommonBoolean>

    /**
     * Shares FeedBadgeResponse with getFeedNotificationBadge; only the path differs.
     */
    @GET("/api/client/feed/badge/tab")
    suspend fun getFeedTabBadge(): ApiResponse<FeedBadgeResponse>

    /**
     * Same result type as getFeedTabBadge, fetched from the notification badge path.
     */
    @GET("/api/client/feed/badge/notification")
    suspend fun getFeedNotificationBadge(): ApiResponse<FeedBadgeResponse>

    /**
     * Paged by anchor in the same way as getFeedList: a null anchorId is omitted, and limit
     * defaults to 20.
     */
    @GET("/api/client/feed/notification/list")
    suspend fun getFeedNotificationList(
        @Query("anchorId") anchorId: String? = null,
        @Query("limit") limit: Int = 20,
    ): ApiResponse<FeedNotificationListResponse>

    /**
     * Posts FeedNotificationReadRequest as JSON; the result is CommonBoolean.
     */
    @POST("/api/client/feed/notification/read")
    suspend fun postFeedNotificationRead(@Body request: FeedNotificationReadRequest): ApiResponse<CommonBoolean>

    /**
     * 检查包月限时优惠
     */
    @POST("/user/check-months-limit-time-offer")
    suspend fun checkMonthsLimitTimeOffer(): ApiResponse<LimitedOfferResponse>

    /**
     * Carries both a page number and an optional lastMaxId; the lastMaxId is left out when null.
     * The defaults are always sent, so scene "sys" alone becomes ?scene=sys&page=1&pageSize=20.
     */
    @GET("/notification/list")
    suspend fun getNotificationList(
        @Query("scene") scene: String,
        @Query("lastMaxId") lastMaxId: String? = null,
        @Query("page") page: Int = 1,
        @Query("pageSize") pageSize: Int = 20
    ): ApiResponse<PageModel<NetworkNotificationModel>>

    /**
     * The Kotlin name notificationId is sent under the query name id. For example, "n3" becomes
     * /notification/detail?id=n3.
     */
    @GET("/notification/detail")
    suspend fun getNotificationDetail(
        @Query("id") notificationId: String,
    ): ApiResponse<NetworkNotificationDetailModel>

    /**
     * The Byte path value is written as a decimal string, so rootCode 5 becomes
     * /notification/badge/5. Only values from -128 to 127 fit in the type.
     */
    @GET("/notification/badge/{rootCode}")
    suspend fun getNotificationBadge(
        @Path("rootCode") rootCode: Byte,
    ): ApiResponse<NetworkNotificationBadgeResponse>

}
