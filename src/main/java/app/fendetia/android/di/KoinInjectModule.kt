/*
 * Koin dependency wiring, split into three modules. The network module registers three singletons,
 * one per backend service interface, each built from its own Retrofit instance. The model module
 * creates a new repository on each request and fills its constructor by type lookup. The
 * view-model module does the same for screens. Instances are built lazily on first lookup, so a
 * bad base URL fails at that point, not when the modules are declared.
 */
package app.fendetia.android.di

import app.fendetia.android.model.service.ClientService
import app.fendetia.android.model.service.LegacyService
import app.fendetia.android.model.service.PartnerService
import app.fendetia.android.repository.ClientDataRepository
import app.fendetia.android.repository.ClientDataRepositoryImpl
import app.fendetia.android.repository.DataRepository
import app.fendetia.android.repository.DataRepositoryImpl
import app.fendetia.android.repository.LegacyDataRepository
import app.fendetia.android.repository.LegacyDataRepositoryImpl
import app.fendetia.android.view.guide.GuideViewModel
import app.fendetia.android.view.login.LoginViewModel
import app.fendetia.android.view.main.MainViewModel
import app.fendetia.android.view.messageList.MessageListViewModel
import app.fendetia.android.view.setting.SettingViewModel
import app.fendetia.android.view.splash.SplashViewModel
import app.fendetia.android.view.webview.WebViewViewModel
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

// One Retrofit service per backend, each with its own logging client
val retrofitPart: Module = module {
    single {
        // BODY level logs request and response headers and bodies for every call on this client.
        val httpLog = HttpLoggingInterceptor()
        httpLog.level = HttpLoggingInterceptor.Level.BODY

        val okClientBuilder = OkHttpClient.Builder()
        okClientBuilder.addInterceptor(httpLog)

        val okClient = okClientBuilder.build()

        // The system property overrides the default when set. Retrofit rejects a base URL whose
        // path does not end in '/', so an override like ".../app" would throw on first resolution.
        val baseUrl = System.getProperty("fendetia.partner.url", "https://partner.mobile-notify.example/app/")

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okClient)
            .build()

        // Koin keys this singleton by the returned interface type, which is how later get() calls
        // find it.
        retrofit.create(PartnerService::class.java)
    }

    single {
        val httpLog = HttpLoggingInterceptor()
        httpLog.level = HttpLoggingInterceptor.Level.BODY

        val okClientBuilder = OkHttpClient.Builder()
        okClientBuilder.addInterceptor(httpLog)

        val okClient = okClientBuilder.build()

        // A host-only URL parses with path "/", so it passes Retrofit's trailing-slash check.
        val baseUrl = System.getProperty("fendetia.legacy.url", "http://legacy.mobile-notify.example")

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okClient)
            .build()

        retrofit.create(LegacyService::class.java)
    }

    single {
        val httpLog = HttpLoggingInterceptor()
        httpLog.level = HttpLoggingInterceptor.Level.BODY

        val okClientBuilder = OkHttpClient.Builder()
        okClientBuilder.addInterceptor(httpLog)

        val okClient = okClientBuilder.build()

        val baseUrl = System.getProperty("fendetia.client.url", "http://192.168.0.9/")

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okClient)
            .build()

        retrofit.create(ClientService::class.java)
    }
}

val modelPart: Module = module {
    // Each get() resolves a constructor argument by its parameter type. These factories hand out
    // fresh repositories, but they share the singleton services.
    factory<DataRepository> { DataRepositoryImpl(get()) }
    factory<LegacyDataRepository> { LegacyDataRepositoryImpl(get()) }
    factory<ClientDataRepository> { ClientDataRepositoryImpl(get()) }
}

val viewModelPart: Module = module {
    factory { SplashViewModel(get()) }
    factory { MainViewModel(get()) }
    // Three get() calls mean three dependencies resolved by type; any missing registration fails
    // at creation time.
    factory { WebViewViewModel(get(), get(), get()) }
    factory { LoginViewModel(get()) }
    factory { SettingViewModel(get(), get(), get()) }
    factory { GuideViewModel(get()) }
    factory { MessageListViewModel(get()) }
}

/**
 * Grouped so that all three modules load into one container, where cross-module get() lookups can
 * resolve.
 */
val koinInjectModule = listOf(retrofitPart, modelPart, viewModelPart)
