/*
 * Backs a web-view screen by turning footer taps into LiveData events, and by registering the
 * device and logging in once Firebase returns its instance-ID token. The observing view reacts to
 * either a footer index or a board address to load. Each token-driven request is an Rx chain that
 * does its network work on the io scheduler and delivers results on the Android main thread. Each
 * resulting Disposable goes to addDisposable from BaseViewModel. createDevice and login attach two
 * listeners to one instance-ID task, so a single token lookup feeds both the partner request and
 * the client request. Server outcomes are mostly only logged; a code-101 error from registerToken
 * is the only one that reaches the view, through errorEvent.
 */
package app.fendetia.android.view.webview

import androidx.lifecycle.MutableLiveData

import app.fendetia.android.base.BaseViewModel
import app.fendetia.android.model.response.CreateDevicePayload
import app.fendetia.android.model.response.JsonRPCResponse
import app.fendetia.android.model.response.UpdateDeviceResponse
import app.fendetia.android.repository.ClientDataRepository
import app.fendetia.android.repository.DataRepository
import app.fendetia.android.repository.LegacyDataRepository

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

/**
 * Requests go to three repositories. registerToken uses legacyDataRepository, CreateDeviceOnPartner
 * and LoginOnPartner use repository, and CreateDeviceOnClient and LoginOnClient use
 * clientDataRepository.
 */
