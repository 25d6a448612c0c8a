package app.games.ludogame.request;

import android.util.Log;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;
import app.games.ludogame.database.GameStore;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.game.ServerConfig;
import app.games.ludogame.model.GameItem;
import app.games.ludogame.request2.BaseRequest;
import app.games.ludogame.request2.ResultCallback;
import app.games.ludogame.response.GameResponse;

import com.a.a.a.l;
import com.a.a.j;
import com.a.a.m;
import com.a.a.p;
import com.a.a.s;
import com.a.a.t;
import com.a.a.u;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the stored state of a match to the server and parses the reply
 * into a {@link GameResponse}.
 */

public class MatchInfoRequest extends BaseRequest {
    public static final String TAG = "b";
    /**
     * Set by buildRequest and reset to null after every reply, success or failure, so buildRequest
     * must run again before each initUrl.
     */
    private JSONObject requestBody;

    public MatchInfoRequest(ResultCallback resultCallback) {
        super(resultCallback);
        this.url = ServerConfig.serverUrl + "demo/matchInfo";
    }

    @Override
    public void initUrl() {
        // Offline, the listener gets the current result under id 103 and nothing is sent.
        if (connected) {
            fetchMatchInfo();
        } else if (listener != null) {
            listener.onResult(result, 103);
        }
    }

    private void fetchMatchInfo() {
        // requestBody is read here, when the request object is created. A later buildRequest call
        // doesn't change a request already queued.
        l jsonObjReq = new l(
                1,
                url,
                requestBody,
                new p.b<JSONObject>() {
                    @Override
                    public void a(JSONObject response) {
                        Log.d(TAG, response.toString());
                        if (listener != null) {
                            if (response != null) {

                                try {
                                    GameResponse gameResponse = new GameResponse();
                                    gameResponse.parse(response);
                                    gameResponse.getErrorCode();
                                    result.setResponse(gameResponse);
                                } catch (Exception e) {
                                    result.setCode(3);
                                    result.setException(e);
                                    listener.onResult(result, 103);
                                }
                            }
                            requestBody = null;
                            result.setCode(1);
                            listener.onResult(result, 103);
                        }
                    }
                },
                new p.a_2() {
                    @Override
                    public void a(u error) {
                        requestBody = null;
                        // Same error-to-code mapping as the other requests, reported under id 103.
                        if (error instanceof j
                                || error instanceof com.a.a.l) {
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
                        listener.onResult(result, 103);
                    }
                });
        LudoApplication.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Sends the stored state of the game with this id. GameStore is keyed by the id's decimal
     * string, e.g. 7 is loaded as "7".
     */
    public void buildRequest(int id) {

        JSONObject jsonReq = new JSONObject();
        GameItem item = new GameStore().loadGame("" + id);
        try {
            jsonReq.put("gameId", id);
            jsonReq.put("androidIdOne", item.p1AndroidId);
            // The second id comes from player 3's slot, not player 2's.
            jsonReq.put("androidIdTwo", item.p3AndroidId);
            // Milliseconds since the epoch at build time, not at send time.
            jsonReq.put("date", System.currentTimeMillis());
            jsonReq.put("gameStage", item);
        } catch (JSONException e) {

        }

        this.requestBody = jsonReq;
        Log.d(TAG, "JSONReq: " + this.requestBody.toString());
    }
}
