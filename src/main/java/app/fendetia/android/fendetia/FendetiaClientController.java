/*
 * Interprets app-control URIs identified by a method query parameter. includesFendetiaAPI decides
 * whether a URI is one, and control dispatches login or logout to a FendetiaClientListener. Logout
 * is reported as a login with an empty user id and group.
 */
package app.fendetia.android.fendetia;

import android.net.Uri;

import app.fendetia.android.fendetia.listener.FendetiaClientListener;

import timber.log.Timber;

public class FendetiaClientController {

    public static void control(Uri uri, FendetiaClientListener listener){

        String method = uri.getQueryParameter("method");
        Timber.d("method: %s", method);

        // method must be non-null, because a switch on a null String throws NullPointerException;
        // includesFendetiaAPI returns true only for login or logout.
        switch (method){
            case "login":
                String uuid = uri.getQueryParameter("user_id");

                String group = uri.getQueryParameter("group");

                group = group == null ? "" : group;

                Timber.d(String.format("onLoginUser: %s", uuid));

                listener.onLoginUser(uuid, group);
                break;
            case "logout":
                listener.onLoginUser("", "");
                break;
            default:
                listener.onError();
                break;
        }
    }

    public static boolean includesFendetiaAPI(Uri uri){

        String url = uri.toString();

        String fendetiaUrl = uri.getQueryParameter("app");

        Timber.d("includesFendetiaAPI app: %s", fendetiaUrl);

        // Either a non-empty app parameter or the literal text method=login lets a URI through.
        // For example, ?method=logout alone returns false, while ?app=x&method=logout returns
        // true.
        if((fendetiaUrl != null && !fendetiaUrl.isEmpty()) || url.contains("method=login")){

            String method = uri.getQueryParameter("method");
            Timber.d("method: %s", method);

            if (method == null) {
                return false;
            }

            switch (method){
                case "login":
                    return true;
                case "logout":
                    return true;
                default:
                    return false;
            }
        }

        return false;
    }
}
