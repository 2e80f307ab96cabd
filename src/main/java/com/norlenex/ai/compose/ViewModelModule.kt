/*
 * Registers the app's view model factories in a dependency-injection module using Koin's viewModel
 * DSL. Each block runs when a screen asks for that view model and builds it from two sources:
 * get<T>() looks the dependency up in the graph, while params.get<T>() reads a value the
 * requesting screen passed in at that moment. The main, chat detail, coin, member, mine, renewal,
 * voice chat and chat purchase view models read caller parameters, so the screens that request
 * them have to pass those values or Koin cannot resolve them. The coin view model is the only one
 * that has a helper object built inline rather than resolved.
 */
package com.norlenex.ai.compose

import android.app.Application

import coil3.ImageLoader

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.compose.bot.CreateBotViewModel
import com.norlenex.ai.compose.bot.FreeGenerationGateway
import com.norlenex.ai.compose.chat.RolePlayCreateViewModel
import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.data.ChatPurchaseViewModel
import com.norlenex.ai.compose.chat.data.VoiceChatVM
import com.norlenex.ai.compose.chat.data.repo.RegenerateBattleRepository
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.compose.chat.data.source.DialogSource
import com.norlenex.ai.compose.chat.data.source.DressUpSource
import com.norlenex.ai.compose.chats.data.ChatsVM
import com.norlenex.ai.compose.chats.data.proxy.ChatListProxy
import com.norlenex.ai.compose.chats.data.storage.NotificationStorage
import com.norlenex.ai.compose.coin.CoinGateway
import com.norlenex.ai.compose.coin.DailyTaskViewModel
import com.norlenex.ai.compose.config.ConfigGateway
import com.norlenex.ai.compose.countdown.LocalCountdownRepository
import com.norlenex.ai.compose.discover.data.DiscoverViewModel
import com.norlenex.ai.compose.feed.FeedViewModel
import com.norlenex.ai.compose.feed.data.repo.FeedRepository
import com.norlenex.ai.compose.festival.XmasVM
import com.norlenex.ai.compose.home.data.HomeRepo
import com.norlenex.ai.compose.home.data.HomeVM
import com.norlenex.ai.compose.i18n.I18NGateway
import com.norlenex.ai.compose.intimacy.IntimacyGateway
import com.norlenex.ai.compose.intimacy.data.IntimacyProxy
import com.norlenex.ai.compose.login.LoginVM
import com.norlenex.ai.compose.login.data.LoginRepo
import com.norlenex.ai.compose.main.MainFirstScreenState
import com.norlenex.ai.compose.main.MainViewModel
import com.norlenex.ai.compose.member.data.CoinVM
import com.norlenex.ai.compose.member.data.MemberVM
import com.norlenex.ai.compose.mine.MineViewModel
import com.norlenex.ai.compose.notification.NotificationDetailViewModel
import com.norlenex.ai.compose.notification.NotificationViewModel
import com.norlenex.ai.compose.onboarding.data.OnboardingChatProxy
import com.norlenex.ai.compose.onboarding.data.OnboardingChatStorage
import com.norlenex.ai.compose.onboarding.data.OnboardingViewModel
import com.norlenex.ai.compose.register.data.RegisterStorage
import com.norlenex.ai.compose.register.data.RegisterVM
import com.norlenex.ai.compose.renewal.LimitedOfferRepository
import com.norlenex.ai.compose.renewal.OfferType
import com.norlenex.ai.compose.renewal.RenewalViewModel
import com.norlenex.ai.compose.report.data.ReportProxy
import com.norlenex.ai.compose.report.data.ReportRepo
import com.norlenex.ai.compose.search.SearchViewModel
import com.norlenex.ai.compose.settings.data.MyCharactersViewModel
import com.norlenex.ai.compose.settings.data.SettingsVM
import com.norlenex.ai.compose.splash.SplashVM
import com.norlenex.ai.compose.track.AppTracker
import com.norlenex.ai.compose.web.WebViewModel
import com.norlenex.ai.middleware.common.app.AppGateway
import com.norlenex.ai.middleware.common.utils.DailyCountStorageProvider
import com.norlenex.ai.middleware.common.utils.GeneratedPanelStorageProvider
import com.norlenex.ai.mobile.di.module
import com.norlenex.ai.mobile.storage.KVStorageFactory
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.user.export.UserGateway

