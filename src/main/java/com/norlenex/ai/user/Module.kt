/*
 * Registers the user feature's singletons with Koin. Storage is built from key-value storage, app
 * config and dispatchers. A repository combines the API data source with that storage, and the
 * gateway wraps the repository and tracker. Consumers get it through the UserGateway interface.
 */
package com.norlenex.ai.user

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.coroutine.AppDispatchers
import com.norlenex.ai.mobile.di.module
import com.norlenex.ai.mobile.storage.KVStorageFactory
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.user.data.UserRepo
import com.norlenex.ai.user.data.source.ApiUserDataSource
import com.norlenex.ai.user.data.source.UserDataSource
import com.norlenex.ai.user.data.storage.UserStorage
import com.norlenex.ai.user.export.UserGateway
import org.koin.core.module.Module

val userModule: Module = module {
    // Storage
    single {
        UserStorage(
            get<KVStorageFactory>(),
            get<AppConfigModel>(),
            get<AppDispatchers>()
        )
    }

    // Repository
    single {
        // Koin resolves these dependencies only when the repository is first requested, so
        // declaring UserDataSource further down is fine.
        UserRepo(
            get<UserDataSource>(),
            get<UserStorage>()
        )
    }

    // Data Source
    single<UserDataSource> {
        ApiUserDataSource()
    }

    // Gateway
    single<UserGateway> {
        UserGatewayImpl(get<UserRepo>(), get<Tracker>())
    }
}
