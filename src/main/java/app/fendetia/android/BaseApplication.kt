/*
 * Starts the app: it plants a debug Timber logger for logging, then starts Koin with the
 * application context and koinInjectModule for dependency injection.
 */
package app.fendetia.android

import androidx.multidex.MultiDexApplication
import app.fendetia.android.di.koinInjectModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber

class BaseApplication  : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())

        startKoin { androidContext(applicationContext); modules(koinInjectModule) }
    }
}
