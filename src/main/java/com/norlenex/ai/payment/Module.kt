/*
 * Builds a Koin Module holding an empty scope named Activity.
 */
package com.norlenex.ai.payment

import com.norlenex.ai.mobile.di.module
import org.koin.core.module.Module
import org.koin.core.qualifier.named

val paymentActivityModule: Module = module {
    scope(named("Activity")) {
    }
}
