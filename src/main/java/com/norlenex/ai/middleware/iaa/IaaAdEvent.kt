/*
 * Trackers store an event's string id as the record's eventId. Every id is lowercase snake case
 * with the ad_ prefix, for example ad_reward_granted.
 */
package com.norlenex.ai.middleware.iaa

/** Ad funnel events with their tracking ids. */
enum class IaaAdEvent(val eventId: String) {
    Inventory("ad_inventory"),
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
