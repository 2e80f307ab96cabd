/*
 * Collects into one module, repoViewModel, the construction recipes for the app's login, chat,
 * coin, config, i18n, discover, home, report, onboarding and feed data classes. Each entry calls a
 * constructor and fills every argument with get(), whose type is inferred from that constructor
 * parameter, so the number of get() calls has to match the parameters. Most entries use factory,
 * while ten use single. Some entries are typed with an interface, such as CoinGateway, and build a
 * concrete class. One entry also takes a value passed in by whoever requests it.
 */
package com.norlenex.ai.compose

import android.content.Context

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.coroutine.AppDispatchers
import com.norlenex.ai.compose.bot.FreeGenerationGateway
import com.norlenex.ai.compose.bot.FreeGenerationGatewayImpl
import com.norlenex.ai.compose.chat.data.repo.RegenerateBattleRepository
import com.norlenex.ai.compose.chat.data.repo.VideoHintAnimationRepo
import com.norlenex.ai.compose.chat.data.repo.VideoHintAnimationStorage
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.compose.chat.data.source.DialogSource
import com.norlenex.ai.compose.chat.data.source.DressUpSource
import com.norlenex.ai.compose.chat.data.source.VideoHintAnimationSource
import com.norlenex.ai.compose.chats.data.proxy.ChatListProxy
import com.norlenex.ai.compose.chats.data.storage.NotificationStorage
import com.norlenex.ai.compose.coin.CoinGateway
import com.norlenex.ai.compose.coin.CoinGatewayImpl
import com.norlenex.ai.compose.coin.UnlockActionGateway
import com.norlenex.ai.compose.coin.UnlockActionGatewayImpl
import com.norlenex.ai.compose.coin.data.CoinConfigProxy
import com.norlenex.ai.compose.coin.data.CoinRepo
import com.norlenex.ai.compose.coin.data.storage.CoinStorage
import com.norlenex.ai.compose.config.ConfigGateway
import com.norlenex.ai.compose.config.ConfigGatewayImpl
import com.norlenex.ai.compose.config.data.ConfigRepo
import com.norlenex.ai.compose.config.data.source.ApiConfigDataSource
import com.norlenex.ai.compose.config.data.source.ConfigDataSource
import com.norlenex.ai.compose.config.data.storage.ConfigStorage
import com.norlenex.ai.compose.discover.data.DiscoverRepository
import com.norlenex.ai.compose.discover.data.storage.DiscoverFilterStorage
import com.norlenex.ai.compose.feed.data.pricing.FeedPricingGateway
import com.norlenex.ai.compose.feed.data.pricing.FeedPricingGatewayImpl
import com.norlenex.ai.compose.feed.data.repo.FeedRepository
import com.norlenex.ai.compose.feed.data.repo.FeedRepositoryImpl
import com.norlenex.ai.compose.feed.data.source.FeedDataSource
import com.norlenex.ai.compose.feed.data.source.RemoteFeedDataSource
import com.norlenex.ai.compose.feed.data.storage.FeedStorage
import com.norlenex.ai.compose.home.data.HomeRepo
import com.norlenex.ai.compose.home.data.HomeStorage
import com.norlenex.ai.compose.i18n.I18NGateway
import com.norlenex.ai.compose.i18n.I18NGatewayImpl
import com.norlenex.ai.compose.i18n.data.I18NRepo
import com.norlenex.ai.compose.i18n.data.source.ApiI18NDataSource
import com.norlenex.ai.compose.i18n.data.source.I18NDataSource
import com.norlenex.ai.compose.i18n.data.storage.I18NStorage
import com.norlenex.ai.compose.intimacy.IntimacyGateway
import com.norlenex.ai.compose.intimacy.IntimacyGatewayImpl
import com.norlenex.ai.compose.intimacy.data.IntimacyProxy
import com.norlenex.ai.compose.login.data.LoginRepo
import com.norlenex.ai.compose.login.data.LoginStorage
import com.norlenex.ai.compose.main.MainFirstScreenState
import com.norlenex.ai.compose.onboarding.data.OnboardingChatProxy
import com.norlenex.ai.compose.onboarding.data.OnboardingChatStorage
import com.norlenex.ai.compose.register.data.RegisterStorage
import com.norlenex.ai.compose.renewal.LimitedOfferRepository
import com.norlenex.ai.compose.report.ReportMessageSource
import com.norlenex.ai.compose.report.data.ReportProxy
import com.norlenex.ai.compose.report.data.ReportRepo
import com.norlenex.ai.compose.search.SearchRepository
import com.norlenex.ai.compose.settings.data.storage.CharactersStorage
import com.norlenex.ai.compose.track.AppTracker
import com.norlenex.ai.mobile.di.module
import com.norlenex.ai.mobile.storage.KVStorageFactory
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.track.AppTrackingSessionProvider
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.user.export.UserGateway

