/*
 * CoinVM backs a coin store screen. On construction it launches separate coroutines that load the
 * banner config, coin goods, balance, pro avatar count, VIP info, coin benefits, Xmas config and
 * the welcome-offer flag. Each load writes its own state flow and logs a failure instead of
 * throwing. Once the coin goods load, a popup fatigue check may raise the coin banner, and a local
 * first-purchase countdown is started or stopped. Purchases go to a PurchaseCoordinator with a
 * CoinPurchaseStrategy built on this view model, and restore runs in two calls: restorePurchases
 * checks and caches, then restore submits.
 */
package com.norlenex.ai.compose.member.data

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.bot.FreeGenerationGateway
import com.norlenex.ai.compose.coin.CoinGateway
import com.norlenex.ai.compose.coin.data.CoinBenefitsModel
import com.norlenex.ai.compose.config.ConfigGateway
import com.norlenex.ai.compose.config.model.ConfigConstants
import com.norlenex.ai.compose.countdown.LocalCountdownRepository
import com.norlenex.ai.compose.festival.XmasConfig
import com.norlenex.ai.compose.member.data.mapper.toGoogleOneTimeRequest
import com.norlenex.ai.compose.member.data.mapper.toGoogleSubscriptionRequest
import com.norlenex.ai.compose.member.data.mapper.toModels
import com.norlenex.ai.compose.member.data.model.LifetimeBannerShowModel
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.goods.GoodsHelper
import com.norlenex.ai.network.model.goods.GoodsSourcePageEnum
import com.norlenex.ai.network.model.member.NetworkVipInfoResponse
import com.norlenex.ai.network.model.popup.NetworkPopupFatigueEnum
import com.norlenex.ai.network.model.purchases.GoogleRestoreRequest
import com.norlenex.ai.network.model.purchases.SubscriptionPurchaseItem
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.payment.viewmodel.PurchaseCoordinator
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.TrackerDestination
import com.norlenex.ai.track.export.Event
import com.norlenex.ai.user.export.UserGateway
import kotlin.time.Clock
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Every loader runs in viewModelScope, so work still in flight is cancelled when the view model is
 * cleared; ApiService is fetched through getInstance at each call.
 */
