/*
 * Catalog of ad lifecycle events. Each one carries the string eventId that trackers, such as the
 * debug tracker, record for it.
 */
package com.lorverel.ai.middleware.iaa

enum class IaaAdEvent(val eventId: String) {
    Inventory("ad_inventory"),
    RemoveAdShow("remove_ad_show"),
    RemoveAdClick("remove_ad_click"),
    EntryClicked("ad_entry_clicked"),
    Request("ad_request"),
    Fill("ad_fill"),
    NoFill("ad_nofill"),
    CallShow("ad_call_show"),
    Impression("ad_impression"),
    ImpressionFailed("ad_impression_failed"),
    RewardEarned("ad_reward_earned"),
    Close("ad_close"),
    RewardGranted("ad_reward_granted"),
    Revenue("ad_revenue"),
}
