/*
 * Koin module registering one shared KVStorageFactory, built from the Android Context the
 * container must already provide.
 */
package com.norlenex.ai.mobile.storage

import android.content.Context
import com.norlenex.ai.mobile.di.module
import com.norlenex.ai.mobile.storage.internal.KVStorageFactoryImpl
import org.koin.core.module.Module

val storageModule: Module = module {
    single<KVStorageFactory> {
        KVStorageFactoryImpl(
            context = get<Context>(),
        )
    }
}
