/*
 * Generic base for data-bound screens. onCreate inflates the subclass's layout into
 * viewDataBinding, and Rx subscriptions registered through addDisposable are disposed together in
 * onDestroy. Context extension helpers launch another activity with optional extras and an Intent
 * setup block, and can finish this activity at once or after a delay. Subclasses supply the layout
 * id and the view model.
 */
package app.fendetia.android.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlin.reflect.KClass

abstract class BaseActivity<T : ViewDataBinding, VM : BaseViewModel> : AppCompatActivity() {

    abstract fun getLayoutResourceId(): Int
    /**
     * Assigned in onCreate; reading it before then throws, because it is lateinit.
     */
    lateinit var viewDataBinding: T

    abstract val viewModel: VM

    /**
     * Holds every subscription passed to addDisposable so onDestroy can dispose them in one call;
     * anything added after disposal is disposed at once.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    private var isSetBackButtonValid: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sets the content view from the subclass layout id; subclasses must call super.onCreate
        // before touching viewDataBinding.
        viewDataBinding = DataBindingUtil.setContentView(this, getLayoutResourceId())
    }

    override fun onDestroy() {
        // Subscriptions are disposed before super.onDestroy runs, so they end while the activity
        // is still tearing down.
        compositeDisposable.dispose()
        super.onDestroy()
    }

    /**
     * Extras from bundle are put first and init runs after, so init can add to or overwrite them
     * before the activity starts.
     */
    inline fun <reified T : Activity> Context.start(cls: KClass<T>, bundle: Bundle? = null, noinline init: (Intent.() -> Unit)? = null) {
        Intent(this, cls.java).apply {
            bundle?.let { putExtras(it) }
            init?.invoke(this)
            this@start.startActivity(this)
        }

    }

    inline fun <reified T : Activity> Context.menuStartAndFinish(cls: KClass<T>,
                                                                      bundle: Bundle? = null,
                                                                      noinline init: (Intent.() -> Unit)? = null): Boolean {
        Intent(this, cls.java).apply {
            bundle?.let { putExtras(it) }
            init?.invoke(this)
            this@menuStartAndFinish.startActivity(this)
        }

        // finish acts on this activity, not on the receiver Context; the method always returns
        // true, the value an options-menu handler returns to mark the item handled.
        finish()

        return true
    }


    inline fun <reified T : Activity> Context.menuStartAndFinish(cls: KClass<T>,
                                             interval: Long,
                                             bundle: Bundle? = null,
                                             noinline init: (Intent.() -> Unit)? = null): Boolean {

        // A positive interval, for example 500, posts both the launch and finish to run 500 ms
        // later on a Handler for the current thread's Looper; zero or negative launches at once.
        // True is returned immediately either way.
        if (interval > 0) {
            Handler().postDelayed({
                Intent(this, cls.java).apply {
                    bundle?.let { putExtras(it) }
                    init?.invoke(this)
                    this@menuStartAndFinish.startActivity(this)
                }
                finish()
            }, interval)

        } else {
            Intent(this, cls.java).apply {
                bundle?.let { putExtras(it) }
                init?.invoke(this)
                this@menuStartAndFinish.startActivity(this)
            }
            finish()
        }

        return true
    }


    /**
     * Finishes all activities and kills the app process.
     */
    open fun endApp() {
        // finish and finishAffinity close this activity and those below it in the task before the
        // process is killed.
        finish()
        finishAffinity()
        android.os.Process.killProcess(android.os.Process.myPid())
    }

}