import kotlin.time.Duration.Companion.hours

import org.koin.androidx.viewmodel.dsl.viewModel

/**
 * This identifier is passed to the coin screen's first-purchase countdown config, and as a public
 * top-level constant other code can refer to the same countdown by this value.
 */
const val CoinFirstPurchaseCountdownIdentifier = "first_purchase_coin"

/**
 * Nothing here is created until this module is loaded into the Koin graph. Each viewModel
 * definition is a factory, so a new view model store owner that requests one runs its block again
 * and gets a fresh instance.
 */
val viewModelModule = module {
    viewModel {
        // Built only from graph lookups. The explicit type on each get<T>() call makes clear which
        // dependency fills each constructor position.
        SplashVM(
            get<Application>(),
            get<AppConfigModel>(),
            get<UserGateway>(),
            get<LoginRepo>(),
            get<AppGateway>(),
            get<ConfigGateway>(),
            get<OnboardingChatStorage>(),
        )
    }
    viewModel {
        LoginVM(
            get<UserGateway>(),
            get<LoginRepo>(),
            get<AppGateway>(),
            get<Tracker>(),
        )
    }
    viewModel {
        RegisterVM(
            get<Application>(),
            get<UserGateway>(),
            get<Tracker>(),
            get<RegisterStorage>(),
            get<OnboardingChatStorage>(),
            get<ImageLoader>(),
        )
    }
    // The PaymentMethod comes from the caller's parameters rather than the graph, so the screen
    // that requests MainViewModel must pass one, for example with parametersOf(paymentMethod).
    viewModel { params ->
        MainViewModel(
            get<AppConfigModel>(),
            get<UserGateway>(),
            get<AppGateway>(),
            params.get<PaymentMethod>(),
            get<DailyCountStorageProvider>(),
            get<LimitedOfferRepository>(),
            get<AppTracker>(),
            get<Tracker>(),
            get<CoinGateway>(),
            get<ConfigGateway>(),
            get<OnboardingChatStorage>(),
            get<FeedRepository>(),
            get<MainFirstScreenState>(),
        )
    }
    viewModel {
        HomeVM(
            get<UserGateway>(),
            get<AppGateway>(),
            get<AppTracker>(),
            get<Tracker>(),
            get<HomeRepo>(),
            get<ConfigGateway>(),
        )
    }
    viewModel {
        ChatsVM(
            get<ChatListProxy>(),
            get<UserGateway>(),
            get<NotificationStorage>(),
            get<AppGateway>(),
        )
    }
    // Only the DialogHistorySource comes from parameters, so each chat screen supplies its own
    // history source. The other nineteen arguments are graph lookups.
    viewModel { params ->
        ChatDetailVM(
            get<Application>(),
            params.get<DialogHistorySource>(),
            get<DialogSource>(),
            get<DressUpSource>(),
            get<AppGateway>(),
            get<UserGateway>(),
            get<CoinGateway>(),
            get<IntimacyGateway>(),
            get<I18NGateway>(),
            get<LimitedOfferRepository>(),
            get<IntimacyProxy>(),
            get<ChatListProxy>(),
            get<ReportProxy>(),
            get<GeneratedPanelStorageProvider>(),
            get<AppTracker>(),
            get<Tracker>(),
            get<ReportRepo>(),
            get<OnboardingChatProxy>(),
            get<OnboardingChatStorage>(),
            get<RegenerateBattleRepository>(),
        )
    }
    // Dependencies are first resolved into locals so that the countdown repository can be
    // assembled next to the view model.
    viewModel { params ->
        val userGateway = get<UserGateway>()
        val paymentMethod = params.get<PaymentMethod>()
        val coinGateway = get<CoinGateway>()
        val configGateway = get<ConfigGateway>()
        val freeGenerationGateway = get<FreeGenerationGateway>()
        val tracker = get<Tracker>()
        val storageFactory = get<KVStorageFactory>()
        val userGateway1 = get<UserGateway>()

        // A new LocalCountdownRepository is built for each CoinVM rather than taken from the
        // graph. It is configured with the first-purchase identifier and a duration of 1.hours,
        // which is 3,600 seconds.
        CoinVM(
            userGateway, paymentMethod, coinGateway, configGateway, freeGenerationGateway, tracker,
            LocalCountdownRepository(
                kvStorageFactory = storageFactory,
                userGateway = userGateway1,
                config = LocalCountdownRepository.CountdownConfig(
                    identifier = CoinFirstPurchaseCountdownIdentifier,
                    duration = 1.hours
                )
            )
        )
    }
    // MemberVM takes the caller's PaymentMethod. The other six arguments come from the graph and
    // are passed positionally in the order the constructor declares them.
    viewModel { params ->
        val userGateway = get<UserGateway>()
        val paymentMethod = params.get<PaymentMethod>()
        val limitedOfferRepository = get<LimitedOfferRepository>()
        val freeGenerationGateway = get<FreeGenerationGateway>()
        val tracker = get<Tracker>()
        val configGateway = get<ConfigGateway>()
        val appGateway = get<AppGateway>()

        MemberVM(
            userGateway, paymentMethod, limitedOfferRepository, freeGenerationGateway, tracker, configGateway, appGateway
        )
    }
    // This follows the same pattern with only three dependencies: the user and config gateways
    // come from the graph and the payment method comes from the caller.
    viewModel { params ->
        val userGateway = get<UserGateway>()
        val paymentMethod = params.get<PaymentMethod>()
        val configGateway = get<ConfigGateway>()

        MineViewModel(
            userGateway, paymentMethod, configGateway
        )
    }
    viewModel {
        // Untyped get() calls let Kotlin infer each type from the constructor's parameter types,
        // so changing a parameter's type changes what is looked up.
        DailyTaskViewModel(get(), get())
    }
    viewModel {
        RolePlayCreateViewModel(
            get(),
            get<UserGateway>(),
        )
    }
    viewModel {
        SettingsVM(get(), get(), get())
    }
    viewModel {
        MyCharactersViewModel(get())
    }
    viewModel {
        // All six get() calls are resolved by inferred type in constructor order. Each one needs a
        // matching definition in the graph, or creation fails at runtime rather than at compile
        // time.
        CreateBotViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
    viewModel {
        DiscoverViewModel(get(), get(), get(), get())
    }
    viewModel {
        SearchViewModel(get(), get())
    }
    viewModel {
        NotificationViewModel(get(), get())
    }
    viewModel {
        // This view model has no dependencies, and the definition only lets screens obtain it
        // through the same viewModel mechanism.
        NotificationDetailViewModel()
    }
    viewModel {
        WebViewModel(get(), get())
    }
    // Unlike the other payment screens, here PaymentMethod comes from the graph. The
    // LimitedOfferRepository and OfferType must be passed by the caller.
    viewModel { params ->
        RenewalViewModel(
            get<UserGateway>(),
            get<PaymentMethod>(),
            params.get<LimitedOfferRepository>(),
            params.get<OfferType>(),
            get<Tracker>(),
        )
    }
    // The caller must pass five String values. The first and last arguments are resolved from the
    // graph by the constructor's parameter types.
    viewModel { params ->
        // The five string parameters are taken from the injected parameters in order
        VoiceChatVM(
            get(),
            params.get<String>(),
            params.get<String>(),
            params.get<String>(),
            params.get<String>(),
            params.get<String>(),
            get(),
        )
    }
    viewModel {
        OnboardingViewModel(
            get(),
            get(),
            get()
        )
    }

    viewModel {
        // Named arguments bind each lookup to its constructor parameter, so reordering the
        // constructor's parameters does not change what each one receives.
        FeedViewModel(
            repository = get(),
            reportRepo = get(),
            storage = get(),
            tracker = get(),
            userGateway = get()
        )
    }

    viewModel {
        // This uses the same named-argument style, with all three gateways coming from the graph.
        XmasVM(
            userGateway = get<UserGateway>(),
            coinGateway = get<CoinGateway>(),
            configGateway = get<ConfigGateway>(),
        )
    }

    // The caller passes both the PaymentMethod and the chat id. The chat id is the only String
    // parameter read here.
    viewModel { params ->
        val userGateway = get<UserGateway>()
        val paymentMethod = params.get<PaymentMethod>()
        val tracker = get<Tracker>()
        val chatId = params.get<String>()
        ChatPurchaseViewModel(userGateway, paymentMethod, tracker, chatId)
    }
}
