/*
 * Drives the membership purchase screen by loading subscription goods from the server, pairing
 * them with store product details from the payment gateway, reordering and filtering them by
 * limited-offer and VIP state, and picking the item preselected for purchase. State flows derived
 * from the user flow, the entry type and a level-A experiment flow feed the screen content and the
 * benefit lists. A countdown observer reloads the goods once a limited offer expires. Purchases
 * run through a PurchaseCoordinator with a MemberPurchaseStrategy built around this object, and
 * currentPurchaseIndex is captured before each purchase. Restores are a two-step sequence whose
 * first step caches its result for the second, and a discount coupon is prepared at init and shown
 * at most once per coupon key.
 */
package com.norlenex.ai.compose.member.data

import android.app.Activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norlenex.ai.compose.bot.FreeGenerationGateway
import com.norlenex.ai.compose.config.ConfigGateway
import com.norlenex.ai.compose.config.model.ConfigConstants
import com.norlenex.ai.compose.festival.XmasConfig
import com.norlenex.ai.compose.member.data.mapper.toGoogleSubscriptionRequest
import com.norlenex.ai.compose.member.data.mapper.toModels
import com.norlenex.ai.compose.renewal.CountdownState
import com.norlenex.ai.compose.renewal.LimitedOfferRepository
import com.norlenex.ai.compose.renewal.LimitedOfferState
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.middleware.common.app.AppGateway
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.goods.DiscountGoodRequest
import com.norlenex.ai.network.model.goods.GoodsHelper
import com.norlenex.ai.network.model.goods.GoodsSourcePageEnum
import com.norlenex.ai.network.model.limited_offer.LimitedOfferResponse
import com.norlenex.ai.network.model.purchases.GoogleRestoreRequest
import com.norlenex.ai.network.model.purchases.SubscriptionPurchaseItem
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.payment.export.SubscriptionProductObject
import com.norlenex.ai.payment.viewmodel.PurchaseCoordinator
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.TrackerDestination
import com.norlenex.ai.track.export.Event
import com.norlenex.ai.user.export.UserGateway

import kotlin.time.Clock

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Log tag used by the AppLogger calls that pass a tag explicitly.
 */
private const val TAG = "MemberVM"

/**
 * Kotlin runs the property initializers below in declaration order and then the init block, so
 * every flow is already built when init starts its coroutines.
 */
