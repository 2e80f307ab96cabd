/*
 * Holds the app's gradient brushes and color lists as file-private top-level values and exposes
 * each one through a plain getter function. The VIP gradient and the button color list and
 * gradient are built eagerly when the file's properties initialize. Every other field is lateinit
 * and must be assigned before its getter is read. The mask brushes and a few chat brushes come
 * from same-package values and are passed through unchanged. ColorScheme extension properties hand
 * composables the same button, VIP and mask brushes whatever the scheme.
 */
package com.norlenex.ai.comp.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Two-stop horizontal gradient with the default start and end x, so it spans the full width of
 * whatever it fills. On a 300 px wide box the left edge is themeVipGradientStart, the right edge
 * is themeVipGradientEnd, and x = 150 is an even mix of the two.
 */
private val themeVipGradient = Brush.horizontalGradient(
    listOf(themeVipGradientStart, themeVipGradientEnd)
)

/**
 * The raw colors are kept as their own value so that they and the brush built from them below
 * share one source. getThemeButtonColorList and buttonColorList both hand out this same list
 * instance.
 */
private val themeButtonColorList = listOf(themeButtonGradientStart, themeButtonGradientEnd)

/**
 * This must stay below themeButtonColorList. Top-level properties in one file initialize in
 * textual order, so moving it above would build the gradient while the list is still null and
 * throw during the file's static initialization.
 */
private val themeButtonGradient =
    Brush.horizontalGradient(
        themeButtonColorList
    )

/**
 * Each lateinit var from here to innerVoiceButtonBackgroundGradientBrush starts unassigned.
 * Reading one before it is assigned, directly or through its getter, throws
 * UninitializedPropertyAccessException. lateinit is allowed here only because every field type,
 * Brush or List<Color>, is a non-null reference type.
 */
private lateinit var storeAppNameGradientVertical: Brush

private lateinit var memberDiscountMarkTextGradient: Brush

private lateinit var memberDialogGradient: Brush

private lateinit var dressUpPopupGradient: Brush

private lateinit var rolePlayStoryCardGradient: Brush

private lateinit var rolePlayStoryBorderGradient: Brush

private lateinit var intimacyProgressGradient: Brush

private lateinit var intimacyBackgroundGradient: Brush

private lateinit var intimacyUpgradeDescBackgroundGradient: Brush

private lateinit var intimacyStatusCriticalHorizontalGradient: Brush

private lateinit var intimacyStatusCriticalBorderHorizontalGradient: Brush

private lateinit var intimacyLockBackgroundGradient: Brush

private lateinit var freeLimitDialogInnerBorderGradient: Brush

private lateinit var chatIntimacyBackgroundGradient: Brush

private lateinit var chatIntimacyBorderGradient: Brush

private lateinit var chatFreeCountDownGradient: Brush

// IAA countdown banner background style
private lateinit var iaaCountdownBannerBackgroundGradientBrush: Brush

// IAA dialog background style
private lateinit var iaaDialogBackgroundGradientBrush: Brush

private lateinit var chatEditModeGradient: Brush

private lateinit var chatIndicatorBackgroundGradient: Brush

private lateinit var createBotFreeGenerationLimitGradient: Brush

private lateinit var dailyTaskBackgroundGradient: Brush

private lateinit var mineProActiveNormalTitleGradient: Brush

private lateinit var mineProActiveProTitleGradient: Brush

private lateinit var mineProActiveNormalButtonGradient: Brush

private lateinit var dailyBonusConnectionGradient: Brush

private lateinit var dailyBonusFolderBackgroundGradient: Brush

private lateinit var dailyBonusCoinBackgroundGradient: Brush

private lateinit var dailyBonusCoinBorderGradient: Brush

private lateinit var notificationNewBackgroundGradient: Brush

// New user coin dialog background gradient
private lateinit var newUserCoinDialogBackgroundGradient: Brush

// New user coin dialog free coin container background gradient
private lateinit var newUserCoinFreeCoinBackgroundGradient: Brush

private lateinit var limitedOfferButtonBrush: Brush

private lateinit var limitedOfferMainContentGradient: Brush

private lateinit var limitedOfferBackgroundGradient: Brush

