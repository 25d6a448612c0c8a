package app.games.ludogame.request;

import android.util.Log;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.game.CryptoUtil;
import app.games.ludogame.game.ServerConfig;
import app.games.ludogame.prefs.AppPrefs;
import app.games.ludogame.request2.BaseRequest;
import app.games.ludogame.request2.ResultCallback;
import app.games.ludogame.response.AppListResponse;

import com.a.a.a.o;
import com.a.a.j;
import com.a.a.l;
import com.a.a.m;
import com.a.a.p;
import com.a.a.s;
import com.a.a.t;
import com.a.a.u;

import org.json.JSONObject;

/**
 * Fetches the encrypted list of apps to share from the server and parses it
 * into an {@link AppListResponse}.
 */

public class ShareAppRequest extends BaseRequest {
    public static final String TAG = "a";

    public ShareAppRequest(ResultCallback resultCallback) {
        super(resultCallback);
        // The URL is fixed at construction, so a later change to ServerConfig.serverUrl doesn't
        // reach an existing instance.
        this.url = ServerConfig.serverUrl + "share/applist";
    }

    @Override
    public void initUrl() {
        // Offline, the listener gets the current result under request id 105 and nothing is sent.
        // With no listener, the call does nothing.
        if (connected) {
            fetchShareApps();
        } else if (listener != null) {
            listener.onResult(result, 105);
        }
    }

    private void fetchShareApps() {
        o stringReq = new o(
                0, url,
                new p.b<String>() {
                    @Override
                    public void a(String response) {
                        Log.d(TAG, "" + response);
                        if (listener != null) {
                            if (response != null) {
                                try {
                                    AppListResponse appListResponse = new AppListResponse();
                                    // The raw, still encrypted response is stored as the player
                                    // token before decryption, so it is kept even when decryption
                                    // or parsing throws.
                                    AppPrefs.setPlayerToken(response);
                                    String decrpt = CryptoUtil.decrypt(response);
                                    Log.d(TAG, "onResponse: " + decrpt);
                                    appListResponse.parse(new JSONObject(decrpt));
                                    result.setResponse(appListResponse);
                                } catch (Exception e) {
                                    result.setCode(3);
                                    result.setException(e);
                                    listener.onResult(result, 105);
                                }
                            }
                            result.setCode(1);
                            listener.onResult(result, 105);
                        }
                    }
                },
                new p.a_2() {
                    @Override
                    public void a(u error) {
                        // Maps the error's type to a result code: 2, 4, 5 or 6, and 3 for any
                        // other type. Only code 3 shows no toast.
                        if (error instanceof j
                                || error instanceof l) {
                            result.setCode(2);
                            AppUtils.showToast(context.getString(R.string.internet_connection));
                            Log.d(TAG, "NetworkError");
                        } else if (error instanceof s) {
                            result.setCode(4);
                            Log.d(TAG, "ServerError");
                            AppUtils.showToast("Oops! Error Sausage, we are checking, please try later.");
                        } else if (error instanceof m) {
                            result.setCode(5);
                            AppUtils.showToast("Oops! Error Pakoda, we are checking, please try later.");
                            Log.d(TAG, "ParseError");
                        } else if (error instanceof t) {
                            result.setCode(6);
                            AppUtils.showToast("Oops! Error Tequila, we are checking, please try later.");
                            Log.d(TAG, "TimeoutError");
                        } else {
                            result.setCode(3);
                        }
                        listener.onResult(result, 105);
                    }
                });
        // Both callbacks report under request id 105, the same id initUrl uses when offline.
        LudoApplication.getInstance().addToRequestQueue(stringReq);
    }
}
