/*
 * Sends the device's android id to the splash endpoint and turns the encrypted reply into a
 * WalletResponse. buildRequest fills requestBody. send then queues a Volley POST whose getBody
 * encrypts that JSON with CryptoUtil, or it reports at once when offline. The reply is decrypted,
 * parsed and handed to the ResultCallback with request id 104. Mapped Volley errors go the same
 * way, and here they are only logged, never toasted.
 */
package app.games.ludogame.request;

import android.util.Log;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.game.CryptoUtil;
import app.games.ludogame.game.ServerConfig;
import app.games.ludogame.request2.BaseRequest;
import app.games.ludogame.request2.RequestResult;
import app.games.ludogame.request2.ResultCallback;
import app.games.ludogame.response.WalletResponse;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the device id to the splash endpoint and parses the encrypted reply
 * into a {@link WalletResponse}.
 */

public class SplashRequest extends BaseRequest {
    /**
     * Log tag for every log call in this class.
     */
    public static final String TAG = "d";
    /**
     * Set by buildRequest and read later by getBody on Volley's network thread; the reply handlers
     * clear it, so buildRequest must run before each send.
     */
    private JSONObject requestBody;

    public SplashRequest(ResultCallback resultCallback) {
        super(resultCallback);
        this.url = ServerConfig.serverUrl + "demo/splash";
    }

    @Override
    public void send() {
        if (connected) {
            fetchSplash();
        } else if (listener != null) {
            // Offline: no request is made, and result is passed on without its status being set
            // here.
            listener.onResult(result, 104);
        }
    }

    private void fetchSplash() {
        StringRequest stringReq = new StringRequest(
                1, url,
                new Response.Listener<String>() {
                    // Field of the anonymous listener, overwritten by each reply.
                    String decrypted;

                    @Override
                    public void onResponse(String response) {
                        // A null reply returns here, so the listener receives no callback at all
                        // for it.
                        if (response == null) {
                            return;
                        }
                        Log.v(TAG, "" + response);
                        // Decryption runs before the listener check and outside the try, so
                        // anything decrypt throws escapes this handler instead of becoming status
                        // 3.
                        decrypted = CryptoUtil.decrypt(response);
                        Log.v(TAG, "" + decrypted);
                        if (listener != null) {
                            // Cleared only when a listener is set; with no listener requestBody
                            // keeps its value.
                            requestBody = null;
                            try {
                                WalletResponse walletResponse = new WalletResponse();
                                walletResponse.parse(new JSONObject(decrypted));
                                result.setData(walletResponse);
                            } catch (Exception e) {
                                // Parse failures report status 3 with the exception; the return
                                // keeps status 1 from overwriting it.
                                result.setStatus(3);
                                result.setError(e);
                                listener.onResult(result, 104);
                                return;
                            }
                            result.setStatus(1);
                            listener.onResult(result, 104);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestBody = null;
                        // Network or no connection maps to RESULT_NO_NETWORK, server 4, parse 5,
                        // timeout 6, anything else 3; each case is logged but not toasted.
                        if (error instanceof NetworkError
                                || error instanceof NoConnectionError) {
                            result.setStatus(RequestResult.RESULT_NO_NETWORK);
                            Log.d(TAG, "NetworkError");
                        } else if (error instanceof ServerError) {
                            result.setStatus(4);
                            Log.d(TAG, "ServerError");
                        } else if (error instanceof ParseError) {
                            result.setStatus(5);
                            Log.d(TAG, "ParseError");
                        } else if (error instanceof TimeoutError) {
                            result.setStatus(6);
                            Log.d(TAG, "TimeoutError");
                        } else {
                            result.setStatus(3);
                        }
                        listener.onResult(result, 104);
                    }
                }) {
            // The request body is sent encrypted.
            @Override
            public byte[] getBody() {
                try {
                    // If requestBody is null, toString throws, the catch swallows it and null is
                    // returned, so the POST goes out with no body. getBytes uses the platform
                    // default charset, UTF-8 on Android.
                    String encrpt = CryptoUtil.encrypt(requestBody.toString());
                    Log.d(TAG, "encrptReq: " + encrpt);
                    return encrpt.getBytes();
                } catch (Exception e) {

                }
                return null;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Delegates unchanged to StringRequest, which decodes the bytes with the charset
                // named in the response headers.
                return super.parseNetworkResponse(response);
            }
        };
        LudoApplication.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * Must run before send; the body holds only the androidId key.
     */
    public void buildRequest() {
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq.put("androidId", AppUtils.getAndroidId());
        } catch (JSONException e) {

        }

        // Assigned even if the put failed, which leaves an empty object.
        this.requestBody = jsonReq;
        Log.d(TAG, "URL: " + this.url);
        Log.d(TAG, "JSONReq: " + this.requestBody.toString());
    }
}
