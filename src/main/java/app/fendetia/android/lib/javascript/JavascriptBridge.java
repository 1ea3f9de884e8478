/*
 * Exposes methods to page JavaScript in a WebView and answers by running javascript: URLs that
 * call page functions such as receiveDeviceInfo, receiveNotificationInfo and receiveError.
 * JavascriptInterface methods run off the main thread, so replies are posted to the main Looper
 * before they touch the WebView. The getter methods instead return an encoded string directly.
 * Notification state lives in NaraePreference under isReceive, and standardWebClientListener
 * carries purchases, setting changes and notification-info replies to the hosting screen.
 */
package app.fendetia.android.lib.javascript;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.fendetia.android.R;
import app.fendetia.android.lib.encrytion.AES256Chiper;
import app.fendetia.android.utils.NaraePreference;
import app.fendetia.android.view.component.StandardWebClientListener;

import org.json.JSONObject;

import timber.log.Timber;

public class JavascriptBridge implements JavascriptBridgeInterface {

    private final WebView mAppView;
    private final Context mContext;
    private final StandardWebClientListener standardWebClientListener;


    public JavascriptBridge(WebView mAppView, Context mContext, StandardWebClientListener standardWebClientListener) {
        this.mAppView = mAppView;
        this.mContext = mContext;
        this.standardWebClientListener = standardWebClientListener;
    }

    /**
     * message and code are inserted into a quoted JS call, so receiveError receives the code as a
     * string, as in '-1'.
     */
    private void error(final String message, final int code){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAppView.loadUrl(String.format("javascript:receiveError('%s', '%d');", message, code),null);
            }
        });
    }

    /*
     * APP VERSION
     * OS INFO
     */
    @JavascriptInterface
    public void requestDeviceInfo(){
        Timber.d("requestDeviceInfo");

        // If the package lookup fails, the exception is swallowed and the page gets no reply.
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);

            final String versionName = info.versionName;
            final int versionCode = info.versionCode;

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    receiveDeviceInfo(versionName,versionCode);
                }
            });
        }catch (Exception e){
        }
    }

    private void receiveDeviceInfo(String versionName, int versionCode){
        // versionCode is left unquoted, so the page receives a number, while versionName arrives
        // as a string.
        mAppView.loadUrl(String.format("javascript:receiveDeviceInfo('android', '%s', %d);", versionName, versionCode),null);
    }

    /*
     * isReceive
     * platformId
     * UUID
     */
    @JavascriptInterface
    public void requestNotificationInfo(){
        Timber.d("requestNotificationInfo");

        receiveNotificationInfo();
    }

    private void receiveNotificationInfo(){

        try {
            // The platform id literal and the device UUID built as in getDeviceUUID both go
            // through AES256Chiper.AES_Encode. Any exception here reaches the page as receiveError
            // with code -1.
            final String platformIdEncrypted = AES256Chiper.AES_Encode("YOUR_PLATFORM_ID");

            String UUID = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID)
                    + mContext.getString(R.string.app_id);
            final String UUIDEncrypted = AES256Chiper.AES_Encode(UUID);

            // isReceive defaults to true when no value has been stored yet.
            final boolean isReceive = NaraePreference.getInstance(mContext).getValue("isReceive", true);

            Timber.d("UUID:" + UUID);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    receiveNotificationInfo(platformIdEncrypted,UUIDEncrypted, isReceive);
                }
            });
        } catch (Exception e) {
            error("알 수 없는 에러가 발생했습니다.", -1);
        }
    }

    private void receiveNotificationInfo(String platformIdEncrypted, String UUIDEncrypted, boolean isReceive){
        // %b yields an unquoted JavaScript boolean. This reply goes through the listener rather
        // than straight to mAppView.
        standardWebClientListener.loadUrl(String.format("javascript:receiveNotificationInfo('android', '%s', '%s', %b);",
                platformIdEncrypted, UUIDEncrypted, isReceive), null);
    }

    @JavascriptInterface
    public void purchase(final String item){
        // item must be JSON whose code and orderId are strings. A parse error, a missing key or a
        // non-string value throws and is caught, so callInApp never runs.
        try {
            JSONObject sysObject = new JSONObject(item);
            final String code = (String)sysObject.get("code");
            final String orderId = (String)sysObject.get("orderId");

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    standardWebClientListener.callInApp(code, orderId);
                }
            });
        }catch (Exception e){

        }

    }

    //operation system 정보
    @JavascriptInterface
    public String getDeviceOS() {

        // An encoding failure returns an empty string.
        try {
            return AES256Chiper.AES_Encode("android");
        }catch(Exception e) {
            return "";
        }

    }

    // Fendetia platform ID
    @JavascriptInterface
    public String getDevicePlatformID() {

        try {
            return AES256Chiper.AES_Encode("YOUR_PLATFORM_ID");
        }catch(Exception e) {
            return "";
        }

    }

    // device UUID (ANDROID_ID + app id)
    @JavascriptInterface
    public String getDeviceUUID() {
        // The UUID is the same composition that receiveNotificationInfo sends, so both paths give
        // the page one identifier.
        String UUID = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID)
                + mContext.getString(R.string.app_id);

        Timber.d("getDeviceUUID!!!" + UUID);

        try {
            Timber.d("getDeviceUUID!!!" + AES256Chiper.AES_Encode(UUID));
            return AES256Chiper.AES_Encode(UUID);
        }catch(Exception e) {
            return "";
        }

    }

    @JavascriptInterface
    public void turnOnNotification(){
        Timber.d("turnOnNotification");

        // The preference is written before receiveNotificationInfo rereads it, so the page's
        // follow-up call already reports true. turnOffNotification follows the same order with
        // false.
        NaraePreference naraePreference = NaraePreference.getInstance(mContext);
        naraePreference.put("isReceive", true);

        standardWebClientListener.changeNotificationSetting(true);

        receiveNotificationInfo();
    }

    @JavascriptInterface
    public void turnOffNotification(){
        Timber.d("turnOffNotification");

        NaraePreference naraePreference = NaraePreference.getInstance(mContext);
        naraePreference.put("isReceive", false);

        standardWebClientListener.changeNotificationSetting(false);

        receiveNotificationInfo();
    }
}
