package app.games.ludogame.request2;

import android.content.Context;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.game.ServerConfig;

/**
 * Base for requests. Connectivity is checked once, at construction, and a missing network is
 * recorded in result before any request runs.
 */
public abstract class BaseRequest {
    protected ResultCallback listener;

    protected RequestResult result;

    protected String url;
    protected boolean connected; // Specifies whether a valid internet connection is available or not
    /**
     * Field initializers run before the constructor body, so context is already set when
     * checkConnectivity uses it.
     */
    protected Context context = LudoApplication.getInstance().getApplicationContext();

    public BaseRequest(ResultCallback listener) {
        this.listener = listener;
        // result must exist before checkConnectivity, which writes the no-network status and
        // message into it.
        result = new RequestResult();

        checkConnectivity();
        url = ServerConfig.serverUrl;
    }

    /**
     * Sends the request. Each request overrides it; callers call it after buildRequest, once the
     * url and body are set.
     */
    public abstract void send();

    /**************************
     * Check Connectivity
     **************************/
    protected void checkConnectivity() {
        //Checking the network
        connected = AppUtils.isNetworkAvailable(context);

        //If no network is available, record it in the result
        if (!connected) {
            //Setting the no network status
            result.setStatus(RequestResult.RESULT_NO_NETWORK);
            //Setting the message
            result.setMessage(context.getResources().getString(R.string.internet_connection));
        }

    }
}
