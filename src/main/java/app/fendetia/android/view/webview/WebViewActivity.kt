/*
 * Hosts the app's main web view screen: it loads a start address from the launching intent and
 * lets page content drive navigation, dialogs, file picking, geolocation, sharing, notification
 * settings and in-app purchases through listener objects. It also turns download and image-save
 * requests into system DownloadManager jobs. onCreate runs init (token log, web view setup, device
 * id) before wiring views and observers, so webView is assigned before any observer can call
 * loadUrl. File-chooser and geolocation callbacks are kept in fields between the request and its
 * answer in onActivityResult or onRequestPermissionsResult. Back presses walk web history first,
 * and then need two presses within three seconds to reach endApp.
 */
package app.fendetia.android.view.webview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.GeolocationPermissions
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import app.fendetia.android.R
import app.fendetia.android.base.BaseWebViewActivity
import app.fendetia.android.common.GeneralConstants
import app.fendetia.android.databinding.WebviewActivityBinding
import app.fendetia.android.fendetia.listener.FendetiaClientListener
import app.fendetia.android.utils.Alert.AlertUtils
import app.fendetia.android.utils.Network.NetworkUtil
import app.fendetia.android.utils.WebView.WebViewManager
import app.fendetia.android.utils.WebView.getChromeClient
import app.fendetia.android.utils.WebView.moveApp
import app.fendetia.android.utils.WebView.moveMarket
import app.fendetia.android.view.component.StandardChromeClient
import app.fendetia.android.view.component.StandardWebClientListener
import app.fendetia.android.view.component.StandardWebView
import app.fendetia.android.view.component.StandardWebViewClient
import app.fendetia.android.view.setting.SettingActivity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetailsParams

import com.google.firebase.iid.FirebaseInstanceId

import java.io.File
import java.io.IOException
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

/**
 * Uses the base class for the layout binding and the view model; this class only binds, wires
 * listeners and reacts to results.
 */
class WebViewActivity : BaseWebViewActivity<WebviewActivityBinding, WebViewViewModel>() {

    /**
     * Request code for every file chooser launch; only the pre-Lollipop branch of onActivityResult
     * checks it.
     */
    val FILECHOOSER_RESULTCODE = 1
    /**
     * Request code sent with the storage and camera permission prompts built in getFile.
     */
    private val FILE_PERMISSION = 2
    /**
     * Set by onPermissionOrigin together with origin, and answered either at once by getLocation
     * or later in onRequestPermissionsResult under request code 1.
     */
    private var geoCallback: GeolocationPermissions.Callback? = null
    private var origin = ""

    private val FILE_TYPE = "*/*"

    /**
     * True between a first back press at the root page and the delayed MSG_FINISH; a back press
     * while it is true calls endApp.
     */
    private var isFinishFlag = false

    /**
     * Pending single-URI upload callback from openFileChooser; answered once and then cleared in
     * the pre-Lollipop branch of onActivityResult.
     */
    private var FILE_MESSAGE: ValueCallback<Uri>? = null
    /**
     * Pending multi-URI callback from showFileChooser; the Lollipop-and-later branch of
     * onActivityResult answers it and then clears it.
     */
    private var FILE_PATH: ValueCallback<Array<Uri>>? = null
    /**
     * Sent as the only result when the picker returns RESULT_OK with no intent; reset after every
     * Lollipop-and-later result.
     */
    private var camera_message: Uri? = null

    override val viewModel: WebViewViewModel by viewModel()

    /**
     * Assigned in setUpViews and shown or hidden by the web client listener.
     */
    lateinit var progressBar: RelativeLayout

    /**
     * Assigned in initWebView, which runs inside init before any observer or listener reads it.
     */
    lateinit var webView: StandardWebView

    /**
     * Device id built in init as ANDROID_ID followed by the app_id string, the same form
     * registerToken uses; it is passed to viewModel.login.
     */
    lateinit var uuid: String