// Voice Chat gradients
private lateinit var voiceChatBlurGradient: Brush

private lateinit var voiceChatStatusIndicatorGradient: Brush

private lateinit var voiceFeedbackGradient: Brush

// Intimacy Upgrade Popup gradients
private lateinit var intimacyUpgradePopupContentGradient: Brush

// Member v2 gradients
private lateinit var memberCornerMarkV2GradientBrush: Brush

private lateinit var memberAvatarMaskV2GradientBrush: Brush

private lateinit var memberDefaultMaskV2GradientBrush: Brush

// Coin gradients
private lateinit var coinNumberGradientColors: List<Color>

/**
 * coinNumberGradientColors above and this brush are separate fields. Assigning one does not set
 * the other, and each getter checks only its own field.
 */
private lateinit var coinNumberGradientBrush: Brush

private lateinit var coinBenefitBorderBrush: Brush

private lateinit var coinBenefitBackgroundBrush: Brush

private lateinit var coinBestValueBorderBrush: Brush

private lateinit var coinBestValueBackgroundBrush: Brush

private lateinit var coinJoinMemberBackgroundBrush: Brush

private lateinit var coinLifeProBorderBrush: Brush

// Member experiment decorate gradients
private lateinit var memberExperimentDecorateLineBrush: Brush

private lateinit var memberExperimentDecorateLineReverseBrush: Brush

private lateinit var memberExperimentDecorateBackgroundBrush: Brush

private lateinit var memberExperimentDecoratePopupBackgroundBrush: Brush

// Subscription retention gradients
private lateinit var subscriptionRetentionContentBackgroundBrush: Brush

private lateinit var subscriptionRetentionContentBorderBrush: Brush

private lateinit var countdownBackgroundBrush: Brush

private lateinit var weeklyPopupCountdownBackgroundBrush: Brush

private lateinit var dressUpCountdownGradient: Brush

/**
 * As with the coin pair, the member colors and gradientMemberBrush below are assigned and read
 * independently of each other.
 */
private lateinit var gradientMemberColors: List<Color>

private lateinit var gradientMemberBrush: Brush

private lateinit var gradientMemberWeakBrush: Brush

private lateinit var gradientBackgroundDarkerBrush: Brush

private lateinit var xmas2025ButtonGradientColors: List<Color>

private lateinit var xmasMainConfirmGradientBrush: Brush

private lateinit var dialogGradientBorderBrush: Brush

private lateinit var modelChooseBackgroundGradientBrush: Brush

private lateinit var modelChooseTitleBackgroundGradientBrush: Brush

private lateinit var innerVoiceTitleBackgroundGradientBrush: Brush

private lateinit var innerVoiceButtonBackgroundGradientBrush: Brush

/**
 * Backed by an eagerly built value, so this getter and the two below work from the first call.
 * Each call returns the same Brush instance rather than building a new one.
 */
fun getThemeVipGradient(): Brush = themeVipGradient

fun getThemeButtonColorList(): List<Color> = themeButtonColorList

fun getThemeButtonGradient(): Brush = themeButtonGradient

/**
 * Forwards themeMaskGradient, and on the following lines the other mask, ability, memory and store
 * brushes. These are same-package values returned by reference as they are.
 */
fun getThemeMaskGradient(): Brush = themeMaskGradient

fun getThemePrimaryMaskGradient(): Brush = themePrimaryMaskGradient


fun getThemeMaskReversedGradient(): Brush = themeMaskReversedGradient

fun getImageHintMaskGradient(): Brush = imageHintMaskGradient

fun getChatBotAbilityGradient(): Brush = chatBotAbilityGradient

fun getMemoryBackgroundGradient(): Brush = memoryBackgroundGradient

fun getStoreAppNameGradientHorizontal(): Brush = storeAppNameGradientHorizontal

/**
 * This is the first getter backed by a lateinit field. Like every getter through
 * getInnerVoiceButtonBackgroundGradientBrush, it throws UninitializedPropertyAccessException until
 * its field has been assigned.
 */
fun getStoreAppNameGradientVertical(): Brush = storeAppNameGradientVertical

fun getMemberDiscountMarkTextGradient(): Brush = memberDiscountMarkTextGradient

fun getMemberDialogGradient(): Brush = memberDialogGradient

