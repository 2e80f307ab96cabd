/*
 * Registers the Play Billing payment objects in a Koin scope named "Activity", so each open scope
 * gets its own data sources, purchase manager, payment method and updater, wired to one another
 * through get().
 */
package com.norlenex.ai.payment.method

import android.app.Application
import com.norlenex.ai.mobile.di.module
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.payment.export.PaymentUpdater
import com.norlenex.ai.payment.google.PlayBillingPaymentMethod
import com.norlenex.ai.payment.google.purchase.PurchaseManager
import com.norlenex.ai.payment.google.purchase.PurchaseRemoteDataSource
import com.norlenex.ai.payment.google.query.QueryRemoteDataSource
import com.norlenex.ai.payment.google.updater.PlayBillingPaymentUpdater
import com.norlenex.ai.payment.google.verify.VerifyRemoteDataSource
import org.koin.core.module.Module
import org.koin.core.qualifier.named

val paymentMethodActivityModule: Module = module {
    scope(named("Activity")) {
        scoped { VerifyRemoteDataSource() }
        scoped { PurchaseRemoteDataSource(get<Application>()) }
        scoped { QueryRemoteDataSource(get()) }
        scoped { PurchaseManager(get(), get()) }
        // Binding to the interface types means code that asks for a PaymentMethod or
        // PaymentUpdater in this scope receives the Play Billing versions.
        scoped<PaymentMethod> { PlayBillingPaymentMethod(get(), get(), get()) }
        scoped<PaymentUpdater> { PlayBillingPaymentUpdater() }
    }
}
