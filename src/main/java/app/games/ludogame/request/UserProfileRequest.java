/*
 * Posts the local player's profile, encrypted, to the userProfile endpoint and turns the encrypted
 * reply into a PlayerResponse. buildRequest gathers the name, android id, join time, coin balance,
 * referral data and device details from AppPrefs, AppUtils and Build into requestBody. send then
 * queues a Volley POST whose getBody encrypts that JSON, or it reports at once when offline. The
 * reply is decrypted with CryptoUtil, parsed and passed to the ResultCallback with request id 102;
 * Volley failures are mapped to statuses and shown as toasts.
 */
package app.games.ludogame.request;

import android.os.Build;
import android.text.TextUtils;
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
import app.games.ludogame.response.PlayerResponse;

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
 * Sends the encrypted user profile to the server and parses the encrypted
 * reply into a {@link PlayerResponse}.
 */

public class UserProfileRequest extends BaseRequest {
    /**
     * Log tag for every log call in this class.
     */
    public static final String TAG = "c";
    /**
     * Built by buildRequest and reset to null after every reply, so buildRequest must run before
     * each send.
     */
    private JSONObject requestBody;

    public UserProfileRequest(ResultCallback resultCallback) {
        super(resultCallback);
        this.url = ServerConfig.serverUrl + "demo/userProfile";
    }

    @Override
    public void send() {
        if (connected) {
            fetchUserProfile();
        } else if (listener != null) {
            // Offline: no request is made, and result is passed on without its status being set
            // here.
            listener.onResult(result, 102);
        }
    }

    private void fetchUserProfile() {
        // Method 1 is Volley's Request.Method.POST.
        StringRequest stringReq = new StringRequest(
                1, url,
                new Response.Listener<String>() {
                    // Public field of the anonymous listener, overwritten by each reply.
                    public String decrypted;

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        // Decryption runs outside the try, so anything decrypt throws escapes this
                        // handler instead of becoming status 3.
                        decrypted = CryptoUtil.decrypt(response);
                        Log.d(TAG, decrypted);
                        if (listener != null) {
                            // Cleared only when a listener is set, so without one the old body
                            // stays.
                            requestBody = null;
                            // A null reply skips parsing and is reported with status 1 and no data
                            // set by this handler.
                            if (response != null) {

                                try {
                                    PlayerResponse playerResponse = new PlayerResponse();
                                    // Malformed decrypted text makes the JSONObject constructor
                                    // throw, which is reported below as status 3.
                                    playerResponse.parse(new JSONObject(decrypted));
                                    result.setData(playerResponse);
                                } catch (Exception e) {
                                    // The return keeps status 1 below from overwriting the failure
                                    // status.
                                    result.setStatus(3);
                                    result.setError(e);
                                    listener.onResult(result, 102);
                                    return;
                                }
                            }
                            result.setStatus(1);
                            listener.onResult(result, 102);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestBody = null;
                        // Network or no connection maps to RESULT_NO_NETWORK, server 4, parse 5,
                        // timeout 6, anything else 3; all but the last show a toast.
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
                        listener.onResult(result, 102);
                    }
                }) {
            // The request body is sent encrypted.
            @Override
            public byte[] getBody() {
                try {
                    // A null requestBody makes toString throw; the catch swallows it and the POST
                    // is sent without a body.
                    String encrpt = CryptoUtil.encrypt(requestBody.toString());
                    Log.d(TAG, "encrptReq: " + encrpt);
                    return encrpt.getBytes();
                } catch (Exception e) {

                }
                return null;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Delegates unchanged to StringRequest's parsing.
                return super.parseNetworkResponse(response);
            }
        };
        LudoApplication.getInstance().addToRequestQueue(stringReq);
    }

    /**
     * Example: referral "" and enteredReferral "AB12" send referral "AB12"; referral "XY9" is sent
     * as is and enteredReferral is ignored.
     */
    public void buildRequest(String referral, String referralFrom, String enteredReferral) {
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq.put("name", AppPrefs.getPlayerName());
            jsonReq.put("androidId", AppUtils.getAndroidId());
            // dateOfJoin is the time this body is built, in epoch milliseconds, and it is renewed
            // on every call.
            jsonReq.put("dateOfJoin", System.currentTimeMillis());
            // The coin balance from AppPrefs is sent under the key rupee.
            jsonReq.put("rupee", AppPrefs.getCoinBalance());
            // TextUtils.isEmpty is true for both null and "", so either one falls back to the
            // enteredReferral argument.
            jsonReq.put("referral", TextUtils.isEmpty(referral) ? enteredReferral : referral);
            // Android's JSONObject.put removes the key when the value is null, so a null
            // referralFrom, or a null chosen referral, is left out of the body.
            jsonReq.put("referralFrom", referralFrom);
            // A fixed literal, not read from the installed package.
            jsonReq.put("app_version", 28);
            // Brand and model joined by a comma and a space.
            jsonReq.put("device", Build.BRAND + ", "+Build.MODEL);
        } catch (JSONException e) {

        }

        // Assigned even after a JSONException, so the keys after the failing put are missing.
        this.requestBody = jsonReq;
        Log.d(TAG, "URL: " + this.url);
        Log.d(TAG, "JSONReq: " + this.requestBody.toString());
    }
}