    private val MSG_FINISH = 1         // 종료일 때
    private val DELAY = 3000           // 종료 카운트

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. A
     * delayed MSG_FINISH clears isFinishFlag, so a back press after DELAY counts as a first press
     * again.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_FINISH) {
                isFinishFlag = false
            }
        }
    }

    override fun getLayoutResourceId(): Int = R.layout.webview_activity

    override fun onCreate(savedInstanceState: Bundle?) {

        // Orientation is fixed before super.onCreate inflates the layout.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        super.onCreate(savedInstanceState)

        // The binding comes from the base class, so the view model and lifecycle owner are set
        // after super.onCreate.
        viewDataBinding.viewModel = viewModel
        viewDataBinding.lifecycleOwner = this

        // Must run before setUpObservers, because the loadURL and footer observers use webView,
        // which initWebView assigns.
        init()

        setUpViews()
        setUpObservers()

        registerToken()
    }

    private fun setUpViews() {
        progressBar = findViewById(R.id.progressBar)
        initFooter()
    }

    private fun setUpObservers() {

        // Each emitted Int is an index into FOOTER_EVENTS, and the string found there is the
        // command that controlFooter runs.
        viewModel.footerEvent.observe(
            this,
            Observer<Int> {
                controlFooter(GeneralConstants.FOOTER_EVENTS[it])
            }
        )

        viewModel.loadURL.observe(
            this,
            Observer<String> { url ->
                if (url != null) {
                    webView.loadUrl(url)
                }
            })

        // Shows any error the view model reports as a short toast, using its toString text.
        viewModel.errorEvent.observe(this, Observer { error ->
            Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show()
        })
    }

    private fun controlFooter(footerEvent: String) {

        if (footerEvent.startsWith("link")) {
            webView.loadUrl(footerEvent.replace("link:", ""))
        }

        when (footerEvent) {
            "reload" -> {
                webView.reload()
            }
            "back" -> {
                // Goes back only when the web history has an entry; otherwise the press is
                // ignored.
                if (webView.canGoBack()) {
                    goBack()
                }
            }
            "exit" -> {
                // Finishes the activity on the positive button and only closes the dialog on the
                // negative one.
                AlertUtils.showConfirm(
                    this, "앱을 종료하시겠습니까?", DialogInterface.OnClickListener { dialog, which -> finish() },
                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }
                )
            }
            "home" -> {
                webView.loadUrl("http://m.webapp.example/")
            }
            "front" -> {
                if (webView.canGoForward()) {
                    webView.goForward()
                }
            }
            "share" -> {
                // url is null before any page has loaded, and in that case nothing is shared.
                webView.url?.let { shareUrl(it) }
            }
            "setting" -> {
                val intent = Intent(this, SettingActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * Wraps a plain-text ACTION_SEND in a chooser, so the user always picks the target app.
     */
    private fun shareUrl(shareUrl: String) {
        with(Intent(Intent.ACTION_SEND)) {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, shareUrl)
            startActivity(Intent.createChooser(this, "공유하기"))
        }
    }

    /**
     * Builds the device id as ANDROID_ID followed by app_id and asks the view model to create the
     * device. It then registers the token with the app id, device id and version name.
     */
    private fun registerToken() {
        val appId = getString(R.string.app_id)
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) + appId

        viewModel.createDevice(androidId)

        var pInfo: PackageInfo? = null

        // If NameNotFoundException is thrown, pInfo stays null and the fallback version below is
        // used.
        try {
            with(packageManager) {
                pInfo = getPackageInfo(packageName, 0)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // pInfo is a local var assigned inside a lambda, so Kotlin cannot smart-cast it; the
        // explicit null checks guard the !! reads. A missing package or version name gives
        // "0.1.0".
        val versionName = if (null != pInfo && null != pInfo!!.versionName) {
            pInfo!!.versionName
        } else {
            "0.1.0"
        }

        viewModel.registerToken(appId, androidId, versionName)
    }

    override fun onResume() {
        super.onResume()

        // Before Lollipop, WebView cookies go through CookieSyncManager, which must be started on
        // each resume.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().startSync()
        }

        // Resumes every web view registered with the manager, including webView, which initWebView
        // added; onPause pauses the same set.
        WebViewManager.getInstance().resumeAllWebView()
    }

    override fun onPause() {
        super.onPause()

        WebViewManager.getInstance().pauseAllWebView()
    }

    private fun init() {
        initChannel()
        initWebView()

        // Same id form as registerToken and changeNotificationSetting, so login and device records
        // refer to one device.
        uuid = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) + getString(R.string.app_id)
    }

    private fun initChannel() {

        // Only logs the instance token or the failure. Nothing is sent to the server from here;
        // device registration happens in registerToken.
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Timber.d(String.format("getInstanceId failed: %s", task.exception))
                    return@addOnCompleteListener
                }

                // Get new Instance ID token
                val token = task.result?.token

                // Log
                val msg = getString(R.string.msg_token_fmt, token)
                Timber.d(String.format("msg: %s", msg))
            }
    }

    /**
     * Hides both the divider and the footer bar, so footer commands arrive only through
     * viewModel.footerEvent.
     */
    fun initFooter() {
        val view = findViewById<View>(R.id.viewDivider)
        view.visibility = View.GONE

        val footer = findViewById<LinearLayout>(R.id.layoutFooter)
        footer.visibility = View.GONE
    }

    /**
     * Multiplies px by the screen density, after first scaling a density of 1.0 by 4 and a density
     * of 1.5 or 2.0 by 2. For example, a density of 1.5 becomes 3.0, so px 10 returns 30; any
     * other density is used as it is.
     */
    fun pxToDp(context: Context, px: Float): Float {
        var density = context.resources.displayMetrics.density
        if (density.toDouble() == 1.0) {
            density *= 4.0f
        } else if (density.toDouble() == 1.5) {
            density *= 2.0f
        } else if (density.toDouble() == 2.0) {
            density *= 2.0f
        }
        return px * density
    }


    /**
     * 파일  intent 처리
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // On Lollipop and later the array callback is answered whatever the request code is: with
        // the camera URI, the clip items, the single data URI, or an empty array. Both pending
        // fields are then cleared. Earlier versions answer FILE_MESSAGE only for
        // FILECHOOSER_RESULTCODE.
        super.onActivityResult(requestCode, resultCode, intent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            var result: Array<Uri>?
            // 선택된 파일이 있을 경우
            if (resultCode == Activity.RESULT_OK) {
                // A success with no intent means no picked data came back, so only camera_message
                // can supply a result.
                if (intent == null) {

                    // 동영상이나 사진을 처음으로 촬영하여 경로를 리턴하는 경우가 있음
                    // 사진만 예시
                    if (camera_message != null) {
                        result = arrayOf(camera_message!!)
                        FILE_PATH?.onReceiveValue(result)
                    } else {
                        // An empty array still answers the pending request, just with no files.
                        FILE_PATH?.onReceiveValue(arrayOf())
                    }
                } else {

                    // clipData is checked before data because multiple selection returns its items
                    // there; three picked files become an array of three URIs.
                    if (intent.clipData != null) {

                        // 다중 파일 처리
                        result = Array(intent.clipData!!.itemCount) { i ->
                            val item = intent.clipData!!.getItemAt(i)
                            item.uri
                        }
                        FILE_PATH?.onReceiveValue(result)
                    } else if (intent.data != null) {
                        // 단일 파일 처리
                        FILE_PATH?.onReceiveValue(arrayOf(intent.data!!))
                    } else {
                        FILE_PATH?.onReceiveValue(arrayOf())
                    }
                }
            } else {

                // 동영상이나 사진을 처음으로 취소 하고 있을 경우 결과값을 초기화 한다
                FILE_PATH?.onReceiveValue(arrayOf())
            }

            // Clearing both fields means a later result cannot answer a callback that has already
            // been answered.
            FILE_PATH = null
            camera_message = null
        } else {
            if (requestCode != FILECHOOSER_RESULTCODE || FILE_MESSAGE == null) return
            // A cancel or a missing intent answers with null; otherwise the single picked URI is
            // sent.
            val result = if (intent == null || resultCode != Activity.RESULT_OK) null else intent.data
            FILE_MESSAGE!!.onReceiveValue(result)
            FILE_MESSAGE = null
        }
    }

    /**
     * Code 601 comes from the download listener, code 1 from getLocation, and code 3 is matched
     * for location prompts; a code with no branch here, such as FILE_PERMISSION, is ignored.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            601 -> if (grantResults.size == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
            } else {
            }

            // Passes the grant to the stored geolocation callback with retain false, so WebView
            // does not remember the decision for that origin.
            1 -> {
                val permissionYes = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                if (geoCallback != null) {
                    geoCallback!!.invoke(origin, permissionYes, false)
                }
            }

            // Only a denial is acted on, and only with a long toast.
            3 -> if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(
                    this,
                    "위치 기능을 허용하셔야 앱 사용을 원활하게 하실 수 있습니다.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }


    /**
     * One second after it is scheduled, this calls the page function receiveDeviceInfo with the
     * platform, the version name and the version code. Version "1.2.0" with code 12 becomes
     * javascript:receiveDeviceInfo('android', '1.2.0', 12);. It targets whatever page is loaded at
     * that moment.
     */
    private fun deviceInfo() {

        Handler(Looper.getMainLooper()).postDelayed(
            Runnable {
                val pInfo = packageManager.getPackageInfo(packageName, 0)
                val version = pInfo.versionName
                val versionCode = pInfo.versionCode
                webView.loadUrl(
                    String.format(
                        "javascript:receiveDeviceInfo('android', '%s', %d);",
                        version,
                        versionCode
                    )
                )
            }
            , 1000
        )
    }


    /**
     * Registers the view with WebViewManager so onPause and onResume reach it, then attaches both
     * clients and starts the first load. It also schedules the device-info call, installs the
     * download handler and enables the long-press context menu.
     */
    private fun initWebView() {
        Timber.d(String.format("load url: %s", estimateURL()))

        val webViewManager = WebViewManager.getInstance()
        webView = findViewById(R.id.webview)
        webViewManager.addWebView(webView)
        // The two clients get listener objects built from the same getters, so page events reach
        // this activity through either path.
        webView.setClient(this, initWebViewClient(), initChromeClient())

        webView.loadUrl(estimateURL())

        deviceInfo()

        // With storage permission, the download is queued in DownloadManager with the page's
        // cookies and user agent. Without it, the listener only asks for WRITE_EXTERNAL_STORAGE
        // under request code 601, and both branches make the same request.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                Timber.d(String.format("setDownloadListener url: %s", url))
                Timber.d(String.format("setDownloadListener mimetype: %s", mimetype))
                Timber.d(String.format("setDownloadListener contentLength: %d", contentLength))
                Timber.d(String.format("setDownloadListener contentDisposition: %s", contentDisposition))

                val request = DownloadManager.Request(Uri.parse(url))
                var filename: String

                // 파일명은 Content-Disposition 헤더에서 먼저 찾는다
                var m = Pattern.compile("attachment\\s*;\\s*filename\\s*=\\s*\"*([^\"]*)\"*").matcher(contentDisposition)
                if (m.find()) {
                    Timber.d("find!!")
                    filename = m.group(1)
                    Timber.d("find!!" + filename)

                    // URL-decodes the captured name, so report%20a.pdf becomes "report a.pdf". A
                    // bad escape such as "50%.pdf" throws IllegalArgumentException, and the raw
                    // name is kept.
                    filename = try {
                        URLDecoder.decode(filename, "utf-8")
                    } catch (e: IllegalArgumentException) {
                        filename
                    }
                    Timber.d("find!!" + filename)
                } else {
                    Timber.d("do not find!!")
                    // Without an attachment filename, the name is guessed from the URL, the header
                    // and the MIME type.
                    filename = URLUtil.guessFileName(url, contentDisposition, mimetype)
                }
                request.run {
                    setMimeType(mimetype)
                    // Copies the WebView cookies for this URL and the page's user agent, so the
                    // download request is sent with the same cookies and agent as the page.
                    val cookies: String? = CookieManager.getInstance().getCookie(url)
                    addRequestHeader("cookie", cookies)
                    addRequestHeader("User-Agent", userAgent)
                    setDescription("파일 다운로드 중...")
                    // The title and destination use the guessed name, while the toast below shows
                    // the name parsed from the header when one was found.
                    setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype))
                    allowScanningByMediaScanner()
                    setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype))
                }

                val dm = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                dm.enqueue(request)
                Toast.makeText(applicationContext, String.format("%s 파일 다운로드 중",filename), Toast.LENGTH_LONG).show()
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        601
                    )
                } else {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        601
                    )
                }
            }
        }
        // Without this registration, a long press on the web view would never reach
        // onCreateContextMenu.
        registerForContextMenu(webView)
    }

    /**
     * History comes first. At the root, the first press sets isFinishFlag, shows the finish
     * message and posts MSG_FINISH after 3000 ms. A second press before that message arrives calls
     * endApp.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            goBack()
        } else {
            if (!isFinishFlag) {
                isFinishFlag = true
                Toast.makeText(this, R.string.main_finish_msg, Toast.LENGTH_SHORT).show()
                handler.sendEmptyMessageDelayed(MSG_FINISH, DELAY.toLong())
            } else {
                endApp()
            }
        }
    }

    private fun goBack() {
        webView.goBack()
    }

    private fun initWebViewClient(): StandardWebViewClient {
        // Both clients use the same pair of listener getters.
        return StandardWebViewClient(standardWebClientListener, fendetiaClientListener)
    }

    private fun initChromeClient(): StandardChromeClient {
        return getChromeClient(
            this, this.standardWebClientListener,
            this.fendetiaClientListener
        )
    }


    /**
     * Uses the "urlPath" extra when it is present. A missing extra throws through the elvis
     * operator, and the catch keeps the default address. initWebView calls this twice, once to log
     * and once to load, and both calls read the same extra.
     */
    private fun estimateURL(): String {
        var url = "http://m.webapp.example/"

        try {
            url = intent.getStringExtra("urlPath") ?: throw NullPointerException()

            Timber.d(String.format("set url: %s", url))
        } catch (e: Exception) {
            Timber.d(String.format("exception: %s", url))
        }

        return url
    }

    /**
     * The custom getter builds a new listener object on every read. The web view client and the
     * chrome client therefore hold separate instances, and per-object state such as
     * currentPhotoPath is not shared between them.
     */
    private val standardWebClientListener: StandardWebClientListener
        get() = object : StandardWebClientListener {
            override fun showProgressBar() {
                progressBar.visibility = View.VISIBLE
            }

            override fun dismissProgressBar() {
                progressBar.visibility = View.GONE
            }

            // Set only by createImageFile on the instance that created the file.
            lateinit var currentPhotoPath: String

            override fun showToast(message: String) {
                Toast.makeText(this@WebViewActivity, message, Toast.LENGTH_SHORT).show()
            }

            override fun onStartActivity(intent: Intent) {
                startActivity(intent)
            }

            override fun goBack() {
                this@WebViewActivity.goBack()
            }

            override fun goForward() {
                webView.goForward()
            }

            override fun goHome() {
                webView.loadUrl("http://m.webapp.example/")
            }

            // Rebuilds the same ANDROID_ID plus app_id device id that registerToken sends, then
            // turns the channel on or off through the view model.
            override fun changeNotificationSetting(isReceive: Boolean) {

                val appId = getString(R.string.app_id)
                val androidId =
                    Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) + appId

                if (isReceive) {
                    // 채널을 켭니다.
                    viewModel.turnOnNotification(androidId)
                } else {
                    // 채널을 끕니다.
                    viewModel.turnOffNotification(androidId)
                }
            }

            // Only the URL is passed to moveApp; the packageName argument is not used.
            override fun openIntent(url: String, packageName: String): Boolean {
                return moveApp(this@WebViewActivity, url)
            }

            override fun openMarket(url: String) {
                moveMarket(this@WebViewActivity, url)
            }

            override fun showAlert(
                message: String,
                positiveListener: DialogInterface.OnClickListener
            ) {
                AlertUtils.showAlert(this@WebViewActivity, message, positiveListener)
            }

            override fun showConfirm(
                title: String, content: String, positiveListener: DialogInterface.OnClickListener,
                negativeListener: DialogInterface.OnClickListener
            ) {
                AlertUtils.showConfirm(
                    this@WebViewActivity,
                    title,
                    content,
                    positiveListener,
                    negativeListener
                )
            }


            // Pre-Lollipop path: stores the single-URI callback, which the else branch of
            // onActivityResult answers with one URI or null.
            override fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
                FILE_MESSAGE = uploadMsg
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.type = FILE_TYPE
                startActivityForResult(
                    Intent.createChooser(
                        i,
                        "File Chooser"
                    ), FILECHOOSER_RESULTCODE
                )
            }

            // Multiple selection is allowed here, but the pre-Lollipop result branch only passes
            // intent.data to this single-URI callback.
            override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
                FILE_MESSAGE = uploadMsg
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.type = FILE_TYPE
                i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true) // 다중 선택 기능(단일 : false, 다중 :true)
                startActivityForResult(
                    Intent.createChooser(i, getString(R.string.file_chooser)),
                    FILECHOOSER_RESULTCODE
                )
            }

            // Makes an empty .jpg in the app's external Pictures directory named
            // JPEG_<yyyyMMdd_HHmmss>_, followed by the random digits createTempFile adds. Its
            // absolute path is recorded before it is returned.
            @Throws(IOException::class)
            private fun createImageFile(): File {
                // Create an image file name
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
                val imageFileName = "JPEG_" + timeStamp + "_"
                val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                val image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",  /* suffix */
                    storageDir /* directory */
                )

                // Save the file path
                currentPhotoPath = image.absolutePath
                return image
            }

            // Wraps a multi-select GET_CONTENT in an explicit chooser and stores the callback
            // before launching. Returning true tells the WebView that this callback will be
            // answered, which onActivityResult does.
            override fun showFileChooser(filePathCallback: ValueCallback<Array<Uri>>): Boolean {
                var i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.type = FILE_TYPE
                i.putExtra(
                    Intent.EXTRA_ALLOW_MULTIPLE,
                    true
                ) // 다중 선택 기능(단일 : false, 다중 :true)

                val chooserIntent = Intent(Intent.ACTION_CHOOSER)
                chooserIntent.putExtra(Intent.EXTRA_INTENT, i)
                val extraIntents =
                    emptyArray<Intent>()
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents)
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "파일선택")

                FILE_PATH = filePathCallback

                startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE)
                return true
            }

            override fun hasConnection(): Boolean {
                return NetworkUtil.hasConnection(this@WebViewActivity)
            }

            override fun onChangeURL(url: String) {
                setfooter(url)
            }

            // Only the URL is loaded; a null URL is ignored and additionalHttpHeaders is not used.
            override fun loadUrl(url: String?, additionalHttpHeaders: MutableMap<String, String>?) {
                if (url != null) {
                    webView.loadUrl(url)
                }
            }

            // Stores the origin and callback first, because getLocation, or the later permission
            // result, answers through these fields.
            override fun onPermissionOrigin(
                origin: String,
                callback: GeolocationPermissions.Callback
            ) {
                this@WebViewActivity.origin = origin
                geoCallback = callback
                getLocation()
            }

            override fun onShareLink(url: String) {
                shareUrl(url)
            }

            override fun callInApp(code: String, orderId: String) {
                // Billing 4 may answer on a background thread, so answers go to the UI thread.
                val billingClient = BillingClient.newBuilder(this@WebViewActivity)
                    .enablePendingPurchases()
                    .setListener { result, purchases ->
                        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                            runOnUiThread { showToast(result.debugMessage) }
                        }
                    }
                    .build()

                billingClient.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(result: BillingResult) {
                        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                            runOnUiThread { showToast(result.debugMessage) }
                            return
                        }

                        val params = SkuDetailsParams.newBuilder()
                            .setSkusList(listOf(code))
                            .setType(BillingClient.SkuType.INAPP)
                            .build()

                        // When the query succeeds but returns no SKU, nothing is launched and no
                        // message is shown.
                        billingClient.querySkuDetailsAsync(params) { skuResult, skuDetailsList ->
                            runOnUiThread {
                                val sku = skuDetailsList?.firstOrNull()
                                if (skuResult.responseCode != BillingClient.BillingResponseCode.OK) {
                                    showToast(skuResult.debugMessage)
                                } else if (sku != null) {
                                    val flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(sku)
                                        .setObfuscatedAccountId(orderId)
                                        .build()
                                    val launchResult = billingClient.launchBillingFlow(this@WebViewActivity, flowParams)
                                    if (launchResult.responseCode != BillingClient.BillingResponseCode.OK) {
                                        showToast(launchResult.debugMessage)
                                    }
                                }
                            }
                        }
                    }

                    override fun onBillingServiceDisconnected() {
                    }
                })
            }
        }

    /**
     * As with standardWebClientListener, the getter returns a new object on each read.
     */
    private val fendetiaClientListener: FendetiaClientListener
        get() = object : FendetiaClientListener {
            override fun onError() {
            }

            override fun onLoginUser(id: String, group: String) {
                Timber.d(String.format("onLoginUser: %s", id))
                // Sends the device id from init together with the user id and group the page
                // reported.
                viewModel.login(uuid, id, group)
            }

            override fun onClose() {

            }
        }


    /**
     * Checks only ACCESS_FINE_LOCATION. If a rationale is due for both location permissions, it
     * shows a toast and opens the app's settings screen. Otherwise it requests both under code 1,
     * or, when permission is already granted, answers the stored callback at once with allow true
     * and retain false.
     */
    fun getLocation() {
        if (!checkPermission(3)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) && ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            ) {
                Toast.makeText(
                    this,
                    "위치 기능을 허용하셔야 앱 사용을 원활하게 하실 수 있습니다.",
                    Toast.LENGTH_LONG
                ).show()
                val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:$packageName")
                )
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    1
                )
            }
        } else {
            geoCallback?.invoke(origin, true, false)
        }
    }

    /**
     * Asks only for what is missing, all under FILE_PERMISSION. If both storage and camera are
     * missing, all three permissions are requested; if storage is granted and the camera is not,
     * only CAMERA is requested. When both are granted, nothing happens.
     */
    fun getFile() {
        val PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
        if (!checkPermission(1) && !checkPermission(
                2
            )
        ) {
            ActivityCompat.requestPermissions(
                this,
                PERMISSIONS,
                FILE_PERMISSION
            )
        } else if (!checkPermission(1)) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), FILE_PERMISSION
            )
        } else if (!checkPermission(2)) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA), FILE_PERMISSION
            )
        }
    }

    // 1: 저장소, 2: 카메라, 3: 위치
    fun checkPermission(permission: Int): Boolean {
        // Code 1 checks only WRITE_EXTERNAL_STORAGE and code 3 only ACCESS_FINE_LOCATION; any
        // other code returns false.
        when (permission) {
            1 -> return ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED

            2 -> return ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED

            3 -> return ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
        }
        return false
    }

    /**
     * Creates an empty .jpg temp file in the external cache directory with a "file_" prefix and a
     * timestamp; createTempFile appends random digits.
     */
    @Throws(IOException::class)
    private fun create_image(): File {
        @SuppressLint("SimpleDateFormat") val timeStamp =
            SimpleDateFormat("yyyy_mm_ss").format(Date())
        val imageName = "file_$timeStamp" + "_"
        val storageDir = externalCacheDir
        return File.createTempFile(imageName, ".jpg", storageDir)
    }

    /**
     * Adds a download item only when the long-pressed element is an image or an image link. For
     * those types, hitTestResult.extra holds the image URL.
     */
    override fun onCreateContextMenu(
        contextMenu: ContextMenu,
        view: View?,
        contextMenuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo)
        val result = webView.hitTestResult
        if (result.type == WebView.HitTestResult.IMAGE_TYPE || result.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            contextMenu.setHeaderTitle("추가기능")
            contextMenu.add(0, 1, 0, "이미지 다운로드")
                .setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        val downloadImageUrl = result.extra
                        // An invalid URL skips the download and shows the failure toast instead.
                        if (URLUtil.isValidUrl(downloadImageUrl)) {
                            val req = DownloadManager.Request(
                                Uri.parse(downloadImageUrl)
                            )
                            // Unlike the page download listener, this request sets no destination,
                            // headers or MIME type, and it does not check the storage permission.
                            req.allowScanningByMediaScanner()
                            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                            val dm = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                            dm.enqueue(req)
                            Toast.makeText(
                                this@WebViewActivity,
                                "Image Downloaded Successfully.",
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            Toast.makeText(
                                this@WebViewActivity,
                                "Sorry.. Something Went Wrong.",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        // Returning false leaves the click unconsumed, so the activity's normal
                        // context-item handling still runs after this listener.
                        return false
                    }
                })
        }
    }

    private fun login() {

    }

    private fun setfooter(url: String) {

    }
}
