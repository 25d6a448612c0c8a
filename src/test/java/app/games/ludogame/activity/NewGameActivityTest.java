/*
 * Tests NewGameActivity against GameServer: the list loads from the server, each row shows its
 * title, body and an icon that arrives later, and tapping a row opens the store. The server is
 * then stopped and the list must come from the cached copy. The open helper waits until the
 * progress bar is GONE and lays the RecyclerView out at 320 by 480 so rows exist, then returns row
 * 0.
 */
package app.games.ludogame.activity;

import static app.games.ludogame.activity.LoginActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.game.ServerConfig;
import app.games.ludogame.server.GameServer;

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

    /** Opens the screen, waits for the request to end and lays the list out; returns row 0. */
    private static View open(NewGameActivity[] opened) throws Exception {
        NewGameActivity activity = Robolectric.buildActivity(NewGameActivity.class).setup().get();
        // The activity goes back through opened[0], since the helper's return value is the row.
        opened[0] = activity;
        // pb_main turns GONE when the request ends, whether it succeeded or failed, which is why
        // it also works offline.
        idleUntil(() -> activity.findViewById(R.id.pb_main).getVisibility() == View.GONE);
        RecyclerView list = activity.findViewById(R.id.rv_campaign);
        // The list must be measured and laid out before any rows exist; without this,
        // getChildAt(0) would be null.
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
        // The icon loads after the row is bound, so it gets its own wait.
        idleUntil(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());
        row.performClick();
        Intent store = shadowOf(opened[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Tapping a row opens the market link built from that app's package id.
        assertEquals("market://details?id=com.example.chess", store.getDataString());

        server.stop();
        server = null;
        // Offline twice: the cached list must still show on the second open.
        open(opened);
        // The first offline open's row is ignored. If a failed fetch emptied or overwrote the
        // cache, the second open would show it here.
        assertEquals("Chess Board", title(open(opened)));
    }
}