fun getDressUpPopupGradient(): Brush = dressUpPopupGradient

fun getRolePlayStoryCardGradient(): Brush = rolePlayStoryCardGradient

fun getRolePlayStoryBorderGradient(): Brush = rolePlayStoryBorderGradient

fun getIntimacyProgressGradient(): Brush = intimacyProgressGradient

fun getIntimacyBackgroundGradient(): Brush = intimacyBackgroundGradient

fun getIntimacyUpgradeDescBackgroundGradient(): Brush = intimacyUpgradeDescBackgroundGradient

fun getIntimacyStatusCriticalHorizontalGradient(): Brush = intimacyStatusCriticalHorizontalGradient

fun getIntimacyStatusCriticalBorderHorizontalGradient(): Brush =
    intimacyStatusCriticalBorderHorizontalGradient

fun getIntimacyLockBackgroundGradient(): Brush = intimacyLockBackgroundGradient

fun getFreeLimitDialogInnerBorderGradient(): Brush = freeLimitDialogInnerBorderGradient

fun getChatIntimacyBackgroundGradient(): Brush = chatIntimacyBackgroundGradient

fun getChatIntimacyBorderGradient(): Brush = chatIntimacyBorderGradient

fun getChatFreeCountDownGradient(): Brush = chatFreeCountDownGradient

fun getIaaCountdownBannerBackgroundGradientBrush(): Brush = iaaCountdownBannerBackgroundGradientBrush

fun getIaaDialogBackgroundGradientBrush(): Brush = iaaDialogBackgroundGradientBrush

fun getChatEditModeGradient(): Brush = chatEditModeGradient

fun getChatIndicatorBackgroundGradient(): Brush = chatIndicatorBackgroundGradient

fun getCreateBotFreeGenerationLimitGradient(): Brush = createBotFreeGenerationLimitGradient

fun getDailyTaskBackgroundGradient(): Brush = dailyTaskBackgroundGradient

fun getMineProActiveNormalTitleGradient(): Brush = mineProActiveNormalTitleGradient

fun getMineProActiveProTitleGradient(): Brush = mineProActiveProTitleGradient

fun getMineProActiveNormalButtonGradient(): Brush = mineProActiveNormalButtonGradient

fun getDailyBonusConnectionGradient(): Brush = dailyBonusConnectionGradient

fun getDailyBonusFolderBackgroundGradient(): Brush = dailyBonusFolderBackgroundGradient

fun getDailyBonusCoinBackgroundGradient(): Brush = dailyBonusCoinBackgroundGradient

fun getDailyBonusCoinBorderGradient(): Brush = dailyBonusCoinBorderGradient

fun getNotificationNewBackgroundGradient(): Brush = notificationNewBackgroundGradient

fun getNewUserCoinDialogBackgroundGradient(): Brush = newUserCoinDialogBackgroundGradient

fun getNewUserCoinFreeCoinBackgroundGradient(): Brush = newUserCoinFreeCoinBackgroundGradient

fun getLimitedOfferButtonBrush(): Brush = limitedOfferButtonBrush

fun getLimitedOfferMainContentGradient(): Brush = limitedOfferMainContentGradient

fun getLimitedOfferBackgroundGradient(): Brush = limitedOfferBackgroundGradient

fun getVoiceChatBlurGradient(): Brush = voiceChatBlurGradient

fun getVoiceChatStatusIndicatorGradient(): Brush = voiceChatStatusIndicatorGradient

fun getVoiceFeedbackGradient(): Brush = voiceFeedbackGradient

fun getIntimacyUpgradePopupContentGradient(): Brush = intimacyUpgradePopupContentGradient

fun getMemberCornerMarkV2GradientBrush(): Brush = memberCornerMarkV2GradientBrush

fun getMemberAvatarMaskV2GradientBrush(): Brush = memberAvatarMaskV2GradientBrush

fun getMemberDefaultMaskV2GradientBrush(): Brush = memberDefaultMaskV2GradientBrush

/**
 * Returns the color list itself rather than a brush, so callers can build their own gradient
 * shape, direction or size from the same colors.
 */
fun getCoinNumberGradientColors(): List<Color> = coinNumberGradientColors

