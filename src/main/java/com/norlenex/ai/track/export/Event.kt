/*
 * Catalogs the tracked analytics events as enum constants, each bundling up to three fixed
 * identifiers: a nullable adjustToken, a required eventName and an optional auxEventName that
 * defaults to null. Callers pick a constant and read whichever field they need, and the enum holds
 * no other state. Constants are grouped by feature area, and eventName is not unique across
 * constants, so a constant cannot always be found again from its eventName alone.
 */
package com.norlenex.ai.track.export

/**
 * Nine constants pass null for adjustToken: AppLaunch, UserPurchase, the five push-open events,
 * HomeCardClick and UrlLoaded. Any reader of adjustToken must therefore handle null. Only
 * AppLaunch, CoinsPageSuccess, ProPageSuccess and Register supply auxEventName; every other
 * constant gets the default null.
 */
enum class Event(
    val adjustToken: String?,
    val eventName: String,
    val auxEventName: String? = null,
) {
    // 总体事件
    AppLaunch(null, "app_launch", "app_launch_xinchen"),
    /**
     * With only two arguments, UserPurchase has neither an adjustToken nor an auxEventName, so
     * code reading either field gets null here.
     */
    UserPurchase(null, "user_purchase"),

    // coins
    CoinsPageCancel("g2ysp0", "coins_page_cancel"),
    CoinsPageClick("hlvvcs", "coins_page_click"),
    CoinsPageFail("fyi73n", "coins_page_fail"),
    /**
     * CoinsPageSuccess and ProPageSuccess share the eventName payment_success. Only their
     * auxEventName values, coins_page_success and pro_page_success, tell them apart, so a lookup
     * by eventName would match both. The Kotlin constant name and eventName are independent, so
     * renaming a constant leaves the strings untouched.
     */
    CoinsPageSuccess("a0w3km", "payment_success", "coins_page_success"),
    CoinsPageView("g9na4l", "coins_page_view"),
    IntimacyPageView("f36fmo", "intimacy_page_view"),
    IntimacyPageLevelClick("m7n9j7", "intimacy_page_level_click"),
    IntimacyPageTaskClick("72wk6n", "intimacy_page_task_click"),
    IntimacyGiftPageView("bgogsa", "intimacy_gift_page_view"),
    IntimacyGiftPageClick("qf5ovx", "intimacy_gift_page_click"),
    IntimacyGiftPageSuccess("q66pkr", "intimacy_gift_page_success"),
    IntimacyGiftPageFailed("3j6xol", "intimacy_gift_page_failed"),
    MemoryPopupClick("e0wd5z", "memory_popup_click"),
    MemoryPopupView("mz1qu5", "memory_popup_view"),

    // pro
    PaymentClick("hc56s2", "payment_click"),
    PaymentView("lai76q", "payment_view"),

    // discount pro
    ProDiscountPopupClick("f447sx", "pro_discount_popup_click"),
    ProDiscountPopupFail("rkjzwi", "pro_discount_popup_fail"),
    ProDiscountPopupSuccess("xlfh1a", "pro_discount_popup_success"),
    ProDiscountPopupView("kpgkal", "pro_discount_popup_view"),
    ProPageCancel("5sr3tm", "pro_page_cancel"),
    ProPageClick("gnd12r", "pro_page_click"),
    ProPageFail("toepl7", "pro_page_fail"),
    /**
     * This is the second constant whose eventName is payment_success. Keep its auxEventName
     * distinct from the one on CoinsPageSuccess, or the two purchases become indistinguishable by
     * their strings.
     */
    ProPageSuccess("6rxilf", "payment_success", "pro_page_success"),
    ProPageView("dhowt9", "pro_page_view"),
    ProRenewPageClick("lnomxp", "pro_renew_page_click"),
    ProRenewPageFailed("3i7syy", "pro_renew_page_failed"),
    ProRenewPageSuccess("hil2lf", "pro_renew_page_success"),
    ProRenewPageView("xfulq1", "pro_renew_page_view"),

    // retention
    Register("ba8gr7", "register", "user_register"),

    //获客事件
    RoleplayCardClick("nm7s6v", "roleplay_card_click"),
    RoleplayCreateView("4l259w", "roleplay_create_view"),
    RoleplayPageView("q60duq", "roleplay_page_view"),
    CreateClick("5fbn2n", "create_click"),
    CreateGenderClick("meexpe", "create_gender_click"),
    CreateAgeClick("2prwpk", "create_age_click"),
    CreateAppearanceClick("fuyqfa", "create_appearance_click"),
    CreateAvatarpickClick("kgb0hl", "create_avatarpick_click"),
    CreatePersonaClick("h53buh", "create_persona_click"),
    CreateCharacteristicClick("kuy734", "create_characteristic_click"),
    CreateNameClick("tqoyi3", "create_name_click"),

    // push
    SendPicPushOpen(null, "sendpic_push_open"),
    /**
     * The push-open constants from SendPicPushOpen to DiscountPushOpen carry a null adjustToken,
     * while the rebuild events right after them have tokens. Some of their eventName strings
     * differ in wording from the constant names, so do not derive one from the other.
     */
    MemberRecallPushOpen(null, "dangrizhaohui_push_open"),
    RetentionPushOpen(null, "liucunduihua_push_open"),
    DailyBonusPushOpen(null, "qiandao_push_open"),
    DiscountPushOpen(null, "discount_push_open"),
    RebuildShow("vtakzg", "rebuild_show"),
    RebuildClick("wfdhpc", "rebuild_click"),

    ValueGuidePopupShow("lkzr6s", "valueguide_popup_show"),
    ValueGuidePopupClick("d0tzve", "valueguide_popup_click"),
    SearchClick("y6qrt9", "search_click"),
    //视频事件
    VideoPageView("ev8mro", "video_page_view"),
    VideoPageClick("rat349", "video_page_click"),
    VideoDownloadError("tm6eg8", "video_download_error"),
    // 换装
    DressupPageView("n7vqxi", "dressup_page_view"),
    DressupClothesPopupView("2gl3if", "dressup_clothes_popup_view"),
    DressupClothesPopupClick("t47py2", "dressup_clothes_popup_click"),
    DressupClothesPopupSuccess("57lj1s", "dressup_clothes_popup_success"),
    /**
     * Reordering or inserting constants changes each constant's ordinal and the order returned by
     * entries or values(). It does not change the three fields each constant carries.
     */
    CreateRegenClick("2925e4", "create_regen_click"),
    // 终身Pro
    ProLifetimePopupView("jcscrs", "pro_lifetime_popup_view"),
    ProLifetimePopupClick("ge3x3m", "pro_lifetime_popup_click"),
    ProLifetimePopupSuccess("r5so1k", "pro_lifetime_popup_success"),
    ProLifetimePopupFail("w3ud5q", "pro_lifetime_popup_fail"),
    ProLifetimePopupCancel("rxg7t8", "pro_lifetime_popup_cancel"),
    ProLifetimeCoinsstoreBannerView("uk8bzw", "pro_lifetime_coinsstore_banner_view"),
    ProLifetimeCoinsstoreBannerClick("gxe88c", "pro_lifetime_coinsstore_banner_click"),
    ProLifetimeCoinsstoreBannerSuccess("bfqklo", "pro_lifetime_coinsstore_banner_success"),
    // === 落地页 Landing Page ===
    LandingView("pr145h", "landing_view"),
    LandingNextClick("it3a8a", "landing_next_click"),
    LandingSignupClick("7ggxc2", "landing_signup_click"),
    SignupStepView("wv6oa5", "signup_step_view"),
    SignupStepSubmit("yr0vu5", "signup_step_submit"),
    SignupComplete("valzao", "signup_complete"),

    /**
     * The rating popup events come in three parallel sets, plain, positive and negative, each with
     * show, click and close. Each of the nine has its own adjustToken and eventName.
     */
    PopupShowRating("ae4y37", "popup_show_rating"),
    PopupClickRating("n4cxdy", "popup_click_rating"),
    PopupCloseRating("vw52fd", "popup_close_rating"),

    PopupShowRatingPositive("9debb6", "popup_show_rating_positive"),
    PopupClickRatingPositive("z6is53", "popup_click_rating_positive"),
    PopupCloseRatingPositive("8pub9b", "popup_close_rating_positive"),

    PopupShowRatingNegative("gdog0d", "popup_show_rating_negative"),
    PopupClickRatingNegative("ktq7d4", "popup_click_rating_negative"),
    PopupCloseRatingNegative("og3a1h", "popup_close_rating_negative"),

    // === 主页卡片点击 ===
    HomeCardClick(null, "home_card_click"),

    // === Feed ===
    FeedPageView("hd6r5z", "feed_page_view"),
    /**
     * Every Feed and Moment constant in this block passes a non-null adjustToken, unlike
     * HomeCardClick just above it.
     */
    FeedCardView("y79pkb", "feed_card_view"),
    FeedCardLike("jcfqyw", "feed_card_like"),
    FeedCommentClick("s7xj8y", "feed_comment_click"),
    FeedCommentSuccess("xack08", "feed_comment_success"),
    FeedUnlockClick("q5b012", "feed_unlock_click"),
    FeedUnlockSuccess("ivfore", "feed_unlock_success"),
    FeedUnlockFail("tdbm8t", "feed_unlock_fail"),
    FeedToChatClick("y3ef55", "feed_to_chat_click"),
    FeedNotInterestedSubmit("oo1jxq", "feed_not_interested_submit"),
    MomentButtonClick("h94go4", "moment_button_click"),
    MomentPopupShow("txoqg3", "moment_popup_show"),
    MomentPopupClick("opg9ww", "moment_popup_click"),
    MomentProactiveUnlockClick("muz9y1", "moment_proactive_unlock_click"),
    MomentImgLoadFailed("68rp5n", "moment_img_load_failed"),

    // === Chat 模式选择弹窗 ===
    ChatmodePopupView("nw76u6", "chatmode_popup_view"),
    /**
     * Here the view and click events use the chatmode_ prefix, not the pro_discount_ prefix of the
     * banner group that follows.
     */
    ChatmodePopupClick("f2xbp5", "chatmode_popup_click"),

    // === 聊天限时折扣 Banner ===
    ProDiscountChatBannerView("i3xyy2", "pro_discount_chat_banner_view"),
    ProDiscountChatBannerClick("hea3b4", "pro_discount_chat_banner_click"),
    ProDiscountChatBannerSuccess("xxewka", "pro_discount_chat_banner_success"),
    ProDiscountChatBannerFail("xqnhng", "pro_discount_chat_banner_fail"),

    // === 新手引导 ===
    GuideSelectView("beeor8", "guide_select_view"),
    /**
     * Every guide constant's eventName begins with guide_, and each step has its own adjustToken.
     */
    GuideSelectChoose("3z3oeu", "guide_select_choose"),
    GuideVideoSkip("o6ri3g", "guide_video_skip"),
    GuideVideoComplete("pvzn6q", "guide_video_complete"),
    GuideReplyClick("akyevf", "guide_reply_click"),
    GuideComplete("au4ji1", "guide_complete"),
    GuideKillApp("kmyi5p", "guide_kill_app"),
    GuideVideoFallback("tzlvfu", "guide_video_fallback"),

    // === NSFW blur ===
    NsfwBlurView("ap1emw", "nsfw_blur_view"),
    NsfwBlurClick("r79w6e", "nsfw_blur_click"),
    UnlockGalleryPopupView("4e7f9c", "unlock_gallery_popup_view"),
    UnlockGalleryPopupClick("3fm9a3", "unlock_gallery_popup_click"),
    /**
     * This is the last constant with an adjustToken; UrlLoaded after it passes null.
     */
    UnlockGalleryPopupSuccess("ay3qsa", "unlock_gallery_popup_success"),

    // === URL 加载事件 ===
    UrlLoaded(null, "url_loaded"),
}
