/*
 * Backs a profile screen by turning user data, remote config, store prices and network responses
 * into read-only flows for the UI. The init block launches four coroutines in viewModelScope, and
 * each one writes its own MutableStateFlow, so the order in which they finish does not matter.
 * Community visibility is recalculated whenever the user or the decoded function-control config
 * changes. The yearly daily price needs both the server goods list and the store's subscription
 * details. Failures are only logged; some loaders reset their state to empty and others keep the
 * last value.
 */
package com.norlenex.ai.compose.mine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.config.ConfigGateway
import com.norlenex.ai.compose.config.model.ConfigConstants
import com.norlenex.ai.compose.config.model.FunctionControlConfig
import com.norlenex.ai.compose.config.model.isVisibleForAndroid
import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.compose.member.data.mapper.toGoogleSubscriptionRequest
import com.norlenex.ai.compose.member.data.mapper.toModels
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.NetworkBotModel
import com.norlenex.ai.network.model.goods.GoodsHelper
import com.norlenex.ai.network.model.member.NetworkVipInfoResponse
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.user.export.UserGateway
import com.norlenex.ai.user.export.model.UserLevel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString

class MineViewModel(
    private val userGateway: UserGateway,
    private val paymentGateway: PaymentMethod,
    private val configGateway: ConfigGateway
) : ViewModel() {

    /**
     * Exposed directly from the user gateway with no local state, so its lifetime and caching
     * belong to the gateway.
     */
    val isDailyTaskShow: Flow<Boolean> = userGateway.dailyTaskBadgeFlow

    private val _functionControlConfig = MutableStateFlow<FunctionControlConfig?>(null)
    /**
     * Emits true until the first combined value arrives, and the upstream stops five seconds after
     * the last subscriber leaves. Until the config loads, a null social config is passed to
     * isVisibleForAndroid.
     */
    val showCommunity: StateFlow<Boolean> = combine(
        userGateway.userFlow,
        _functionControlConfig
    ) { user, config ->
        val socialConfig = config?.social
        // A missing user, or one with no level, is treated as level D for the visibility check.
        val userLevel = user?.userLevel ?: UserLevel.D
        socialConfig.isVisibleForAndroid(userLevel)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), true)

    // 年度会员日均价格
    private val _yearlyMembershipDailyPrice = MutableStateFlow("")
    val yearlyMembershipDailyPrice: StateFlow<String> = _yearlyMembershipDailyPrice.asStateFlow()

    // 是否显示日均价格（当用户等级 <= B 时显示）
    private val _shouldShowDailyPrice = MutableStateFlow(false)
    val shouldShowDailyPrice: StateFlow<Boolean> = _shouldShowDailyPrice.asStateFlow()

    // 我的角色预览列表
    private val _myCharactersPreview = MutableStateFlow<List<BotModel>>(emptyList())
    val myCharactersPreview: StateFlow<List<BotModel>> = _myCharactersPreview.asStateFlow()

    /**
     * Holds the whole VIP info response rather than just a time, and stays null until the first
     * successful load.
     */
    private val _expireTime = MutableStateFlow<NetworkVipInfoResponse?>(null)
    val expireTime: StateFlow<NetworkVipInfoResponse?> = _expireTime.asStateFlow()

    val userFlow = userGateway.userFlow
    val coinFlow = userGateway.coinFlow

    /**
     * loadMyCharactersPreview is not started here, so the UI must call it to fill the preview
     * list.
     */
    init {
        loadYearlyMembershipPrice()
        loadExpireTime()
        observeUserLevel()
        loadFunctionControlConfig()
    }

    private fun loadFunctionControlConfig() {
        viewModelScope.launch {
            try {
                val configList = configGateway.getConfigListByType(ConfigConstants.TypeFunctionControlConfig)
                // Only the first entry of the list is decoded. A null or empty list stores null,
                // and a decode error is caught below, which leaves the previous value in place.
                val config = configList?.firstOrNull()?.jsonString?.let {
                    globalJson.decodeFromString<FunctionControlConfig>(it)
                }
                _functionControlConfig.value = config
            } catch (e: Throwable) {
                AppLogger.e("MineViewModel", e) { "Failed to load function control config" }
            }
        }
    }

    /**
     * 加载年度会员日均价格
     * 通过 ApiService 获取 goods 列表，过滤出 interval 为 IntervalType.Year 的商品
     */
    private fun loadYearlyMembershipPrice() {
        viewModelScope.launch {
            try {
                // The !! throws when the response has no data. The catch below turns that into an
                // empty price.
                val goodsList = ApiService
                    .getInstance()
                    .getGoodsListNew(GoodsHelper.createSubscriptionGoodsRequest())
                    .getDataAssertNoErrors()!!
                val subscriptionList = paymentGateway.getSubscriptionList(goodsList.toGoogleSubscriptionRequest())
                // 过滤出年度会员商品
                val yearlyGoods = goodsList.toModels(subscriptionList).find { it.product?.interval == IntervalType.Year }

                if (yearlyGoods != null) {
                    val dailyPrice = calculateDailyPrice(yearlyGoods)
                    _yearlyMembershipDailyPrice.value = dailyPrice
                    AppLogger.d("MineViewModel") { "Yearly membership daily price loaded: $dailyPrice" }
                }
            } catch (e: Throwable) {
                AppLogger.e("MineViewModel", e) { "Failed to load yearly membership price" }
                _yearlyMembershipDailyPrice.value = ""
            }
        }
    }


    /**
     * Public so the screen can refresh it. On failure the last loaded value is kept rather than
     * cleared.
     */
    fun loadExpireTime() {
        viewModelScope.launch {
            try {
                val vipInfo = ApiService.getInstance()
                    .getVipInfoV2()
                    .getDataAssertNoErrorsNotNull()
                _expireTime.value = vipInfo
            } catch (e: Throwable) {
                AppLogger.e("MineViewModel", e) { "Failed to load expire time" }
            }
        }
    }

    /**
     * 观察用户等级，决定是否显示日均价格
     */
    private fun observeUserLevel() {
        viewModelScope.launch {
            // collectLatest recomputes the flag on every user emission, comparing with UserLevel's
            // own ordering.
            userGateway.userFlow.collectLatest { user ->
                val userLevel = user?.userLevel ?: UserLevel.D
                // B级及以下等级显示日均价格
                _shouldShowDailyPrice.value = userLevel <= UserLevel.B
                // Logs the raw level, which can be null even though D was used for the check.
                AppLogger.d("MineViewModel") { "User level: ${user?.userLevel}" }
            }
        }
    }

    /**
     * 加载我的角色预览（最多3个）
     */
    fun loadMyCharactersPreview() {
        viewModelScope.launch {
            try {
                val response = ApiService
                    .getInstance()
                    .getMyCharactersPreview()
                // Null data becomes an empty list, and take(3) keeps the first three in the order
                // the server returned them.
                val characters = response.getDataAssertNoErrors() ?: emptyList()
                val botModels = characters
                    .take(3)
                    .map { it.toBotModel() }

                _myCharactersPreview.value = botModels
                AppLogger.d("MineViewModel") { "My characters preview loaded: ${botModels.size} characters" }
            } catch (e: Throwable) {
                AppLogger.e("MineViewModel", e) { "Failed to load my characters preview" }
                // Unlike loadExpireTime, a failure clears the preview list instead of keeping the
                // old one.
                _myCharactersPreview.value = emptyList()
            }
        }
    }

    /**
     * Copies each field one for one. The gender when has no else branch, so a new BotGender value
     * would stop this from compiling until it is mapped.
     */
    private fun NetworkBotModel.toBotModel() = BotModel(
        id = id,
        botId = botId,
        characterName = characterName,
        avatar = avatar,
        avatarRecordId = avatarRecordId,
        avatarUpdateStamp = avatarUpdateStamp,
        introduce = introduce,
        gender = when (gender) {
            BotGender.MALE -> BotGender.MALE
            BotGender.FEMALE -> BotGender.FEMALE
            BotGender.NON_BINARY -> BotGender.NON_BINARY
        },
        age = age,
        asmr = asmr,
        botLevel = botLevel,
        botScore = botScore,
        botShowType = botShowType,
        botTitlePage = botTitlePage,
        chatBackground = chatBackground,
        canDressUp = canDressUp,
        canImage = canImage,
        canStory = canStory,
        enableConsistencyGen = enableConsistencyGen,
        isBottom = isBottom,
        isDdlBot = isDdlBot,
        isTop = isTop,
        mediaType = mediaType,
        personality = personality,
        personalityId = personalityId,
        playStyle = playStyle,
        randomScore = randomScore,
        showCreateChar = showCreateChar,
        voiceId = voiceId,
        homeBotScore = homeBotScore,
        abilityTagIds = abilityTagIds,
        abilityTags = abilityTags,
        personalityTags = personalityTags
    )

    /**
     * 计算每日价格
     */
    private fun calculateDailyPrice(goodsModel: GoodsModel): String {
        // Goods without product details give an empty string, the same value the UI gets when
        // loading fails.
        val product = goodsModel.product ?: return ""
        // Divides the price by 365 days and then by one million. For example, a price of
        // 36_500_000 gives 100_000 and then 0.1.
        val priceInDollars = product.price / 365 / 1_000_000f
        return try {
            // The product's own formatter is used. If it throws, the error is logged and "" is
            // returned, so a bad format never reaches the UI as an exception.
            product.formatter.format(priceInDollars)
        } catch (e: Exception) {
            AppLogger.e("MineViewModel", e) { "Failed to format daily price" }
            ""
        }
    }
}
