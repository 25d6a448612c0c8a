package app.games.ludogame;

import a.a.a.a.c;

import android.app.Application;

import app.games.ludogame.game.ServerConfig;

import com.a.a.a.p;
import com.a.a.e;
import com.a.a.n;
import com.a.a.o;
import com.crashlytics.android.Crashlytics;
import com.facebook.ads.g;

/**
 * Layout values are public fields written by updateLayout; isReady and colorCode have their
 * defaults here.
 */
public class LudoApplication extends Application {
    public boolean isReady = false;
    public String rawLabel;
    public String rawName;
    public String colorCode = "626266";
    public int screenHeight;
    public int screenWidth;
    public int marginTop;
    public int centerY;
    public int cellSize;
    public int pieceSize;
    public int pieceCount;
    static LudoApplication instance;
    private com.a.a.o requestQueue;
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup calls, so getInstance() returns this object from the
        // start of onCreate on.
        instance = this;
        g.a(LudoApplication.this);
        g.b(this);
        c.a(this, new Crashlytics());

    }

    public void updateLayout(int screenHeight, int screenWidth){
        this.screenHeight = screenWidth;
        this.screenWidth = screenHeight;
        // Example with arguments 1080 and 1920: marginTop 420, centerY 960, cellSize 72, pieceSize
        // 144.
        marginTop = (screenWidth - screenHeight)/2;
        centerY = marginTop+(screenHeight/2);
        cellSize = screenHeight/15;
        pieceSize = cellSize*2;
    }
    public static LudoApplication getInstance() {
        return instance;
    }

    public com.a.a.o getRequestQueue() {
        // Built once on first use from the application context and reused for every later request.
        if (requestQueue == null) {
            requestQueue = p.a(getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(n<T> req) {
        // Every request added here gets the same tag and an e built from ServerConfig.serverPort.
        req.a((Object) "AppApplication");
        req.a(new e(
                ServerConfig.serverPort,
                0,
                0));
        getRequestQueue().a(req);
    }

}
