/*
 * Result of applying a purchase update, with success and failure split into credits and
 * subscription.
 */
package com.norlenex.ai.payment.export

enum class UpdatePurchaseStatus {
    Loading,
    CreditsSuccess,
    SubscriptionSuccess,
    CreditsFailed,
    SubscriptionFailed
}
