/*
 * Holds the provider identifier string for Google payments.
 */
package com.norlenex.ai.payment.google.merchandise

object PaymentConstants {
    const val PROVIDER_GOOGLE = "google"
}
