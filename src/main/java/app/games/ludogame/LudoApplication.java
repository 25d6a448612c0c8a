/*
 * Keeps app-wide state in a process singleton. onCreate records the instance and starts the ad SDK
 * and crash reporting, and other classes reach the object through getInstance. updateLayout turns
 * the screen size into board geometry stored in public fields. A lazily built Volley queue sends
 * every network request with a shared tag and retry policy.
 */
package app.games.ludogame;

import android.app.Application;

import app.games.ludogame.game.ServerConfig;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.facebook.ads.AudienceNetworkAds;

import io.fabric.sdk.android.Fabric;

public class LudoApplication extends Application {
    public boolean isReady = false;
    public String referralFrom;
    public String referralCode;
    public String colorCode = "626266";
    public int screenHeight;
    public int screenWidth;
    public int marginTop;
    public int centerY;
    public int cellSize;
    public int pieceSize;
    public int diceValue;
    static LudoApplication instance;
    private RequestQueue requestQueue;
    @Override
    public void onCreate() {
        super.onCreate();
        // The static instance is set only here, so getInstance returns null until the framework
        // has run onCreate.
        instance = this;
        AudienceNetworkAds.initialize(LudoApplication.this);
        AudienceNetworkAds.isInAdsProcess(this);
        // Crash reporting is registered once per process, after the ad SDK has been initialised.
        Fabric.with(this, new Crashlytics());

    }

    public void updateLayout(int screenWidth, int screenHeight){
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        // The board is a square as wide as the screen, centred vertically and split into 15 cells
        // per side. For 1080x1920, marginTop = 420, centerY = 960, cellSize = 72 and pieceSize =
        // 144. Integer division truncates: a width of 1000 gives cellSize 66, so 15 cells cover
        // only 990 px.
        marginTop = (screenHeight - screenWidth)/2;
        centerY = marginTop+(screenWidth/2);
        cellSize = screenWidth/15;
        pieceSize = cellSize*2;
    }
    public static LudoApplication getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is built on first use with the application context rather than an activity
        // context, and is reused after that.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request added here gets the same tag and a DefaultRetryPolicy built from
        // ServerConfig.requestTimeoutMs.
        req.setTag("AppApplication");
        // Zero retries and a zero backoff multiplier mean each request is tried once, with the
        // configured timeout, and is never retried.
        req.setRetryPolicy(new DefaultRetryPolicy(
                ServerConfig.requestTimeoutMs,
                0,
                0));
        getRequestQueue().add(req);
    }

}