/**
 * Other code picks these recipes up through this value, so renaming it or moving entries out of it
 * changes what is available under this module.
 */
val repoViewModel = module {
    // The one get() here supplies LoginRepo's single constructor parameter; if a parameter is
    // added, another get() has to be added to match.
    factory { LoginRepo(get()) }
    factory { LoginStorage(get(), get()) }
    factory { RegisterStorage(get(), get()) }
    // Declared with factory, like the other storages above it, rather than with single.
    factory { NotificationStorage(get(), get()) }
    // The Int argument must be supplied by the caller as a definition parameter
    factory { params ->
        DialogHistorySource(params.get(), get(), get(), get())
    }
    // This and the next four entries build classes with no-argument constructors, so they look
    // nothing up.
    factory { ChatListProxy() }
    factory { ReportProxy() }
    factory { IntimacyProxy() }
    factory { DialogSource() }
    factory { DressUpSource() }
    // Storage, config proxy, repository and gateway for coins are declared in a row; CoinGateway
    // is built from three resolved values.
    factory { CoinStorage(get(), get(), get()) }
    factory { CoinConfigProxy(get()) }
    factory { CoinRepo(get(), get()) }
    // Typed as CoinGateway, so lookups that name the interface get a CoinGatewayImpl here.
    factory<CoinGateway> { CoinGatewayImpl(get(), get(), get()) }
    // Declared with single, unlike the factory-declared CoinGateway just above it.
    single<UnlockActionGateway> { UnlockActionGatewayImpl() }
    // Binds ConfigDataSource to ApiConfigDataSource, so changing the class here changes it for
    // every request of the interface.
    factory<ConfigDataSource> { ApiConfigDataSource() }
    factory { ConfigStorage(get(), get(), get()) }
    factory { ConfigRepo(get(), get()) }
    factory<ConfigGateway> { ConfigGatewayImpl(get()) }
    // MainFirstScreenState takes five resolved values, the most of any factory entry here except
    // AppTracker, which is a single.
    factory { MainFirstScreenState(get(), get(), get(), get(), get()) }
    // Follows the same pattern as the config group: interface-typed data source, storage,
    // repository, then an interface-typed gateway.
    factory<I18NDataSource> { ApiI18NDataSource() }
    factory { I18NStorage(get(), get(), get()) }
    factory { I18NRepo(get(), get()) }
    factory<I18NGateway> { I18NGatewayImpl(get()) }
    factory { CharactersStorage(get(), get()) }
    factory<IntimacyGateway> { IntimacyGatewayImpl(get()) }
    factory<FreeGenerationGateway> { FreeGenerationGatewayImpl(get()) }
    factory { DiscoverFilterStorage(get(), get(), get()) }
    factory { DiscoverRepository(get()) }
    factory { SearchRepository() }
    single { LimitedOfferRepository(get(), get()) }
    // Its first argument is looked up with an explicit Context type, not left to inference; the
    // other four are inferred.
    single { AppTracker(get<Context>(), get(), get(), get(), get()) }
    single { RegenerateBattleRepository(get()) }
    factory { HomeStorage(get(), get(), get()) }
    factory { HomeRepo(get()) }
    // ReportRepo and ReportMessageSource use single, while ReportProxy above uses factory.
    single { ReportRepo(get()) }
    single { ReportMessageSource() }
    // The video hint storage, repo and source are declared as three separate factory entries.
    factory { VideoHintAnimationStorage(get(), get(), get()) }
    factory { VideoHintAnimationRepo(get()) }
    factory { VideoHintAnimationSource(get()) }
    factory { OnboardingChatStorage(get(), get(), get()) }
    factory { OnboardingChatProxy(get()) }
    // Every feed entry from here to the end is a single, so FeedRepository is built from feed
    // pieces that are also declared as single.
    single { FeedStorage(get(), get(), get()) }
    single<FeedDataSource> { RemoteFeedDataSource() }
    single<FeedPricingGateway> { FeedPricingGatewayImpl(get()) }
    // FeedRepositoryImpl takes four resolved values and is registered under the FeedRepository
    // interface type.
    single<FeedRepository> { FeedRepositoryImpl(get(), get(), get(), get()) }
}
