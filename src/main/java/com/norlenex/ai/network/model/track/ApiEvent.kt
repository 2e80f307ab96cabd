/*
 * Defines the closed set of tracking events, each bound to a fixed string tag that
 * ApiTrackModel.toJsonObject sends under the "tag" key.
 */
package com.norlenex.ai.network.model.track

/**
 * Being sealed, a when over ApiEvent can be exhaustive; each subclass must pass a tag, and
 * changing a tag changes the value that is sent.
 */
sealed class ApiEvent(val tag: String) {
    data object AppLaunch: ApiEvent("app_launch")
    data object AppListen : ApiEvent("app_listen")
    data object AppLeave : ApiEvent("app_leave")
    data object AppClose : ApiEvent("app_close")
    data object FilterClick : ApiEvent("filter_click")
    data object SearchResultClick : ApiEvent("search_result_click")
    data object CardShow : ApiEvent("card_show")
    data object CardClick : ApiEvent("card_click")
    data object ChatStart : ApiEvent("chat_start")
    data object ChatListen : ApiEvent("chat_listen")
    data object ChatClose : ApiEvent("chat_close")

    data object MsgStart : ApiEvent("msg_start")
    data object MsgEnd : ApiEvent("msg_end")
    data object MsgLoading : ApiEvent("msg_loading")

    data object DialogueFirstShow : ApiEvent("dialogue_first_show")

    /**
     * Tags are not derived from the object names: PushBannerChatShow sends pushbanner_chat_show,
     * with no underscore between push and banner.
     */
    data object PushBannerChatShow : ApiEvent("pushbanner_chat_show")

    data object PushBannerChatClick : ApiEvent("pushbanner_chat_click")

    data object PushDialogShow : ApiEvent("push_dialog_show")

    data object PushDialogClick : ApiEvent("push_dialog_click")

    data object DiscoverShow : ApiEvent("discover_show")

    data object DiscoverCardShow : ApiEvent("discover_card_show")

    data object PopupShow : ApiEvent("popup_show")

    data object PageShow : ApiEvent("page_show")

    data object PopupClick : ApiEvent("popup_click")

    data object DiscoverCardClick : ApiEvent("discover_card_click")
}
