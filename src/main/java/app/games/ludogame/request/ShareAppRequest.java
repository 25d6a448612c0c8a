/*
 * Downloads the encrypted share app list and turns it into an AppListResponse. send queues a
 * Volley GET with no body when connected, otherwise it reports straight away; outcomes reach the
 * ResultCallback through result with request id 105. A successful reply is cached raw in AppPrefs,
 * then decrypted with CryptoUtil and parsed as JSON. Failed requests map Volley error types to
 * statuses and show a toast.
 */
package app.games.ludogame.request;

import android.util.Log;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.game.CryptoUtil;
import app.games.ludogame.game.ServerConfig;
import app.games.ludogame.prefs.AppPrefs;
import app.games.ludogame.request2.BaseRequest;
import app.games.ludogame.request2.RequestResult;
import app.games.ludogame.request2.ResultCallback;
import app.games.ludogame.response.AppListResponse;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

/**
 * Fetches the encrypted list of apps to share from the server and parses it
 * into an {@link AppListResponse}.
 */

public class ShareAppRequest extends BaseRequest {
    /**
     * Log tag for every log call in this class.
     */
    public static final String TAG = "a";

    public ShareAppRequest(ResultCallback resultCallback) {
        super(resultCallback);
        // The endpoint is fixed at construction from ServerConfig.serverUrl.
        this.url = ServerConfig.serverUrl + "share/applist";
    }

    @Override
    public void send() {
        if (connected) {
            fetchShareApps();
        } else if (listener != null) {
            // Offline: no request is made, and result goes to the listener without its status
            // being set here.
            listener.onResult(result, 105);
        }
    }

    private void fetchShareApps() {
        // Method 0 is Volley's Request.Method.GET; no body is sent.
        StringRequest stringReq = new StringRequest(
                0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The empty-string concatenation logs a null reply as the text null
                        // instead of passing a null message.
                        Log.d(TAG, "" + response);
                        if (listener != null) {
                            // A null reply skips caching and parsing and is still reported with
                            // status 1 and no data from this handler.
                            if (response != null) {
                                try {
                                    AppListResponse appListResponse = new AppListResponse();
                                    // The raw, still encrypted response is stored as the cached
                                    // app list before decryption, so it is kept even when decryption
                                    // or parsing throws.
                                    AppPrefs.setCachedAppList(response);
                                    // decrypt runs inside the try, so anything it throws is
                                    // reported as status 3 like a parse failure.
                                    String decrpt = CryptoUtil.decrypt(response);
                                    Log.d(TAG, "onResponse: " + decrpt);
                                    // The decrypted text must be a JSON object; a JSON array or
                                    // plain text makes the JSONObject constructor throw.
                                    appListResponse.parse(new JSONObject(decrpt));
                                    result.setData(appListResponse);
                                } catch (Exception e) {
                                    // The return keeps status 1 below from replacing the failure
                                    // status.
                                    result.setStatus(3);
                                    result.setError(e);
                                    listener.onResult(result, 105);
                                    return;
                                }
                            }
                            result.setStatus(1);
                            listener.onResult(result, 105);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or no-connection errors become RESULT_NO_NETWORK, server errors
                        // 4, parse errors 5, timeouts 6, and anything else 3 without a toast.
                        if (error instanceof NetworkError
                                || error instanceof NoConnectionError) {
                            result.setStatus(RequestResult.RESULT_NO_NETWORK);
                            AppUtils.showToast(context.getString(R.string.internet_connection));
                            Log.d(TAG, "NetworkError");
                        } else if (error instanceof ServerError) {
                            result.setStatus(4);
                            Log.d(TAG, "ServerError");
                            AppUtils.showToast("Oops! Error Sausage, we are checking, please try later.");
                        } else if (error instanceof ParseError) {
                            result.setStatus(5);
                            AppUtils.showToast("Oops! Error Pakoda, we are checking, please try later.");
                            Log.d(TAG, "ParseError");
                        } else if (error instanceof TimeoutError) {
                            result.setStatus(6);
                            AppUtils.showToast("Oops! Error Tequila, we are checking, please try later.");
                            Log.d(TAG, "TimeoutError");
                        } else {
                            result.setStatus(3);
                        }
                        listener.onResult(result, 105);
                    }
                });
        // Both callbacks report under request id 105, the same id send uses when offline.
        LudoApplication.getInstance().addToRequestQueue(stringReq);
    }
}