class CoinVM(
    private val userGateway: UserGateway,
    private val paymentGateway: PaymentMethod,
    private val coinGateway: CoinGateway,
    private val configGateway: ConfigGateway,
    private val freeGenerationGateway: FreeGenerationGateway,
    private val tracker: Tracker,
    private val firstPurchaseCountdown: LocalCountdownRepository,
) : ViewModel() {
    /**
     * Kept so startFirstPurchaseCountdownTicker never runs a second loop, and so the stop paths
     * and onCleared can cancel the running one.
     */
    private var firstPurchaseCountdownTickerJob: Job? = null
    
    /**
     * The repository owns this state; the view model only drives it through refresh, tryStart,
     * tick and stop.
     */
    val firstPurchaseCountdownState: StateFlow<LocalCountdownRepository.State> =
        firstPurchaseCountdown.state
    
    private val _coinItems = MutableStateFlow<List<GoodsModel>>(emptyList())
    val coinItems = _coinItems.asStateFlow()

    /**
     * Set after each successful coin load to the highest bonus percent among the items, then
     * passed to the CoinBanner dialog; it is null before the first load or when the list is empty.
     */
    private var discountPercent: Int? = null

    /**
     * Sent as bot_id in every tracking event, or as an empty string when null.
     */
    var botId: String? = null

    /**
     * Built with viewModelScope so the coordinator's purchase work shares this view model's
     * lifetime; isLoading, isPurchasing and purchaseResult below come from it.
     */
    private val purchaseCoordinator =
        PurchaseCoordinator(paymentGateway, userGateway, ApiService.getInstance(), viewModelScope)

    /**
     * Only a trigger: its value means nothing, and each increment makes isXmasEvent re-read the
     * stored configs.
     */
    private val xmasConfigRefresh = MutableStateFlow(0)

    /**
     * Evaluated on first collection from the configs already stored, and again each time
     * loadXmasConfig saves configs.
     */
    val isXmasEvent = xmasConfigRefresh.map { _ ->
        val xmasConfigs = configGateway.getConfigs(ConfigConstants.TypeXmasConfig)
        // The first config that decodes wins. runCatching turns any thrown exception into null, so
        // a null or malformed entry is skipped and the next one is tried.
        val xmasConfig = xmasConfigs.firstNotNullOfOrNull {
            runCatching {
                globalJson.decodeFromString<XmasConfig>(it!!.jsonString)
            }.getOrNull()
        }
        // False when no entry decodes or when the decoded switchOn is not true.
        xmasConfig?.switchOn == true
    }.stateIn(viewModelScope, SharingStarted.Lazily, initialValue = false)

    /**
     * Stays null until getBonusCoinAmount succeeds, and keeps its old value when a later load
     * fails.
     */
    private val _bannerCoin = MutableStateFlow<Int?>(null)
    val bannerCoin = _bannerCoin.asStateFlow()
    /**
     * Stays empty, or keeps its previous list, when getCoinsBenefits fails.
     */
    private val _coinBenefits = MutableStateFlow<List<CoinBenefitsModel>>(emptyList())
    val coinBenefits = _coinBenefits.asStateFlow()
    val coinFlow = userGateway.coinFlow
    val userFlow = userGateway.userFlow

    /**
     * Becomes true only when the decoded lifetime banner config has androidSwitchOn set to true.
     */
    private val _showLifeProBanner = MutableStateFlow(false)
    /**
     * Eager, so the value is current by the time lifeProItem combines it; lifetime subscribers
     * never get the life pro item.
     */
    private val isShowLifeProUser = userFlow
        .map { it?.vipInterval == IntervalType.Lifetime }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * When true, member status is shown even to a VIP user or on a non-official channel.
     */
    private val shouldShowMemberStatusFromRoute = MutableStateFlow(false)
    
    /**
     * Example: official channel, non-VIP user and fromRoute false gives true. A VIP user with
     * fromRoute false gives false. WhileSubscribed(5000) keeps upstream running 5 s after the last
     * collector leaves.
     */
    val shouldShowMemberStatus = combine(
        userFlow,
        shouldShowMemberStatusFromRoute
    ) { user, fromRoute ->
        val isNotPro = user?.isVip != true
        // The channel check runs again on each emission but is not observed, so a channel change
        // alone does not emit a new value.
        val shouldShow = (isSubScriptionEnable() && isNotPro) || fromRoute
        AppLogger.d("MemberVM") {
            ("shouldShowMemberStatus calc: isSubScriptionEnable=${isSubScriptionEnable()}, isPro=${user?.isVip}, fromRoute=$fromRoute, result=$shouldShow")
        }
        shouldShow
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    /**
     * Holds the whole VIP info response, not only a time; it is null until loadExpireTime
     * succeeds.
     */
    private val _expireTime = MutableStateFlow<NetworkVipInfoResponse?>(null)
    val expireTime = _expireTime.asStateFlow()
    /**
     * Null until the free generation config loads, and also when that config or its
     * subscriberCount is null.
     */
    private val _proAvatarCount = MutableStateFlow<Int?>(null)

    /**
     * Null while there is no user or the user has no interval.
     */
    val vipInterval = userGateway.userFlow
        .map { it?.vipInterval }
        .stateIn(viewModelScope, SharingStarted.Lazily, null)
    
    /**
     * The map turns a missing user into 0, but the initial value is null until the first emission;
     * popupScreenContent treats that null as 0.
     */
    private val _currentClaimCoinsAmount =
        userGateway.userFlow
            .map { it?.claimCoinsAmount ?: 0 }
            .stateIn(viewModelScope, SharingStarted.Lazily, null)

    /**
     * Recomputed whenever the claim amount, the pro avatar count or the VIP interval changes.
     */
    val popupScreenContent = combine(
        _currentClaimCoinsAmount,
        _proAvatarCount,
        vipInterval,
    ) { freeCoinsAmount, proAvatarCount, currentInterval ->
        val coinsAmount = freeCoinsAmount ?: 0
        // The coin page ranks the benefits by the DEFAULT entry type's priorities, as the member
        // popup does.
        MemberContentProvider.getBenefitsWithPriority(
            prioritizedBenefitTypes = MemberContentProvider.getContentForEntryType(MemberEntryType.DEFAULT).prioritizedBenefitTypes,
            claimCoinsAmount = coinsAmount,
            proAvatarCount = proAvatarCount,
            vipInterval = currentInterval,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Defaults to true; turning it off hides the life pro item without discarding the loaded
     * goods.
     */
    private val _lifeProItemEnabled = MutableStateFlow(true)
    val lifeProItemEnabled = _lifeProItemEnabled.asStateFlow()

    internal fun setLifeProItemEnabled(enabled: Boolean) {
        _lifeProItemEnabled.value = enabled
    }

    /**
     * Subscriptions are sold only through the official store channel.
     */
    private fun isSubScriptionEnable(): Boolean = paymentGateway.isOfficialChannel()

    /**
     * Feeds the fromRoute input of shouldShowMemberStatus.
     */
    fun setShowMemberStatusFromRoute(show: Boolean) {
        shouldShowMemberStatusFromRoute.value = show
    }

    /**
     * Holds the first subscription goods returned by loadLifeProItem, or null when none passed the
     * filter.
     */
    private val _lifeProItem = MutableStateFlow<GoodsModel?>(null)
    /**
     * Example: an item is loaded and the banner switch is on, but the user is a lifetime
     * subscriber, so the result is null. All three gates must pass for the item to show.
     */
    val lifeProItem = combine(
        _lifeProItem,
        _showLifeProBanner,
        isShowLifeProUser,
        _lifeProItemEnabled
    ) { item, showBanner, isLifeProUser, isEnabled ->
        if (!showBanner || isLifeProUser || !isEnabled) null else item
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val _isLoadingGoods = MutableStateFlow(false)
    /**
     * Re-exposed from the coordinator; loadLifeProItem reads isPurchasing to skip reloading during
     * a purchase.
     */
    val isLoading = purchaseCoordinator.isLoading
    val isPurchasing = purchaseCoordinator.isPurchasing
    val purchaseResult = purchaseCoordinator.purchaseResult

    /**
     * One dialog slot: each write replaces whatever dialog is shown, and dismissDialog clears it
     * by setting null.
     */
    private val _showDialog = MutableStateFlow<DialogState?>(null)
    val showDialog = _showDialog.asStateFlow()

    /**
     * Sent as from_coins_id with every tracking event; the default is an empty string.
     */
    var fromCoinId: String = ""
    /**
     * Set by purchase before the coordinator starts, so it names the item of the purchase in
     * progress.
     */
    internal var currentPurchaseItem: GoodsModel? = null

    // Controls auto-close behavior
    var needAutoClose: Boolean = true

    // Callback invoked when purchase completes and the screen should be closed
    var autoCloseCallback: () -> Unit = {}

    // ----- Welcome Offer experiment -----
    private val _isWelcomeOfferExperimentEnabled = MutableStateFlow(false)
    /**
     * Read at click time, so clicks before the flag loads, or after a successful purchase, take
     * the regular purchase path.
     */
    private fun isWelcomeOfferExperimentEnabled(): Boolean = _isWelcomeOfferExperimentEnabled.value
    
    /**
     * Assigned in init, so it is set before purchase or observePurchaseFlow can use it.
     */
    private lateinit var purchaseStrategy: CoinPurchaseStrategy

    /**
     * The loaders are launched in this order but run as separate coroutines, so they can finish in
     * any order.
     */
    init {
        loadLifeProBannerConfig()
        loadBannerCoin()
        loadCoinItems()
        loadCurrentCoins()
        loadProAvatarCount()
        loadExpireTime()
        loadCoinBenefits()
        loadXmasConfig()
        loadWelcomeOfferExperimentFlag()
        // Must be assigned before observePurchaseFlow below receives it.
        purchaseStrategy = CoinPurchaseStrategy(this, tracker, ApiService.getInstance())
        // Uses the same dialog and auto-close lambdas as purchase, so results seen by the
        // coordinator's observer reach the same dialog slot and close callback.
        purchaseCoordinator.observePurchaseFlow(
            strategy = purchaseStrategy,
            showDialog = { _showDialog.value = DialogState.fromString(it) },
            autoClose = { autoCloseCallback() }
        )
        // Any successful purchase ends the first-purchase offer: it stops the ticker, stops the
        // countdown and turns the welcome-offer path off.
        purchaseResult
            .filterNotNull()
            .onEach { result ->
                if (!result.isSuccess) return@onEach
                stopFirstPurchaseCountdownTicker()
                firstPurchaseCountdown.stop()
                // From now on, a tap on the small welcome item goes straight to purchase with no
                // upsell sheet.
                _isWelcomeOfferExperimentEnabled.value = false
            }
            .launchIn(viewModelScope)
    }

    /**
     * Network and decode errors are both caught and logged, leaving the banner switch false; a
     * null or empty config list also gives false.
     */
    private fun loadLifeProBannerConfig() {
        viewModelScope.launch {
            runCatching {
                val configs =
                    configGateway.queryAndSaveConfigs(ConfigConstants.TypeCoinsLifetimePopSwitchConfig)
                configs?.firstOrNull()?.jsonString?.let { json ->
                    globalJson.decodeFromString<LifetimeBannerShowModel>(json)
                }
            }.onSuccess {
                _showLifeProBanner.value = it?.androidSwitchOn == true
            }.onFailure {
                AppLogger.e(it) { "Failed to load life pro banner config" }
            }
        }
    }

    /**
     * Fetches the bonus coin amount shown in the banner.
     */
    private fun loadBannerCoin() {
        viewModelScope.launch {
            runCatching {
                coinGateway.getBonusCoinAmount()
            }.onSuccess {
                _bannerCoin.value = it
            }.onFailure { e ->
                AppLogger.e(e) { "Failed to load banner coin" }
            }
        }
    }

    /**
     * Joins the server goods list with store credit details into models. The banner and countdown
     * steps run only on success; a failure logs and keeps the previous items.
     */
    internal fun loadCoinItems() {
        viewModelScope.launch {
            _isLoadingGoods.value = true
            runCatching {
                // The request is built with the fixed tag "CHRISTMAS" for every coin load.
                val request = GoodsHelper.createCoinGoodsRequest("CHRISTMAS")
                val goodsList = ApiService.getInstance().getGoodsList(request).getDataAssertNoErrorsNotNull()
                val creditsList = paymentGateway.getCreditsList(goodsList.toGoogleOneTimeRequest(emptyList()))
                goodsList.toModels(creditsList)
            }.onSuccess { coinItems ->
                _coinItems.value = coinItems
                // Example: items with bonus percents 10, 25 and 40 give 40.
                discountPercent = coinItems.maxOfOrNull { it.getBonusPercent() }
                
                // Prepare local countdown
                firstPurchaseCountdown.refresh()

                val state = firstPurchaseCountdown.state.value
                // While a countdown is already active, the fatigue-checked banner is not shown
                // from this load.
                if (state is LocalCountdownRepository.State.Active) {
                    // Already active: no popup from here.
                } else {
                    // Try to show banner/popup
                    showCoinBanner()
                }

                // Start countdown only for first-time users.
                evaluateFirstPurchaseCountdown(coinItems)
            }.onFailure { e ->
                AppLogger.e(e) { "" }
            }
            // Reset after either outcome, because runCatching keeps a failure from leaving the
            // block early.
            _isLoadingGoods.value = false
        }
    }
    
    /**
     * A first-time user is inferred from the goods. Example: firstTimePurchaseCoins of 0, 0 and 50
     * starts the countdown; all 0 stops it and its ticker.
     */
    private suspend fun evaluateFirstPurchaseCountdown(coinItems: List<GoodsModel>) {
        val isFirstTimeUser = coinItems.any { it.firstTimePurchaseCoins > 0 }
        if (!isFirstTimeUser) {
            stopFirstPurchaseCountdownTicker()
            firstPurchaseCountdown.stop()
            return
        }
        // tryStart comes first so the ticker's loop sees the state it sets; the ticker returns at
        // once if it is already running.
        firstPurchaseCountdown.tryStart()
        startFirstPurchaseCountdownTicker()
    }
    
    /**
     * Ticks once right away, then once per second while the state is Active; the loop ends by
     * itself when the countdown leaves Active.
     */
    private fun startFirstPurchaseCountdownTicker() {
        if (firstPurchaseCountdownTickerJob?.isActive == true) return
        firstPurchaseCountdownTickerJob = viewModelScope.launch {
            firstPurchaseCountdown.tick()
            while (firstPurchaseCountdown.state.value is LocalCountdownRepository.State.Active) {
                delay(1.seconds)
                firstPurchaseCountdown.tick()
            }
        }
    }
    
    /**
     * Clearing the reference lets a later start launch a new job.
     */
    private fun stopFirstPurchaseCountdownTicker() {
        firstPurchaseCountdownTickerJob?.cancel()
        firstPurchaseCountdownTickerJob = null
    }
    
    /**
     * Cancels the ticker before the base class finishes clearing.
     */
    override fun onCleared() {
        stopFirstPurchaseCountdownTicker()
        super.onCleared()
    }

    /**
     * Skipped while a purchase is in progress. On failure the previous item is kept; on success
     * the first model replaces it, or null when the list is empty.
     */
    fun loadLifeProItem() {
        viewModelScope.launch {
            if (isPurchasing.value) {
                return@launch
            }
            runCatching {
                val request =
                    GoodsHelper.createSubscriptionGoodsRequest(GoodsSourcePageEnum.CoinsPage)
                // Only goods with displayWhenRetracted set are kept and priced against store
                // subscriptions.
                val goodsList = ApiService.getInstance().getGoodsListNew(request).getDataAssertNoErrorsNotNull().filter { it.displayWhenRetracted }
                val subscriptionDetails =
                    paymentGateway.getSubscriptionList(goodsList.toGoogleSubscriptionRequest())
                goodsList.toModels(subscriptionDetails)
            }.onSuccess {
                _lifeProItem.value = it.firstOrNull()
            }.onFailure { e ->
                AppLogger.e(e) { "Failed to load life pro item" }
            }
        }
    }

    /**
     * Asks userGateway to query and save the coin balance.
     */
    internal fun loadCurrentCoins() {
        viewModelScope.launch {
            userGateway.queryAndSaveCoin()
        }
    }
    
    /**
     * Loads the coin benefit list for the page.
     */
    private fun loadCoinBenefits() {
        viewModelScope.launch {
            runCatching {
                coinGateway.getCoinsBenefits()
            }.onSuccess {
                _coinBenefits.value = it
            }.onFailure { e ->
                AppLogger.e(e) { "Failed to load coin benefits" }
            }
        }
    }

    /**
     * The count comes from subscriberCount in the free generation config.
     */
    private fun loadProAvatarCount() {
        viewModelScope.launch {
            runCatching {
                freeGenerationGateway.getFreeGenerationConfig()
            }.onSuccess {
                _proAvatarCount.value = it?.subscriberCount
                AppLogger.d("MemberVM") { "Loaded free generation config: $it" }
            }.onFailure { e ->
                AppLogger.e("MemberVM", e) { "Failed to load free generation config" }
            }
        }
    }

    /**
     * Public, so the screen can reload VIP info after init.
     */
    fun loadExpireTime() {
        viewModelScope.launch {
            runCatching {
                ApiService.getInstance().getVipInfoV2().getDataAssertNoErrorsNotNull()
            }.onSuccess {
                _expireTime.value = it
            }.onFailure { e ->
                AppLogger.e("MineViewModel", e) { "Failed to load expire time" }
            }
        }
    }
    
    /**
     * Saves the Xmas config first, then bumps the counter, so isXmasEvent re-reads only after the
     * new configs are stored.
     */
    private fun loadXmasConfig() {
        viewModelScope.launch {
            configGateway.queryAndSaveConfigs(ConfigConstants.TypeXmasConfig)
            xmasConfigRefresh.value++
        }
    }

    /**
     * Records the item before delegating, so currentPurchaseItem is set while the coordinator runs
     * the purchase.
     */
    fun purchase(item: GoodsModel, activity: Activity?) {
        currentPurchaseItem = item
        purchaseCoordinator.purchase(activity, purchaseStrategy,
            showDialog = { _showDialog.value = DialogState.fromString(it) },
            autoClose = { autoCloseCallback() })
    }

    /**
     * Example: with the experiment on, a tap on the 300 coin item shows the OnetimeWelcomeOffer
     * sheet paired with the 1000 coin item. If no 1000 coin item is loaded, or the experiment is
     * off, the tapped item is bought directly.
     */
    fun onCoinItemClick(item: GoodsModel, activity: Activity?) {
        // Guard: only intercept CHARMER when experiment is enabled
        val isCharmer = item.baseCoins == WELCOME_OFFER_SMALL_COINS
        val enabled = isWelcomeOfferExperimentEnabled()
        if (enabled && isCharmer) {
            // Find HOTMAN (1000 coins) model
            val hotmanItem = _coinItems.value.firstOrNull { it.baseCoins == WELCOME_OFFER_BIG_COINS }
            if (hotmanItem != null) {
                // Show upsell sheet instead of purchasing CHARMER directly
                _showDialog.value = DialogState.OnetimeWelcomeOffer(
                    smallItem = item,
                    bigItem = hotmanItem
                )
            } else {
                // Fallback: no HOTMAN configured, proceed normally
                purchase(item, activity)
            }
        } else {
            // Regular purchase path
            purchase(item, activity)
        }
    }

    /**
     * The experiment flag comes from the server's coins A/B group result; on failure it stays
     * false.
     */
    private fun loadWelcomeOfferExperimentFlag() {
        viewModelScope.launch {
            runCatching {
                ApiService.getInstance().getCoinsAbTestGroupInfo().getDataAssertNoErrorsNotNull()
            }.onSuccess {
                _isWelcomeOfferExperimentEnabled.value = it.result
            }.onFailure { e ->
                AppLogger.e("CoinVM", e) { "Failed to load coins AB test group info" }
            }
        }
    }

    /**
     * Reloads only the banner coin, goods and balance; the other loads run once in init.
     */
    fun refresh() {
        loadBannerCoin()
        loadCoinItems()
        loadCurrentCoins()
    }

    /**
     * First restore step. It checks recent one-time purchases with the server and caches the
     * result for restore, which the user triggers from the success dialog.
     */
    fun restorePurchases() {
        viewModelScope.launch {
            _isLoadingGoods.value = true
            runCatching {
                val purchaseRecords = paymentGateway.getOneTimePurchaseRecords()
                AppLogger.i("CoinVM") { "Found ${purchaseRecords.size} purchase records" }

                // Filter purchases within the last 60 days (60 * 24 * 60 * 60 * 1000 = 5184000000 ms)
                val currentTime = Clock.System.now().toEpochMilliseconds()
                // 60 days in milliseconds, that is 5,184,000,000. A purchase 59 days old is kept,
                // and one 61 days old is dropped.
                val sixtyDaysInMillis = 60L * 24 * 60 * 60 * 1000
                val recentPurchases = purchaseRecords.filter {
                    val purchaseTime = it.purchaseTime
                    // Records without a purchase time are never sent.
                    if (purchaseTime == null) return@filter false
                    val timeDiff = currentTime - purchaseTime
                    timeDiff <= sixtyDaysInMillis
                }

                AppLogger.i("CoinVM") { "Found ${recentPurchases.size} recent purchases within 60 days" }

                // With nothing recent, the server is not called; return@runCatching skips to the
                // loading reset.
                if (recentPurchases.isEmpty()) {
                    _showDialog.value = DialogState.RestoreFailed
                    return@runCatching
                }

                // Only inAppPurchases is filled here; each record keeps its own isSubscription
                // flag.
                val googleRestoreRequest = GoogleRestoreRequest(
                    inAppPurchases = recentPurchases.map {
                        SubscriptionPurchaseItem(
                            platformProductId = it.platformProductId,
                            purchaseToken = it.purchaseToken,
                            isSubscription = it.isSubscription,
                        )
                    },
                    clicked = true,
                )
                val result = ApiService.getInstance().googleRestoreCheck(googleRestoreRequest).getDataAssertNoErrorsNotNull()
                // The server's result is shaped like a restore request; an empty one means nothing
                // can be restored.
                if (result.isEmpty) {
                    _showDialog.value = DialogState.RestoreFailed
                    return@runCatching
                }

                // Kept until a later successful check replaces it; restore reads it from here.
                cachedRestoreResult = result
                val user = userGateway.getUserInfo()
                // The account shown prefers clarityId, then the user id, then an empty string.
                val accountId = user?.ids?.clarityId ?: user?.id ?: ""
                _showDialog.value = DialogState.RestoreSuccess(clarityId = accountId)
            }.onFailure { e ->
                AppLogger.e(e) { "Restore purchases failed" }
                _showDialog.value = DialogState.RestoreFailed
            }
            _isLoadingGoods.value = false
        }
    }

    /**
     * Null until restorePurchases gets a non-empty check result.
     */
    private var cachedRestoreResult: GoogleRestoreRequest? = null

    /**
     * Second restore step. It sends the subscription and in-app lists from the cached check
     * result; without a cache it shows RestoreFailed and never calls the server.
     */
    fun restore() {
        viewModelScope.launch {
            _isLoadingGoods.value = true
            runCatching {
                AppLogger.i("CoinVM") { "Restore subscription initiated" }
                val cachedData = cachedRestoreResult ?: run {
                    AppLogger.w("CoinVM") { "No cached restore result available" }
                    _showDialog.value = DialogState.RestoreFailed
                    return@runCatching
                }

                val googleRestoreRequest = GoogleRestoreRequest(
                    subscriptionsPurchases = cachedData.subscriptionsPurchases,
                    inAppPurchases = cachedData.inAppPurchases,
                    clicked = true,
                )
                // A null server result counts as failure.
                val result = ApiService.getInstance().googleRestore(googleRestoreRequest).getDataAssertNoErrors() ?: false
                if (!result) {
                    _showDialog.value = DialogState.RestoreFailed
                    AppLogger.w("CoinVM") { "Subscription restoration failed" }
                } else {
                    // loadCoinItems launches its own coroutine and is not awaited, while the user
                    // info and coin queries finish before BindingSuccess shows.
                    loadCoinItems()
                    userGateway.queryAndSaveUserInfo()
                    userGateway.queryAndSaveCoin()
                    _showDialog.value = DialogState.BindingSuccess
                    AppLogger.i("CoinVM") { "Subscription restoration successful" }
                }
            }.onFailure { e ->
                AppLogger.e(e) { "Restore subscription failed" }
                _showDialog.value = DialogState.RestoreFailed
            }
            _isLoadingGoods.value = false
        }
    }

    /**
     * Shows the banner only when the fatigue check returns show true; it uses discountPercent as
     * set just before by loadCoinItems.
     */
    private suspend fun showCoinBanner() {
        runCatching {
            ApiService.getInstance().checkPopupFatigue(NetworkPopupFatigueEnum.CoinsPageFirstPurchase).getDataAssertNoErrorsNotNull()?.show == true
        }.onSuccess {
            if (it) {
                _showDialog.value = DialogState.CoinBanner(discountPercent = discountPercent)
            }
        }.onFailure { e ->
            AppLogger.e(e) { "Failed to check coin banner fatigue" }
        }
    }

    fun showMembershipBenefits() {
        _showDialog.value = DialogState.MembershipBenefits
    }

    /**
     * Also closes the welcome offer, restore and banner dialogs, since all share this slot.
     */
    fun dismissDialog() {
        _showDialog.value = null
    }

    /**
     * Clears the coordinator's result.
     */
    fun clearPurchaseResult() {
        purchaseCoordinator.clearPurchaseResult()
    }

    // region TrackEvent
    fun trackView() {
        // Two separate coroutines, so the two events are sent independently of each other.
        viewModelScope.launch {
            tracker.track(
                event = Event.CoinsPageView,
                params = getTrackParamMap(),
                destinations = setOf(TrackerDestination.Adjust, TrackerDestination.VolcEngine)
            )
        }
        viewModelScope.launch {
            tracker.track(Event.PaymentView)
        }
    }

    /**
     * Sends the coins page click with sku_id, sku_price and pro_state, plus a separate payment
     * click event.
     */
    internal fun trackClick(skuId: String, skuPrice: String) {
        viewModelScope.launch {
            tracker.track(
                event = Event.CoinsPageClick,
                params = getTrackParamMap(
                    needProState = true,
                    "sku_id" to skuId,
                    "sku_price" to skuPrice
                ),
                destinations = setOf(TrackerDestination.Adjust, TrackerDestination.VolcEngine)
            )
        }
        viewModelScope.launch {
            tracker.track(Event.PaymentClick)
        }
    }

    /**
     * isPro selects both the event and its destinations: lifetime banner success goes to Adjust
     * and Firebase, while coin success also goes to VolcEngine.
     */
    internal fun trackSuccess(
        skuId: String,
        skuPrice: String,
        isPro: Boolean,
        orderId: String?,
        currency: String?,
        revenue: String?
    ) {
        viewModelScope.launch {
            tracker.track(
                event = if (isPro) {
                    Event.ProLifetimeCoinsstoreBannerSuccess
                } else {
                    Event.CoinsPageSuccess
                },
                params = getTrackParamMap(
                    needProState = true,
                    "sku_id" to skuId,
                    "sku_price" to skuPrice
                ),
                destinations = if (isPro) {
                    setOf(TrackerDestination.Adjust, TrackerDestination.Firebase)
                } else {
                    setOf(
                        TrackerDestination.Adjust,
                        TrackerDestination.Firebase,
                        TrackerDestination.VolcEngine
                    )
                }
            )
        }
    }

    /**
     * pro_state is left out of failure events, and the reason is sent under the key failed_id.
     */
    internal fun trackFailure(skuId: String, skuPrice: String, failReason: String) {
        viewModelScope.launch {
            tracker.track(
                event = Event.CoinsPageFail,
                params = getTrackParamMap(
                    needProState = false,
                    "sku_id" to skuId,
                    "sku_price" to skuPrice,
                    "failed_id" to failReason
                ),
                destinations = setOf(TrackerDestination.Adjust, TrackerDestination.VolcEngine)
            )
        }
    }

    /**
     * Tracks a close of the coins page.
     */
    fun trackClose() {
        viewModelScope.launch {
            tracker.track(
                event = Event.CoinsPageCancel,
                params = getTrackParamMap(),
                destinations = setOf(TrackerDestination.Adjust, TrackerDestination.VolcEngine)
            )
        }
    }

    fun trackLifetimeBannerView() {
        viewModelScope.launch {
            tracker.track(Event.ProLifetimeCoinsstoreBannerView)
        }
    }

    fun trackLifetimeBannerClick() {
        viewModelScope.launch {
            tracker.track(Event.ProLifetimeCoinsstoreBannerClick)
        }
    }

    /**
     * Suspends because pro_state needs userGateway.isVip. Example: trackClick("s1", "4.99") gives
     * from_coins_id, bot_id, sku_id, sku_price and pro_state as 1 or 0. An extra pair with a base
     * key overwrites that base value.
     */
    private suspend fun getTrackParamMap(
        needProState: Boolean = true,
        vararg otherParams: Pair<String, Any>
    ): MutableMap<String, Any> {
        val map = mutableMapOf<String, Any>(
            "from_coins_id" to fromCoinId,
            "bot_id" to (botId ?: ""),
            *otherParams,
        )
        if (!needProState)
            return map
        map["pro_state"] = if (userGateway.isVip()) 1 else 0
        return map
    }
    // endregion

    private companion object {
        // Base coin amounts of the welcome offer items (HOTMAN and CHARMER)
        @Deprecated("Deprecated")
        const val WELCOME_OFFER_BIG_COINS = 1000
        @Deprecated("Deprecated")
        const val WELCOME_OFFER_SMALL_COINS = 300
    }
}