fun getCoinNumberGradientBrush(): Brush = coinNumberGradientBrush

fun getCoinBenefitBorderBrush(): Brush = coinBenefitBorderBrush

fun getCoinBenefitBackgroundBrush(): Brush = coinBenefitBackgroundBrush

fun getCoinBestValueBorderBrush(): Brush = coinBestValueBorderBrush

fun getCoinBestValueBackgroundBrush(): Brush = coinBestValueBackgroundBrush

fun getCoinJoinMemberBackgroundBrush(): Brush = coinJoinMemberBackgroundBrush

fun getCoinLifeProBorderBrush(): Brush = coinLifeProBorderBrush

fun getMemberExperimentDecorateLineBrush(): Brush = memberExperimentDecorateLineBrush

fun getMemberExperimentDecorateLineReverseBrush(): Brush = memberExperimentDecorateLineReverseBrush

fun getMemberExperimentDecorateBackgroundBrush(): Brush = memberExperimentDecorateBackgroundBrush

fun getMemberExperimentDecoratePopupBackgroundBrush(): Brush =
    memberExperimentDecoratePopupBackgroundBrush

fun getSubscriptionRetentionContentBackgroundBrush(): Brush =
    subscriptionRetentionContentBackgroundBrush

fun getSubscriptionRetentionContentBorderBrush(): Brush = subscriptionRetentionContentBorderBrush

fun getCountdownBackgroundBrush(): Brush = countdownBackgroundBrush

fun getWeeklyPopupCountdownBackgroundBrush(): Brush = weeklyPopupCountdownBackgroundBrush

fun getDressUpCountdownGradient(): Brush = dressUpCountdownGradient

/**
 * A list-returning getter like getCoinNumberGradientColors, independent of getGradientMemberBrush.
 */
fun getGradientMemberColors(): List<Color> = gradientMemberColors

fun getGradientMemberBrush(): Brush = gradientMemberBrush

fun getGradientMemberWeakBrush(): Brush = gradientMemberWeakBrush

fun getGradientBackgroundDarkerBrush(): Brush = gradientBackgroundDarkerBrush

/**
 * Returns only the color list; no brush is derived from it here.
 */
fun getXmas2025ButtonGradientColors(): List<Color> = xmas2025ButtonGradientColors

fun getXmasMainConfirmGradientBrush(): Brush = xmasMainConfirmGradientBrush

fun getDialogGradientBorderBrush(): Brush = dialogGradientBorderBrush

fun getModelChooseBackgroundGradientBrush(): Brush = modelChooseBackgroundGradientBrush

fun getModelChooseTitleBackgroundGradientBrush(): Brush = modelChooseTitleBackgroundGradientBrush

fun getInnerVoiceTitleBackgroundGradientBrush(): Brush = innerVoiceTitleBackgroundGradientBrush

fun getInnerVoiceButtonBackgroundGradientBrush(): Brush = innerVoiceButtonBackgroundGradientBrush

/**
 * Like the mask getters, this one and the next forward a same-package brush unchanged.
 */
fun getChatWeekLimitOfferBackgroundGradientBrush(): Brush = chatWeekLimitOfferBackgroundGradientBrush

fun getChatModeLabelGradientBrush(): Brush = chatModeLabelGradientBrush

val ColorScheme.buttonColorList: List<Color>
    @Composable get() = themeButtonColorList

/**
 * The same receiver-independent lookup as buttonColorList, returning the eagerly built button
 * brush.
 */
val ColorScheme.buttonGradientBrush: Brush
    @Composable get() = themeButtonGradient

/**
 * Returns themeVipGradient, the same instance getThemeVipGradient gives, for any scheme.
 */
val ColorScheme.vipGradientBrush: Brush
    @Composable get() = themeVipGradient

/**
 * Returns themeMaskGradient, the very brush getThemeMaskGradient gives, so composable and
 * non-composable callers share one instance.
 */
val ColorScheme.markBackGroundBrush: Brush
    @Composable get() = themeMaskGradient

/**
 * The same pattern for themePrimaryMaskGradient, matching getThemePrimaryMaskGradient.
 */
val ColorScheme.markPrimaryBackgroundBrush: Brush
    @Composable get() = themePrimaryMaskGradient
