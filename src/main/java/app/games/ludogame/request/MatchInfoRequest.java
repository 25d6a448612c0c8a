/*
 * Posts a saved match to the server and turns the JSON reply into a GameResponse. buildRequest
 * loads the game by id from GameStore and stores the JSON body in requestBody. send then either
 * queues a Volley JsonObjectRequest carrying that body or, when offline, reports at once if a
 * listener is set. Outcomes reach the ResultCallback through result with request id 103. Both
 * reply handlers clear requestBody, so buildRequest has to run again before each later send.
 */
package app.games.ludogame.request;

import android.util.Log;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;
import app.games.ludogame.database.GameStore;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.game.ServerConfig;
import app.games.ludogame.model.GameItem;
import app.games.ludogame.request2.BaseRequest;
import app.games.ludogame.request2.RequestResult;
import app.games.ludogame.request2.ResultCallback;
import app.games.ludogame.response.GameResponse;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the stored state of a match to the server and parses the reply
 * into a {@link GameResponse}.
 */

public class MatchInfoRequest extends BaseRequest {
    /**
     * Log tag for every log call in this class.
     */
    public static final String TAG = "b";
    /**
     * Set by buildRequest and reset to null after every reply, success or failure, so buildRequest
     * must run again before each send.
     */
    private JSONObject requestBody;

    public MatchInfoRequest(ResultCallback resultCallback) {
        super(resultCallback);
        this.url = ServerConfig.serverUrl + "demo/matchInfo";
    }

    @Override
    public void send() {
        if (connected) {
            fetchMatchInfo();
        } else if (listener != null) {
            // Offline path: no request is made, and result is handed over without its status being
            // set here.
            listener.onResult(result, 103);
        }
    }

    private void fetchMatchInfo() {
        // Method 1 is Volley's Request.Method.POST; the body is whatever requestBody holds at this
        // moment, so buildRequest must come first.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                1,
                url,
                requestBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        // Cleared first so a later send cannot reuse this match's body without a
                        // fresh buildRequest.
                        requestBody = null;
                        if (listener != null) {
                            // A null reply skips parsing and still falls through to status 1, with
                            // no data set by this handler.
                            if (response != null) {

                                try {
                                    GameResponse gameResponse = new GameResponse();
                                    gameResponse.parse(response);
                                    gameResponse.getErrorCode();
                                    result.setData(gameResponse);
                                } catch (Exception e) {
                                    // Any exception from parsing is reported as status 3 with the
                                    // exception attached; the return stops the success status 1
                                    // below from overwriting it.
                                    result.setStatus(3);
                                    result.setError(e);
                                    listener.onResult(result, 103);
                                    return;
                                }
                            }
                            result.setStatus(1);
                            listener.onResult(result, 103);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestBody = null;
                        // Volley error types map to statuses: network or no connection to
                        // RESULT_NO_NETWORK, server 4, parse 5, timeout 6, anything else 3; all
                        // but the last also show a toast.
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
                        listener.onResult(result, 103);
                    }
                });
        // Queued on the application-wide queue; Volley delivers both callbacks on the main thread.
        LudoApplication.getInstance().addToRequestQueue(jsonObjReq);
    }

    public void buildRequest(int id) {

        JSONObject jsonReq = new JSONObject();
        // GameStore is asked for the id as text, so id 7 is loaded as "7". If loadGame returns
        // null, the field reads below throw a NullPointerException, which the JSONException catch
        // does not handle.
        GameItem item = new GameStore().loadGame("" + id);
        // gameStage is put as the nested object's toString, so the server receives it as a
        // JSON-encoded string, not as a nested object; a JSONException skips every key after the
        // failing put.
        try {
            jsonReq.put("gameId", id);
            jsonReq.put("androidIdOne", item.p1AndroidId);
            jsonReq.put("androidIdTwo", item.p3AndroidId);
            // Time of building the request in epoch milliseconds, not of sending it.
            jsonReq.put("date", System.currentTimeMillis());
            // The saved board: the 16 piece positions, the dice and the player to move.
            jsonReq.put("gameStage", new JSONObject().put("pieces", new JSONArray(new int[]{item.p1, item.p2, item.p3, item.p4,
                    item.p5, item.p6, item.p7, item.p8, item.p9, item.p10, item.p11, item.p12, item.p13, item.p14, item.p15,
                    item.p16})).put("dice", item.dice).put("playerNo", item.playerNo).toString());
        } catch (JSONException e) {

        }

        // Assigned even after a JSONException, so a partly filled object can be sent.
        this.requestBody = jsonReq;
        Log.d(TAG, "JSONReq: " + this.requestBody.toString());
    }
}
