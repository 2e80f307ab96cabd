/*
 * Registers the common middleware dependencies in one module: the three storage providers through
 * factory, and AppStorage, AppRepo and the AppGateway binding through single. Each get() is
 * resolved from the same container, so AppRepo draws on the AppStorage entry and AppGatewayImpl on
 * the AppRepo entry.
 */
package com.norlenex.ai.middleware.common

import com.norlenex.ai.middleware.common.app.AppGateway
import com.norlenex.ai.middleware.common.app.AppGatewayImpl
import com.norlenex.ai.middleware.common.app.AppRepo
import com.norlenex.ai.middleware.common.app.AppStorage
import com.norlenex.ai.middleware.common.utils.DailyCountStorageProvider
import com.norlenex.ai.middleware.common.utils.GeneratedPanelStorageProvider
import com.norlenex.ai.middleware.common.utils.TimeStorageProvider
import com.norlenex.ai.mobile.di.module

val middlewareCommonModules = module {
    factory { DailyCountStorageProvider(get(), get(), get()) }
    single { AppStorage(get(), get(), get()) }
    single {
        AppRepo(appStorage = get())
    }
    // Bound under the AppGateway interface type, so code asking for AppGateway receives this
    // AppGatewayImpl built over the AppRepo single.
    single<AppGateway> { AppGatewayImpl(repo = get()) }
    factory { TimeStorageProvider(get(), get()) }
    factory { GeneratedPanelStorageProvider(get(), get()) }
}