class WebViewViewModel(private val repository: DataRepository,
                       private val legacyDataRepository: LegacyDataRepository,
                       private val clientDataRepository: ClientDataRepository
)
    : BaseViewModel()
{
    /**
     * Carries a footer index to the observer. touchFooter posts the raw index, and
     * touchCustomFooter posts 6 for its slot 5. postValue may be called from any thread; if
     * several values are posted before the main thread runs, the observer sees only the last.
     */
    var footerEvent : MutableLiveData<Int> = MutableLiveData()
    /**
     * Holds the next address for the web view to open. Only touchCustomFooter sets it, and only
     * for indexes 1 to 4.
     */
    var loadURL : MutableLiveData<String> = MutableLiveData()
    /**
     * The only value posted here is 101, from the registerToken response handler, so observers can
     * treat any emission as that server error.
     */
    var errorEvent : MutableLiveData<Int> = MutableLiveData()

    /**
     * Forwards the index unchanged with no range check; the observer decides what each value
     * means.
     */
    fun touchFooter(index: Int)
    {
        footerEvent.postValue(index)
    }

    fun touchCustomFooter(index: Int)
    {
        // Indexes 1 to 4 each post a board page to loadURL, and 5 is rerouted to footerEvent. Any
        // other value, such as 0, 6 or a negative, matches no branch and posts nothing.
        when (index)
        {
            // 커뮤니티
            1 -> loadURL.postValue("https://board.example/bbs/main.php?gid=community")

            // 아카데미
            2 -> loadURL.postValue("https://board.example/bbs/main.php?gid=academy")

            // 구인 구직
            3 -> loadURL.postValue("https://board.example/bbs/main.php?gid=job")

            // 자료실
            4 -> loadURL.postValue("https://board.example/bbs/main.php?gid=study_pds")

            // Custom slot 5 becomes footer index 6, so the observer handles it as a regular footer
            // tap instead of a page load. For example, touchCustomFooter(5) has the same effect as
            // touchFooter(6).
            5 -> footerEvent.postValue(6)
        }
    }

    /**
     * Fetches the Firebase instance ID asynchronously, then sends its token with appId, deviceId
     * and versionName through legacyDataRepository. This method returns before either step
     * finishes.
     */
    fun registerToken(appId: String, deviceId: String, versionName: String)
    {
        val instanceID = FirebaseInstanceId.getInstance()

        // The listener runs when the instance-ID task completes, which can be after registerToken
        // has returned. A failed task is logged and nothing is sent.
        instanceID.instanceId.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                Timber.d("getInstanceId failed" + task.exception)
                return@OnCompleteListener
            }

            // result is nullable, so the token is read with a safe call, and a missing token falls
            // to the else branch without any request.
            val deviceToken = task.result?.token

            if (deviceToken != null)
            {
                // The request runs on Schedulers.io() and its callbacks run on the main thread. In
                // the success lambda, only error code 101 raises errorEvent; any other response,
                // error or not, is just logged. A thrown failure goes to the second lambda
                // instead.
                val disposable = legacyDataRepository.registerToken(appId, deviceId, deviceToken, versionName)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { response ->
                                    if (response.error?.code == 101)
                                    {
                                        errorEvent.postValue(101)
                                    }

                                    Timber.d("subscribesubscribesubscribe")
                                },
                                { t ->
                                    Timber.d("response error, message : ${t.message}")
                                })

                // Handing the Disposable to addDisposable keeps this subscription tracked with the
                // class's other subscriptions.
                addDisposable(disposable)
            }
            else
            {
                Timber.d("hi5")
            }
        })
    }

    /**
     * Both listeners hang off the same instance-ID Task, so one lookup drives both requests. Each
     * listener checks success and the token on its own, and the two network calls are independent,
     * so one can succeed while the other fails. uuid becomes each listener's appID.
     */
    fun createDevice(uuid: String)
    {
        FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(CreateDeviceOnPartner(this, uuid))
                .addOnCompleteListener(CreateDeviceOnClient(this, uuid))
    }

    /**
     * Shares one token lookup between two listeners, as createDevice does. uuid becomes appID and
     * userID goes to both listeners, but group goes only to LoginOnPartner.
     */
    fun login(uuid: String, userID: String, group: String)
    {
        FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(LoginOnPartner(this, uuid, userID, group))
                .addOnCompleteListener(LoginOnClient(this, uuid, userID))
    }

    /**
     * Subscribes this app instance to the "android" messaging topic. The call returns at once and
     * its Task is not awaited here.
     */
    fun turnOnNotification(uuid: String)
    {
        FirebaseMessaging.getInstance().subscribeToTopic("android")
    }

    fun turnOffNotification(uuid: String)
    {
        // Reverses turnOnNotification for the same topic and does not wait for the result either.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("android")
    }

    /**
     * Completion listener that builds a CreateDevicePayload from the token and posts it through
     * the view model's repository. It keeps the view model so that it can reach that private field
     * and register the resulting Disposable.
     */
    private class CreateDeviceOnPartner(private val viewModel: WebViewViewModel, private val appID: String) : OnCompleteListener<InstanceIdResult>
    {
        override fun onComplete(task: Task<InstanceIdResult>)
        {
            Timber.d("hi2")

            // A failed task is logged with its exception and ends the listener, so no device is
            // created on this path.
            if (!task.isSuccessful) {
                Timber.d("getInstanceId failed" + task.exception)
                return
            }

            Timber.d("hi3")

            val deviceToken = task.result?.token

            if (deviceToken != null)
            {
                Timber.d("hi4")

                // Only appID and the token vary. The remaining fields are literals in this
                // listener, so every call sends them with the same values.
                val payload = CreateDevicePayload(appID, deviceToken, "1.0.1", "1.0.1", "24", "28", "9",
                    "Build", "ABI", "Samsung", "Galaxy 10", "asia/time", "seoul", "seoul", "male", "23",
                    "+10000000000", "SKT", "ANDROID")

                Timber.d("hi6${deviceToken}/${appID}")

                // A JSON-RPC error object in the response is logged as an error, and otherwise the
                // result is logged. Transport or parsing failures arrive in the second lambda
                // instead.
                val disposable = viewModel.repository.createDevice(payload)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { response ->
                                    Timber.d("subscribesubscribesubscribe")

                                    if (response.error != null)
                                    {
                                        Timber.d("error: ${response.error}")
                                    }
                                    else
                                    {
                                        Timber.d("data: ${response.result}")
                                    }
                                },
                                { t ->
                                    Timber.d("response error, message : ${t.message}")
                                })

                // Registered with the view model so that this subscription is tracked along with
                // the client-side one.
                viewModel.addDisposable(disposable)
            }
            else
            {
                Timber.d("hi5")
            }
        }
    }

    /**
     * Same flow as CreateDeviceOnPartner, except the payload goes through clientDataRepository.
     */
    private class CreateDeviceOnClient(private val viewModel: WebViewViewModel, private val appID: String) : OnCompleteListener<InstanceIdResult>
    {
        override fun onComplete(task: Task<InstanceIdResult>)
        {
            if (!task.isSuccessful) {
                Timber.d("getInstanceId failed" + task.exception)
                return
            }

            // As in the partner listener, a null token skips the request and only logs.
            val deviceToken = task.result?.token

            if (deviceToken != null)
            {
                Timber.d("hi4")

                val payload = CreateDevicePayload(appID, deviceToken, "1.0.1", "1.0.1", "24", "28", "9",
                    "Build", "ABI", "Samsung", "Galaxy 10", "asia/time", "seoul", "seoul", "male", "23",
                    "+10000000000", "SKT", "ANDROID")

                val disposable = viewModel.clientDataRepository.createDevice(payload)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { response ->
                                    Timber.d("subscribesubscribesubscribe")

                                    if (response.error != null)
                                    {
                                        Timber.d("error: ${response.error}")
                                    }
                                    else
                                    {
                                        Timber.d("data: ${response.result}")
                                    }
                                },
                                { t ->
                                    Timber.d("response error, message : ${t.message}")
                                })

                // This Disposable joins the same view-model collection as the partner request's,
                // so both are tracked together.
                viewModel.addDisposable(disposable)
            }
            else
            {
                Timber.d("hi5")
            }
        }
    }

    /**
     * Login listener that sends appID, the token, userID and group through repository. Unlike the
     * device listeners, it returns on a failed task without logging the exception.
     */
    private class LoginOnPartner(private val viewModel: WebViewViewModel, private val appID: String, private val userID: String, private val group: String) : OnCompleteListener<InstanceIdResult>
    {
        override fun onComplete(task: Task<InstanceIdResult>)
        {
            if (!task.isSuccessful) {
                return
            }

            val deviceToken = task.result?.token

            // Without a token no login request is made; the else branch only logs.
            if (deviceToken != null)
            {
                // Response handling matches the device listeners: error if present, otherwise
                // result. Thrown failures go to the second lambda.
                val disposable = viewModel.repository.login(appID, deviceToken, userID, group)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { response ->
                                    Timber.d("loginloginlogin")

                                    if (response.error != null)
                                    {
                                        Timber.d("error: ${response.error}")
                                    }
                                    else
                                    {
                                        Timber.d("data: ${response.result}")
                                    }
                                },
                                { t ->
                                    Timber.d("response error, message : ${t.message}")
                                })

                viewModel.addDisposable(disposable)
            }
            else
            {
                Timber.d("hi5")
            }
        }
    }

    /**
     * Like LoginOnPartner, but it goes through clientDataRepository and sends no group.
     */
    private class LoginOnClient(private val viewModel: WebViewViewModel, private val appID: String, private val userID: String) : OnCompleteListener<InstanceIdResult>
    {
        override fun onComplete(task: Task<InstanceIdResult>)
        {
            // A failed task returns silently, as in LoginOnPartner.
            if (!task.isSuccessful) {
                return
            }

            val deviceToken = task.result?.token

            if (deviceToken != null)
            {
                // The client call takes three arguments, appID, the token and userID, while the
                // partner call takes four.
                val disposable = viewModel.clientDataRepository.login(appID, deviceToken, userID)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { response ->
                                    Timber.d("loginloginlogin")

                                    if (response.error != null)
                                    {
                                        Timber.d("error: ${response.error}")
                                    }
                                    else
                                    {
                                        Timber.d("data: ${response.result}")
                                    }
                                },
                                { t ->
                                    Timber.d("response error, message : ${t.message}")
                                })

                viewModel.addDisposable(disposable)
            }
            else
            {
                Timber.d("hi5")
            }
        }
    }

    /**
     * A stateless Consumer for a JSON-RPC UpdateDeviceResponse. Because it is an object, one
     * shared instance can serve every subscription that uses it.
     */
    private object TurnOnNotificationPartnerResponse : io.reactivex.functions.Consumer<JsonRPCResponse<UpdateDeviceResponse>>
    {
        override fun accept(response: JsonRPCResponse<UpdateDeviceResponse>?)
        {
            // A response carrying an error object is logged as an error; otherwise its result is
            // logged.
            if (response?.error != null)
            {
                Timber.d("error: ${response.error}")
            }
            else
            {
                Timber.d("data: ${response!!.result}" )
            }
        }
    }

    /**
     * The error-side counterpart, which logs only the throwable's message and does not rethrow.
     */
    private object TurnOnNotificationPartnerError : io.reactivex.functions.Consumer<Throwable>
    {
        override fun accept(t: Throwable)
        {
            Timber.d("response error, message : ${t.message}")
        }
    }

    /**
     * Same handling as TurnOnNotificationPartnerResponse.
     */
    private object TurnOnNotificationClientResponse : io.reactivex.functions.Consumer<JsonRPCResponse<UpdateDeviceResponse>>
    {
        override fun accept(response: JsonRPCResponse<UpdateDeviceResponse>?)
        {
            // Takes the same error-first branch as the partner consumer.
            if (response?.error != null)
            {
                Timber.d("error: ${response.error}" )
            }
            else
            {
                Timber.d("data: ${response!!.result}")
            }
        }
    }

    /**
     * Same handling as TurnOnNotificationPartnerError.
     */
    private object TurnOnNotificationClientError : io.reactivex.functions.Consumer<Throwable>
    {
        override fun accept(t: Throwable)
        {
            Timber.d("response error, message : ${t.message}")
        }
    }

    /**
     * Same handling as TurnOnNotificationPartnerResponse.
     */
    private object TurnOffNotificationPartnerResponse : io.reactivex.functions.Consumer<JsonRPCResponse<UpdateDeviceResponse>>
    {
        /**
         * Like the turn-on consumers, it checks for an error before reading result.
         */
        override fun accept(response: JsonRPCResponse<UpdateDeviceResponse>?)
        {
            if (response?.error != null)
            {
                Timber.d("error: ${response.error}" )
            }
            else
            {
                Timber.d("data: ${response!!.result}")
            }
        }
    }

    /**
     * Same handling as TurnOnNotificationPartnerError.
     */
    private object TurnOffNotificationPartnerError : io.reactivex.functions.Consumer<Throwable>
    {
        override fun accept(t: Throwable)
        {
            Timber.d("response error, message : ${t.message}")
        }
    }

    /**
     * Same handling as TurnOnNotificationPartnerResponse.
     */
    private object TurnOffNotificationClientResponse : io.reactivex.functions.Consumer<JsonRPCResponse<UpdateDeviceResponse>>
    {
        /**
         * The last of four response consumers, all with identical bodies that differ only in name.
         */
        override fun accept(response: JsonRPCResponse<UpdateDeviceResponse>?)
        {
            if (response?.error != null)
            {
                Timber.d("error: ${response.error}" )
            }
            else
            {
                Timber.d("data: ${response!!.result}")
            }
        }
    }

    /**
     * Same handling as TurnOnNotificationPartnerError.
     */
    private object TurnOffNotificationClientError : io.reactivex.functions.Consumer<Throwable>
    {
        /**
         * All four error consumers have identical bodies. A throwable with no message is logged
         * with the text null, because a Kotlin string template prints null that way.
         */
        override fun accept(t: Throwable)
        {
            Timber.d("response error, message : ${t.message}")
        }
    }
}
