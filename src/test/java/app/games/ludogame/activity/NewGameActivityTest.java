package app.games.ludogame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.game.CryptoUtil;
import app.games.ludogame.game.ServerConfig;
import app.games.ludogame.prefs.AppPrefs;
import app.games.ludogame.response.AppListResponse;
import app.games.ludogame.server.GameServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** More games: the app list from share/applist, its icons, the cached copy, the store link. */
@RunWith(RobolectricTestRunner.class)
public class NewGameActivityTest {

    private GameServer server;

    @After
    public void stopServers() {
        if (server != null) server.stop();
    }

    private static void idleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Opens the screen, waits for the request to end and lays the list out; returns row 0. */
    private static View open(NewGameActivity[] opened) throws Exception {
        NewGameActivity activity = Robolectric.buildActivity(NewGameActivity.class).setup().get();
        opened[0] = activity;
        idleUntil(() -> activity.findViewById(R.id.pb_main).getVisibility() == View.GONE);
        RecyclerView list = activity.findViewById(R.id.rv_campaign);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
        return list.getChildAt(0);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.ad_title)).getText().toString();
    }

    @Test
    public void listComesFromTheServerWithIconsOpensTheStoreAndShowsFromCacheWhenServerIsDown() throws Exception {
        server = new GameServer();
        ServerConfig.serverUrl = server.start();

        NewGameActivity[] opened = new NewGameActivity[1];
        View row = open(opened);
        assertEquals("Chess Board", title(row));
        assertEquals("Classic chess for two", ((TextView) row.findViewById(R.id.ad_body)).getText().toString());
        ImageView icon = row.findViewById(R.id.ad_icon);
        idleUntil(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());
        row.performClick();
        Intent store = shadowOf(opened[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.chess", store.getDataString());

        server.stop();
        server = null;
        assertEquals("Chess Board", title(open(opened)));
    }

    /** The cache keeps the server's encrypted text, so it still shows on a second offline open; id and name both kept. */
    @Test
    public void cachedListShowsOnEveryOfflineOpenAndKeepsIdAndName() throws Exception {
        String reply = "{\"status\":1,\"app_list\":[{\"id\":\"7\",\"appName\":\"Chess Board\",\"packageName\":\"com.example.chess\"}]}";
        AppPrefs.setPlayerToken(CryptoUtil.encrypt(reply));
        ServerConfig.serverUrl = "http://127.0.0.1:1/";
        NewGameActivity[] opened = new NewGameActivity[1];
        open(opened);
        assertEquals("Chess Board", title(open(opened)));

        AppListResponse parsed = new AppListResponse();
        parsed.parse(new JSONObject(reply));
        assertEquals("7", parsed.getApps().get(0).getId());
        assertEquals("Chess Board", parsed.getApps().get(0).getAppName());
    }
}