class MemberVM(
    private val userGateway: UserGateway,
    private val paymentGateway: PaymentMethod,
    private val limitedOfferRepository: LimitedOfferRepository,
    private val freeGenerationGateway: FreeGenerationGateway,
    private val tracker: Tracker,
    private val configGateway: ConfigGateway,
    private val appGateway: AppGateway,
) : ViewModel() {

    // Membership items state
    internal val _membershipItems = MutableStateFlow<List<GoodsModel>>(emptyList())
    /**
     * Read-only view for the UI; within this class, loadMembershipItems is the only writer of the
     * backing flow.
     */
    val membershipItems: StateFlow<List<GoodsModel>> = _membershipItems.asStateFlow()

    /**
     * Built in a property initializer with viewModelScope, so its work is cancelled with the
     * ViewModel. It must be declared before isLoading, isPurchasing and purchaseResult, which read
     * its flows during initialization.
     */
    private val purchaseCoordinator = PurchaseCoordinator(
        paymentMethod = paymentGateway,
        userGateway = userGateway,
        apiService = ApiService.getInstance(),
        coroutineScope = viewModelScope
    )

    /**
     * Assigned in init because the strategy needs this object as a constructor argument, and it is
     * set before observePurchaseFlow receives it.
     */
    private lateinit var purchaseStrategy: MemberPurchaseStrategy

    /**
     * Only changes of this counter matter: each increment re-runs the isXmasEvent mapping.
     * Incrementing guarantees a new value, because a MutableStateFlow drops a value equal to the
     * current one.
     */
    private val xmasConfigRefresh = MutableStateFlow(0)

    // Xmas event configuration, read again each time loadXmasConfig saves configs
    val isXmasEvent: StateFlow<Boolean> = xmasConfigRefresh.map {
        // Runs once for the initial 0 and again after each bump, so the first read can see
        // previously saved configs before loadXmasConfig finishes.
        val configs = configGateway.getConfigs(ConfigConstants.TypeXmasConfig)
        // Takes the first config that decodes. An entry that fails to parse yields null inside
        // runCatching and is skipped instead of failing the flow.
        val config = configs.firstNotNullOfOrNull { item ->
            runCatching {
                globalJson.decodeFromString<XmasConfig>(item!!.jsonString)
            }.getOrNull()
        }
        // With no decodable config, or when switchOn is null, the event counts as off.
        config?.switchOn ?: false
    }.stateIn(viewModelScope, SharingStarted.Lazily, false)

    /**
     * Tri-state: it stays null until the first successful loadMembershipItems, which sets true or
     * false.
     */
    val isExperimentMemberUpgrade = MutableStateFlow<Boolean?>(null)

    // User VIP interval - single source of truth
    val vipInterval: StateFlow<IntervalType?> = userGateway.userFlow.map { it?.vipInterval }
        .stateIn(viewModelScope, SharingStarted.Lazily, null)

    // Subscription active state - computed from vipInterval
    val subscriptionActive: StateFlow<Boolean> = userGateway.userFlow.map { user ->
        user?.vipInterval?.let { it == IntervalType.Week || it == IntervalType.Month } ?: false
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)


    // Snapshot of vipInterval when membership items are loaded (fixed until refresh)
    // This ensures isExpand and selectedMembershipItemIndex logic uses the value
    // at the time products were fetched, not real-time updates
    private val _vipIntervalSnap = MutableStateFlow<IntervalType?>(null)
    /**
     * Written only in loadMembershipItems, so the later user-flow updates seen by vipInterval do
     * not change the expand or selection decisions until the next load.
     */
    val vipIntervalSnap: StateFlow<IntervalType?> = _vipIntervalSnap.asStateFlow()

    // UI state for expansion
    private val _isExpand = MutableStateFlow(false)
    /**
     * Set by each load (true only in the upgrade experiment) and flipped by toggleExpand.
     */
    val isExpand: StateFlow<Boolean> = _isExpand.asStateFlow()

    // Default purchase index - single source of truth
    private val defaultPurchaseIndex: MutableStateFlow<Int> = MutableStateFlow(0)

    // UI state for selected membership item index
    private val _selectedMembershipIndex = MutableStateFlow(2)
    // Expanded lists use the user's selection, collapsed lists the default purchase index
    val selectedMembershipIndex: StateFlow<Int> = combine(
        _selectedMembershipIndex, _isExpand, defaultPurchaseIndex
    ) { selected, expand, defaultIndex ->
        if (expand) selected else defaultIndex
    }.stateIn(viewModelScope, SharingStarted.Lazily, 2)

    // Loading state
    private val _isLoadingGoods = MutableStateFlow(false)
    /**
     * Loading comes from the purchase coordinator; the goods flags set in this class are not part
     * of it.
     */
    val isLoading: StateFlow<Boolean> = purchaseCoordinator.isLoading

    // Purchase state
    val isPurchasing: StateFlow<Boolean> = purchaseCoordinator.isPurchasing

    // Purchase result
    val purchaseResult: StateFlow<Result<Unit>?> = purchaseCoordinator.purchaseResult

    // Is vip
    val isVip: StateFlow<Boolean> = userGateway.userFlow.map {
        // A null user or a null interval counts as not VIP.
        it?.vipInterval?.isEffectInterval ?: false
    }.stateIn(viewModelScope, SharingStarted.Lazily, false)

    // Is yearly pro
    val isYearlyPro: StateFlow<Boolean> = vipInterval.map {
        // Started eagerly, so the value follows vipInterval even while no UI collects it. Only the
        // Year interval gives true.
        it == IntervalType.Year
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    // Dialog state for various scenarios
    private val _showDialog = MutableStateFlow<DialogState?>(null)
    /**
     * A single slot: setting a new DialogState replaces whatever dialog was pending, and null
     * hides it.
     */
    val showDialog: StateFlow<DialogState?> = _showDialog.asStateFlow()

    // Pending coupon awaiting display when membership screen opens
    private val _pendingCoupon = MutableStateFlow<DialogState.LimitedDiscountCoupon?>(null)

    // Entry type for member screen (controls which content to display)
    private val _entryType = MutableStateFlow(MemberEntryType.DEFAULT)

    // Coins amount in case that the user has claimed coins in the entry
    private val _claimCoinsAmount = MutableStateFlow<Int?>(null)

    // Pro avatar count from free generation config
    private val _proAvatarCount = MutableStateFlow<Int?>(null)

    // Selected membership interval
    private val _selectInterval = MutableStateFlow<IntervalType?>(null)

    // Whether current user is in ALevel experiment
    private val _isALevelUser: StateFlow<Boolean> = UserLevelAFlow(userGateway.userFlow)
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Computed screen content based on entry type and ALevel experiment
     */
    val screenContent: StateFlow<MemberScreenContent> = combine(
        _entryType, _isALevelUser
    ) { type, isALevel ->
        if (isALevel) MemberContentProvider.getContentForEntryType(type, isALevelUser = true)
        else MemberContentProvider.getContentForEntryType(type)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, MemberContentProvider.getContentForEntryType(MemberEntryType.DEFAULT))

    /**
     * Follows the user's stored claim amount, unlike _claimCoinsAmount, which follows the selected
     * membership item.
     */
    private val _currentClaimCoinsAmount: StateFlow<Int?> =
        userGateway.userFlow.map { user -> user?.claimCoinsAmount }
            .stateIn(viewModelScope, SharingStarted.Lazily, null)

    /**
     * Popup benefits based on claimed coins, pro avatar count, vip interval and ALevel experiment
     */
    val popupScreenContent: StateFlow<List<Pair<MemberBenefitGroup, List<MemberBenefit>>>> = combine(
        _currentClaimCoinsAmount, _proAvatarCount, vipInterval, _isALevelUser
    ) { claimedCoins, proAvatarCount, vipIntervalValue, isALevel ->
        if (claimedCoins == null) return@combine emptyList()
        // The entry type is read as _entryType.value when an input emits rather than being
        // combined, so changing only the entry type does not recompute this list. While the user
        // has no claim amount, the list stays empty.
        MemberContentProvider.getBenefitsWithPriority(
            prioritizedBenefitTypes = MemberContentProvider.getContentForEntryType(_entryType.value, isALevel).prioritizedBenefitTypes,
            claimCoinsAmount = claimedCoins,
            proAvatarCount = proAvatarCount,
            vipInterval = vipIntervalValue,
            isALevelUser = isALevel
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    // Countdown state (delegated to repository for global state sharing)
    val countdownState: StateFlow<CountdownState> = limitedOfferRepository.countdownState

    // Limited offer state (exposed for UI to show offer badges)
    val limitedOfferState: StateFlow<LimitedOfferState> = limitedOfferRepository.limitedOfferState

    /**
     * Member benefits filtered by selected interval and screen content
     */
    val membershipBenefits: StateFlow<List<Pair<MemberBenefitGroup, List<MemberBenefit>>>> = combine(
        screenContent, _claimCoinsAmount, _proAvatarCount, _selectInterval, _isALevelUser
    ) { content, claimCoinsAmount, proAvatarCount, selectInterval, isALevel ->
        MemberContentProvider.getBenefitsWithPriority(
            prioritizedBenefitTypes = content.prioritizedBenefitTypes,
            claimCoinsAmount = claimCoinsAmount,
            proAvatarCount = proAvatarCount,
            vipInterval = selectInterval,
            isALevelUser = isALevel
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    // Alert shown
    private val _alreadyShownRetentionDialog = MutableStateFlow(false)
    /**
     * Set only by markRetentionDialogShown and never reset here, so it stays true for the
     * ViewModel's lifetime.
     */
    val alreadyShownRetentionDialog: StateFlow<Boolean> = _alreadyShownRetentionDialog.asStateFlow()

    // Bot info
    var botId: String? = null
    /**
     * Sent as the goods request source and as the from_pro_id tracking parameter, so callers
     * should set it before loading or tracking.
     */
    var fromProId: String = ""
    /**
     * Settable by callers; not read in this class.
     */
    var botAvatar: String? = null

    /**
     * Settable by callers; not read in this class.
     */
    var needAutoClose = true
    /**
     * The coordinator's autoClose lambdas call whichever callback is current at that moment, so
     * replacing it later still takes effect. The default does nothing.
     */
    var autoCloseCallback: () -> Unit = {}

    // Restore check result kept for restoreSubscription()
    private var cachedRestoreResult: GoogleRestoreRequest? = null

    // Index of the membership item currently being purchased, captured at purchase start.
    internal var currentPurchaseIndex = 0

    // Reload items when countdown reaches 0:00:00
    internal var needRefreshByCountdown = false

    // Pending coupon key to persist once the coupon is shown
    private var pendingCouponKey: String? = null
    /**
     * Set together with pendingCouponKey and read by showCouponIfAvailable to report which kind of
     * coupon was shown.
     */
    private var pendingIsWeeklyOffer: Boolean = false

    /**
     * Each helper launches its own coroutine on viewModelScope, so these loads run independently
     * and finish in no fixed order.
     */
    init {
        // Load pro avatar count from free generation config
        loadProAvatarCount()

        // Passing this is possible here because every property declared above is already
        // initialized.
        purchaseStrategy = MemberPurchaseStrategy(this, tracker, ApiService.getInstance())

        // Observe purchase flow through the purchase coordinator
        purchaseCoordinator.observePurchaseFlow(
            strategy = purchaseStrategy,
            showDialog = { dialogState -> _showDialog.value = DialogState.fromString(dialogState) },
            autoClose = { autoCloseCallback.invoke() }
        )

        // Observe countdown state
        observeCountdownState()

        // Observe selected membership index changes
        observeSelectItem()

        // Preload Xmas config
        loadXmasConfig()

        // Load pending coupon data
        loadCouponOffer()
    }

    /**
     * Each call launches a new load without cancelling a running one, so when loads overlap, the
     * one that finishes last sets the items and selection.
     */
    fun loadMembershipItems() {
        // Fetch path: goods request built from fromProId, then the server goods list, then a store
        // subscription query for those goods, then models that merge both. Any exception along the
        // way lands in onFailure.
        viewModelScope.launch {
            _isLoadingGoods.value = true

            runCatching {
                val request = GoodsHelper.createSubscriptionGoodsRequest(
                    pageEnum = GoodsSourcePageEnum.SubscriptionPage,
                    from = fromProId
                )
                val networkGoods = ApiService.getInstance().getGoodsListNew(request).getDataAssertNoErrorsNotNull()
                val subscriptionRequest = networkGoods.toGoogleSubscriptionRequest()
                val productInfo = paymentGateway.getSubscriptionList(subscriptionRequest)
                networkGoods.toModels(productInfo)
            }.onSuccess { goods ->
                // Snapshot membership state for UI decisions
                // This must be captured at the start, before any modifications to the goods list
                val limitedOfferState = limitedOfferState.value
                val userInfo = userGateway.getUserInfo()
                // Missing user info counts as no active store subscription and no interval.
                val isSubscriptionMember = userInfo?.googleSubscriptionActive ?: false
                val vipInterval = userInfo?.vipInterval
                val isVipEffect = vipInterval?.isEffectInterval ?: false
                // Read separately from vipInterval, so the lifetime filter below combines both
                // sources.
                val isVip = userGateway.isVip()
                val vipIntervalSnapValue = userGateway.getUserInfo()?.vipInterval
                // Publishes the snapshot that the expand, selection and popup_style decisions use.
                _vipIntervalSnap.value = vipIntervalSnapValue
                // True only when the snapshot interval is present, is not Lifetime, and the user
                // is VIP.
                val isExperiment = shouldGetMemberExperiment(vipIntervalSnapValue)
                isExperimentMemberUpgrade.value = isExperiment

                // Prepare mutable list for modifications (offer rearrangement + lifetime filtering)
                val mutableGoods = goods.toMutableList()

                // 1. Rearrange for offer: move offer item to top
                val shouldShowOffer = limitedOfferState is LimitedOfferState.Available
                // Moves the offer item to the front. For example, [Week, Month, Year] with a Month
                // offer becomes [Month, Week, Year]. If no item matches the offer interval, the
                // order stays unchanged.
                if (limitedOfferState is LimitedOfferState.Available) {
                    val offerIndex = mutableGoods.indexOfFirst {
                        it.interval == (limitedOfferState as LimitedOfferState.Available).offerInterval
                    }
                    if (offerIndex >= 0) {
                        val offerItem = mutableGoods.removeAt(offerIndex)
                        mutableGoods.add(0, offerItem)
                    }
                }

                // 2. Filter out lifetime for members who should not be offered it
                if (isExperiment) {
                    // In the experiment, Lifetime is hidden only for store subscribers on Week or
                    // Month. A Week user without an active store subscription keeps Lifetime,
                    // which the upgrade selection below targets.
                    if (isSubscriptionMember && (vipInterval == IntervalType.Week || vipInterval == IntervalType.Month)) {
                        // If the user has purchased a subscription, you should remove lifetime from membershipItems.
                        mutableGoods.removeAll { it.interval == IntervalType.Lifetime }
                    }
                } else {
                    // Outside the experiment, Lifetime is hidden for store subscribers with an
                    // effective interval, and for VIP users whose interval is anything but Year.
                    if ((isSubscriptionMember && isVipEffect) || (isVip && vipInterval != IntervalType.Year)) {
                        // If the user has purchased a subscription, you should remove lifetime from membershipItems.
                        mutableGoods.removeAll { it.interval == IntervalType.Lifetime }
                    }
                }

                // Items are published before the index is chosen. The final updateBenefits call
                // below brings the benefit state in line with the new list and index.
                _membershipItems.value = mutableGoods
                // Cleared only here and in onFailure, so every finished load resets the flag.
                _isLoadingGoods.value = false

                // Find item with isDefaultSelect = true first
                val defaultSelectIndex = mutableGoods.indexOfFirst { it.isDefaultSelect }

                // Fallback index: the default-selected item, otherwise the last item
                val fallbackIndex = if (defaultSelectIndex >= 0) defaultSelectIndex else mutableGoods.size - 1

                // The list is expanded only for the member upgrade experiment
                _isExpand.value = isExperiment

                // Determine selectedMembershipIndex:
                // in the upgrade experiment select the upgrade target for the current interval,
                // otherwise select the offer item or the fallback
                val index: Int = if (vipIntervalSnapValue == null || !isExperiment) {
                    // Since the offer item was moved to the front, this is 0 when the item is
                    // found and -1 when it is not.
                    if (shouldShowOffer) {
                        mutableGoods.indexOfFirst {
                            it.interval == (limitedOfferState as LimitedOfferState.Available).offerInterval
                        }
                    } else {
                        fallbackIndex
                    }
                } else {
                    // Upgrade targets: a Week or Month store subscriber gets Year, other Week or
                    // Month users get Lifetime, and Year or WhiteList users get Lifetime. If the
                    // target was filtered out or is absent, indexOfFirst gives -1.
                    when (vipIntervalSnapValue) {
                        IntervalType.Week, IntervalType.Month -> {
                            val targetType = if (isSubscriptionMember) IntervalType.Year else IntervalType.Lifetime
                            mutableGoods.indexOfFirst { it.interval == targetType }
                        }

                        IntervalType.Year, IntervalType.WhiteList ->
                            mutableGoods.indexOfFirst { it.interval == IntervalType.Lifetime }

                        else -> fallbackIndex
                    }
                }
                // The index can be -1. The user selection and the default purchase index both
                // start from it; updateBenefits treats -1 as the first item, and purchases read
                // the raw value.
                _selectedMembershipIndex.value = index

                // Cache default purchase index for purchase flow to reference directly
                defaultPurchaseIndex.value = index

                // Sync claimCoinsAmount and selectedInterval with the default selected item
                updateBenefits(index = index)
            }.onFailure { e ->
                AppLogger.e(e) { "Failed to load membership items" }
                _isLoadingGoods.value = false
            }
        }
    }


    /**
     * The offer status check and the reload are launched separately and are not ordered, so the
     * reload can read the offer state before the check updates it. The dialog is dismissed right
     * away without waiting for either.
     */
    fun onCloseCoupon() {
        viewModelScope.launch {
            // refresh limited offer status
            limitedOfferRepository.checkLimitedOfferStatus(isVip = isVip.value, hasShownMemberScreen = true)
        }
        // refresh membership items to apply/remove offer badge
        loadMembershipItems()
        dismissDialog()
    }

    /**
     * Same rule as used in loadMembershipItems: the experiment applies only to VIP users whose
     * snapshot interval exists and is not Lifetime.
     */
    private suspend fun shouldGetMemberExperiment(vipIntervalSnapValue: IntervalType?): Boolean {
        return if (vipIntervalSnapValue != null && vipIntervalSnapValue != IntervalType.Lifetime) {
            userGateway.isVip()
        } else {
            false
        }
    }

    /**
     * Load pro avatar count from free generation config.
     */
    private fun loadProAvatarCount() {
        // Failures are only logged, which leaves the avatar count null for the benefit lists.
        viewModelScope.launch {
            runCatching {
                freeGenerationGateway.getFreeGenerationConfig()
            }.onSuccess { config ->
                _proAvatarCount.value = config?.subscriberCount
                AppLogger.d(TAG) { "Loaded free generation config: $config" }
            }.onFailure { e ->
                AppLogger.e(TAG, e) { "Failed to load free generation config" }
            }
        }
    }

    /**
     * Observe the countdown state flow from repository and reload the
     * membership items when the countdown reaches 0:00:00.
     */
    private fun observeCountdownState() {
        // collectLatest cancels the handling of a previous state when a new one arrives; each
        // branch here only sets a flag or launches a load.
        viewModelScope.launch {
            limitedOfferRepository.countdownState.collectLatest { state ->
                if (state is CountdownState.Expired) {
                    // The flag is set by any non-expired state, so reaching Expired reloads once
                    // per countdown. A countdown that is already Expired at start causes no
                    // reload, because the flag starts false.
                    if (needRefreshByCountdown) {
                        needRefreshByCountdown = false
                        loadMembershipItems()
                    }
                } else {
                    // Arms the reload for the next expiry.
                    needRefreshByCountdown = true
                }
            }
        }
    }

    /**
     * Observe selectedMembershipIndex changes and update claimCoinsAmount/selectedInterval.
     */
    private fun observeSelectItem() {
        viewModelScope.launch {
            // This collection is what starts the lazily shared selectedMembershipIndex, and each
            // new index, whether from expand or collapse or from the user, refreshes the benefits.
            selectedMembershipIndex.collectLatest {
                updateBenefits(it)
            }
        }
    }

    /**
     * Fetch and cache the Xmas config.
     */
    private fun loadXmasConfig() {
        viewModelScope.launch {
            // Saves the configs first; the bump below then makes isXmasEvent read the saved data.
            configGateway.queryAndSaveConfigs(ConfigConstants.TypeXmasConfig)
            xmasConfigRefresh.value++
        }
    }

    private fun loadCouponOffer() {
        // Prepares a coupon without showing it; showCouponIfAvailable displays it later.
        viewModelScope.launch {
            try {
                // VIP users get no coupon.
                if (userGateway.isVip()) return@launch

                // The two checks fail independently: an error in either becomes null, so the other
                // can still produce an offer.
                val actionResponse = runCatching {
                    ApiService.getInstance()
                        .getActionWhenFreeRoundsExhausted()
                        .getDataAssertNoErrors()
                }.getOrNull()

                val limitedTimeOffer = runCatching {
                    ApiService.getInstance()
                        .checkMonthsLimitTimeOffer()
                        .getDataAssertNoErrors()
                }.getOrNull()

                val isWeeklyOffer: Boolean
                // Priority: a monthly limited offer wins, then the weekly member discount, and
                // otherwise there is no coupon.
                val timeOffer = when {
                    limitedTimeOffer != null && limitedTimeOffer.limitOffer -> {
                        isWeeklyOffer = false
                        limitedTimeOffer
                    }

                    actionResponse != null && actionResponse.eligibleForWeeklyMemberDiscount -> {
                        isWeeklyOffer = true
                        // Builds an offer from the weekly discount. A missing start time becomes
                        // 0, which still gives a stable coupon key.
                        LimitedOfferResponse(
                            limitOffer = true,
                            startTimeStamp = actionResponse.discountStartTimeMillis ?: 0,
                        )
                    }

                    else -> return@launch
                }

                val userId = userGateway.getUserInfo()?.id.orEmpty()
                // Key of start time and user id, for example 123_u1. A missing user id gives an
                // empty suffix.
                val couponKey = "${timeOffer.startTimeStamp}_$userId"
                val lastShownKey = appGateway.getShownCouponKey()
                // A coupon whose key was already recorded as shown is skipped. The key is recorded
                // only when the coupon is actually shown, so a prepared but unshown coupon is
                // offered again on a later screen.
                if (lastShownKey == couponKey) return@launch

                pendingCouponKey = couponKey
                pendingIsWeeklyOffer = isWeeklyOffer

                val goodsModel = if (isWeeklyOffer) {
                    // The weekly path calls the free-rounds action again, this time asserting
                    // non-null data, to get the discount good.
                    val goodsResponse = ApiService.getInstance()
                        .getActionWhenFreeRoundsExhausted()
                        .getDataAssertNoErrorsNotNull()
                    // Without a discount good, or without a model after merging store details, no
                    // coupon is prepared.
                    val discountGood = goodsResponse.discountGood ?: return@launch
                    val request = listOf(discountGood).toGoogleSubscriptionRequest()
                    val productInfo = paymentGateway.getSubscriptionList(request)
                    listOf(discountGood).toModels(productInfo).firstOrNull() ?: return@launch
                } else {
                    val goodsResponse = ApiService.getInstance()
                        .getDiscountGood(DiscountGoodRequest())
                        .getDataAssertNoErrorsNotNull()
                    val request = listOfNotNull(goodsResponse).toGoogleSubscriptionRequest()
                    val productInfo = paymentGateway.getSubscriptionList(request)
                    listOfNotNull(goodsResponse).toModels(productInfo).firstOrNull() ?: return@launch
                }
                // A product that is not a SubscriptionProductObject yields a 0 percent discount
                // below, and the weekly path then uses its formatted price.
                val subscriptionObject =
                    (goodsModel.product as? SubscriptionProductObject)

                val percent = subscriptionObject?.let {
                    val original = it.originalPrice
                    val current = it.price
                    // Whole percent, truncated. For example, an original of 10_000_000 and a price
                    // of 7_000_000 give (3_000_000 * 100) / 10_000_000 = 30. A null or zero
                    // original uses the product's own discountPercentage instead.
                    if (original != null && original > 0) {
                        (((original - current) * 100L) / original).toInt()
                    } else it.discountPercentage
                } ?: 0

                val weeklyPrice = if (isWeeklyOffer) {
                    // Format the discounted price divided by 7, falling back to the formatted price.
                    subscriptionObject?.let {
                        runCatching {
                            // Integer division first, then scaling by one million. For example,
                            // 6_990_000 / 7 = 998_571, which becomes 0.998571 before formatting.
                            val weeklyMicros = (it.price / 7L).toFloat() / 1_000_000f
                            it.formatter.format(weeklyMicros)
                        }.getOrNull()
                    } ?: goodsModel.product?.formattedPrice ?: return@launch
                } else {
                    // Prefer the product's weekly price, falling back to its formatted price.
                    goodsModel.product?.weeklyPrice ?: goodsModel.product?.formattedPrice
                    ?: return@launch
                }

                // Stored as pending. The earlier returns leave any previously pending coupon
                // untouched.
                _pendingCoupon.value = DialogState.LimitedDiscountCoupon(
                    discountPercent = percent,
                    pricePerWeek = weeklyPrice,
                    isWeeklyOffer = isWeeklyOffer
                )
            } catch (e: Throwable) {
                // Any failure while preparing only logs, and no coupon is set.
                AppLogger.e(e) { "Failed to load coupon offer" }
            }
        }
    }

    /**
     * Show the pending coupon if available, then post to server.
     * Returns true if a coupon was shown and the caller should skip other dialogs.
     */
    fun showCouponIfAvailable(): Boolean {
        // One-shot: clearing the pending coupon makes later calls return false until a new coupon
        // is prepared.
        val coupon = _pendingCoupon.value ?: return false
        _pendingCoupon.value = null
        // Replaces any dialog that is currently showing.
        _showDialog.value = coupon
        // Mark that user has seen the coupon in member screen.
        MemoryCache.hasShownCouponFromMemberScreen = true
        // Suppress coin shortage ads while the coupon is visible.
        MemoryCache.couponShownSuppressCoinShortageAd = true
        // Reports the kind of coupon from the most recent loadCouponOffer that got past the key
        // check.
        postShownCoupon(isWeeklyOffer = pendingIsWeeklyOffer)
        // The key is persisted asynchronously and errors are swallowed, so if saving fails the
        // same coupon can be offered again next time.
        pendingCouponKey?.let { key ->
            viewModelScope.launch {
                runCatching {
                    appGateway.setShownCouponKey(key)
                }
            }
            // Cleared right away so a later call cannot persist the same key twice.
            pendingCouponKey = null
        }
        return true
    }

    private fun postShownCoupon(isWeeklyOffer: Boolean) {
        // sendShownCoupon is a suspend call, so it is run on viewModelScope and the caller is not
        // blocked.
        viewModelScope.launch {
            sendShownCoupon(isWeeklyOffer)
        }
    }

    // Select membership item
    fun selectMembershipItem(index: Int) {
        // Taps are ignored while a purchase runs, so the item being bought cannot change
        // underneath it.
        if (isPurchasing.value) return
        _selectedMembershipIndex.value = index
    }

    /**
     * Update claimCoinsAmount and selectedInterval from membershipItems[index].
     */
    internal fun updateBenefits(index: Int) {
        // Reads the current list, so a call made before the items arrive clears both values to
        // null.
        val items = _membershipItems.value
        // An out-of-range index such as -1 falls back to the first item, and an empty list gives
        // null.
        val item = if (index in items.indices) items[index] else items.firstOrNull()
        _claimCoinsAmount.value = item?.coins
        _selectInterval.value = item?.product?.interval
    }

    // Initiate purchase
    fun purchaseMembershipItem(activity: Activity?, isExpand: Boolean, selectIndex: Int? = null) {
        // Capture the index of the item being purchased
        currentPurchaseIndex = selectIndex ?: if (isExpand) _selectedMembershipIndex.value else defaultPurchaseIndex.value

        // currentPurchaseIndex is captured just before this call: an explicit selectIndex wins, an
        // expanded list uses the user's selection, and a collapsed list uses the default purchase
        // index.
        purchaseCoordinator.purchase(
            activity = activity,
            strategy = purchaseStrategy,
            showDialog = { dialogState -> _showDialog.value = DialogState.fromString(dialogState) },
            autoClose = { autoCloseCallback.invoke() }
        )
    }

    // Restore purchases
    fun restorePurchases() {
        // The first step of restore: it checks recent store purchases with the server and caches
        // the result for restoreSubscription.
        viewModelScope.launch {
            _isLoadingGoods.value = true
            runCatching {
                val subRecords = paymentGateway.getSubscriptionPurchaseRecords()
                val otpRecords = paymentGateway.getOneTimePurchaseRecords()
                // Subscription and one-time records are merged and then split again below by each
                // record's isSubscription flag.
                val allRecords = subRecords + otpRecords
                AppLogger.i(tag = TAG) { "Found ${allRecords.size} purchase records" }

                val currentTime = Clock.System.now().toEpochMilliseconds()
                // Keeps purchases made within the last 5_184_000_000 ms, which is 60 days. Records
                // with a null purchase time are dropped.
                val validRecords = allRecords.filter {
                    it.purchaseTime?.let { pt -> currentTime - pt <= 5_184_000_000L } == true
                }
                AppLogger.i(tag = TAG) { "Found ${validRecords.size} recent purchases within 60 days" }

                if (validRecords.isEmpty()) {
                    _showDialog.value = DialogState.RestoreFailed
                    // Leaves the block as a success, so onFailure does not overwrite the dialog
                    // that was just set.
                    return@runCatching
                }

                val purchases = validRecords.map {
                    SubscriptionPurchaseItem(it.platformProductId, it.purchaseToken, it.isSubscription)
                }
                val request = GoogleRestoreRequest(
                    subscriptionsPurchases = purchases.filter { it.isSubscription },
                    inAppPurchases = purchases.filter { !it.isSubscription },
                    clicked = true
                )
                val result = ApiService.getInstance().googleRestoreCheck(request).getDataAssertNoErrorsNotNull()

                // An empty check result means nothing can be restored.
                if (result.isEmpty) {
                    _showDialog.value = DialogState.RestoreFailed
                } else {
                    // Kept until replaced by a later check; restoreSubscription needs it.
                    cachedRestoreResult = result
                    val user = userGateway.getUserInfo()
                    // Shown id falls back from the user's ids to user.id, and then to an empty
                    // string.
                    val displayId = user?.ids?.clarityId ?: user?.id ?: ""
                    _showDialog.value = DialogState.RestoreSuccess(displayId)
                }
            }.onFailure { e ->
                AppLogger.e(e) { "Restore purchases failed" }
                _showDialog.value = DialogState.RestoreFailed
            }
            // Outside runCatching, so the flag is cleared on every path.
            _isLoadingGoods.value = false
        }
    }

    // Restore subscription using the cached restore check result
    fun restoreSubscription() {
        // Second step of restore: it must follow a successful restorePurchases, since without a
        // cached check it reports failure.
        viewModelScope.launch {
            _isLoadingGoods.value = true
            runCatching {
                AppLogger.i(tag = TAG) { "Restore subscription initiated" }
                val cached = cachedRestoreResult
                if (cached == null) {
                    AppLogger.w(tag = TAG) { "No cached restore result available" }
                    _showDialog.value = DialogState.RestoreFailed
                    return@runCatching
                }
                val restoreRequest = GoogleRestoreRequest(
                    subscriptionsPurchases = cached.subscriptionsPurchases,
                    inAppPurchases = cached.inAppPurchases,
                    clicked = true
                )
                // A null server result counts as failure.
                val restoreResult = ApiService.getInstance().googleRestore(restoreRequest).getDataAssertNoErrors() ?: false
                if (restoreResult) {
                    // User info and coins are re-queried before the success dialog, so the updated
                    // VIP state reaches userFlow and the flows built from it.
                    userGateway.queryAndSaveUserInfo()
                    userGateway.queryAndSaveCoin()
                    _showDialog.value = DialogState.BindingSuccess
                    AppLogger.i(tag = TAG) { "Subscription restoration successful" }
                } else {
                    _showDialog.value = DialogState.RestoreFailed
                    AppLogger.w(tag = TAG) { "Subscription restoration failed" }
                }
            }.onFailure { e ->
                AppLogger.e(e) { "Restore subscription failed" }
                _showDialog.value = DialogState.RestoreFailed
            }
            // Cleared on every path, as in restorePurchases.
            _isLoadingGoods.value = false
        }
    }

    // Dismiss dialog
    fun dismissDialog() {
        // Also used by onCloseCoupon after it starts its refreshes.
        _showDialog.value = null
    }

    fun showRetentionDialog() {
        // Showing the dialog also records it, which keeps alreadyShownRetentionDialog in step with
        // what the user has seen.
        _showDialog.value = DialogState.SubscriptionRetention
        markRetentionDialogShown()
    }

    fun showMembershipBenefitsDialog() {
        // Replaces any dialog that is currently showing.
        _showDialog.value = DialogState.MembershipBenefits
    }

    // Toggle expand
    fun toggleExpand() {
        // While expanded, selectedMembershipIndex follows the user's selection; while collapsed,
        // it follows the default purchase index. Each toggle therefore also refreshes the benefits
        // through observeSelectItem.
        _isExpand.value = !_isExpand.value
    }

    /**
     * One-way flag; nothing here sets it back to false.
     */
    fun markRetentionDialogShown() {
        _alreadyShownRetentionDialog.value = true
    }

    // Refresh membership items
    fun refresh() {
        // Same as loadMembershipItems, including re-snapshotting the VIP interval and resetting
        // the selection.
        loadMembershipItems()
    }

    /**
     * screenContent and membershipBenefits recompute; popupScreenContent picks it up only on its
     * next input change.
     */
    fun setEntryType(newEntryType: MemberEntryType) {
        _entryType.value = newEntryType
    }

    /**
     * The Tracker Area
     */
    fun trackView() {

        // The page-view and payment-view events are sent in separate coroutines, so neither waits
        // for the other.
        viewModelScope.launch {
            // The parameters include a fresh VIP query, which suspends before the event is sent.
            val paramMap = getTrackParamMap()
            tracker.track(Event.ProPageView, paramMap, setOf(TrackerDestination.Adjust, TrackerDestination.VolcEngine))
        }

        viewModelScope.launch {
            tracker.track(Event.PaymentView)
        }
    }

    /**
     * Extra sku parameters are appended after the standard ones and before pro_state.
     */
    fun trackClick(skuId: String, skuPrice: String) {
        viewModelScope.launch {
            val paramMap = getTrackParamMap(
                true,
                "sku_id" to skuId,
                "sku_price" to skuPrice
            )
            tracker.track(Event.ProPageClick, paramMap, setOf(TrackerDestination.Adjust, TrackerDestination.VolcEngine))
        }

        viewModelScope.launch {
            tracker.track(Event.PaymentClick)
        }
    }

    /**
     * Only the sku id and price are sent; the order, currency and revenue arguments are not added
     * to the event.
     */
    fun trackSuccess(skuId: String, skuPrice: String, orderId: String?, currency: String?, revenue: String?) {
        viewModelScope.launch {
            val paramMap = getTrackParamMap(
                true,
                "sku_id" to skuId,
                "sku_price" to skuPrice
            )
            tracker.track(
                Event.ProPageSuccess, paramMap, setOf(
                    TrackerDestination.Adjust,
                    TrackerDestination.Firebase,
                    TrackerDestination.VolcEngine,
                )
            )
        }
    }

    /**
     * needProState is false here, so the failure event has no pro_state.
     */
    fun trackFailure(skuId: String, skuPrice: String, failReason: String) {
        viewModelScope.launch {
            val paramMap = getTrackParamMap(
                false,
                "sku_id" to skuId,
                "sku_price" to skuPrice,
                "failed_id" to failReason
            )
            tracker.track(Event.ProPageFail, paramMap)
        }
    }

    /**
     * Sent with the default parameters, including pro_state.
     */
    fun trackClose() {
        viewModelScope.launch {
            val paramMap = getTrackParamMap()
            tracker.track(Event.ProPageCancel, paramMap)
        }
    }

    /**
     * buildMap is inline, so the suspend isVip query can run inside it. Keys put later overwrite
     * earlier ones, so extra params can replace the standard keys, and pro_state is added last.
     */
    private suspend fun getTrackParamMap(
        needProState: Boolean = true,
        vararg otherParams: Pair<String, Any>
    ): Map<String, Any> {
        return buildMap {
            put("from_pro_id", fromProId)
            put("bot_id", botId ?: "")
            // Uses the same rule as shouldGetMemberExperiment, but with the stored experiment
            // flag, the cached VIP state and the snapshot. Before the first load the flag is null,
            // so the style is pro_page.
            put("popup_style",
                if (isExperimentMemberUpgrade.value == true && isVip.value && _vipIntervalSnap.value != null && _vipIntervalSnap.value != IntervalType.Lifetime) {
                    "pro_page_upgrade"
                } else {
                    "pro_page"
                }
            )
            // Add other params
            otherParams.forEach { (key, value) -> put(key, value) }
            // Returns before the VIP query, so no pro_state is added and no extra user lookup is
            // made.
            if (needProState.not()) return@buildMap
            // Fetch user info again
            val isVip = userGateway.isVip()
            // Put VIP status
            put("pro_state", if (isVip) 1 else 0)
        }
    }
}
