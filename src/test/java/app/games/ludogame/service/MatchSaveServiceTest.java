/*
 * Runs MatchSaveService once against the GameServer stub on localhost and checks the JSON body the
 * app's Volley queue sent. Before each test a game with id 7 is saved through GameStore. The
 * service is started with that id, and the main looper is idled until a finished request has been
 * recorded. The captured body is then compared field by field, including the gameStage JSON, which
 * is nested as a string.
 */
package app.games.ludogame.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.database.GameStore;
import app.games.ludogame.game.ServerConfig;
import app.games.ludogame.model.GameItem;
import app.games.ludogame.server.GameServer;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Match-info upload: MatchSaveService, started with a gameId, posts that saved game to demo/matchInfo. */
@RunWith(RobolectricTestRunner.class)
public class MatchSaveServiceTest {

    @Before
    public void saveGame() {
        // The sixteen values after id 7 come back as the pieces array, and the 5 and 3 that follow
        // them come back as dice and playerNo in the upload.
        GameItem game = new GameItem(7, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
                5, 3, 3, "6", true, false, true, false, true, "matchComp2");
        game.p1AndroidId = "device-a";
        game.p3AndroidId = "device-b";
        new GameStore().saveGame(game);
    }

    /**
     * Each round advances the looper 50 ms and then sleeps 10 ms of real time; Volley's network
     * threads run on the real clock, while it delivers finished requests through the main looper.
     */
    private static void idleFor(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void postsTheSavedGame() throws Exception {
        GameServer server = new GameServer();
        // start binds port 0, so the system picks a free port, and the returned base url carries
        // it.
        ServerConfig.serverUrl = server.start();
        final List<JSONObject> posted = new ArrayList<>();
        // The listener runs for every request the queue finishes, whether it succeeded or failed,
        // and records the body that was sent.
        LudoApplication.getInstance().getRequestQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                try {
                    posted.add(new JSONObject(new String(request.getBody(), "UTF-8")));
                } catch (Exception e) {
                    // Wraps the exception so a body that is not valid JSON fails the test when the
                    // looper runs this callback.
                    throw new RuntimeException(e);
                }
            }
        });
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MatchSaveService.class);
        // handleIntent runs the service's work on the test thread; only the network request is
        // left to wait for.
        Robolectric.buildIntentService(MatchSaveService.class, start.putExtra("gameId", 7)).create().handleIntent();
        // At most 100 rounds, which is 5 s of looper clock and 1 s of real sleep; the loop stops
        // as soon as a body has been recorded.
        for (int i = 0; i < 100 && posted.isEmpty(); i++) idleFor(1);
        // Five more rounds, so a second upload, if one were sent, is caught by the size check
        // below.
        idleFor(5);
        server.stop();

        assertEquals(1, posted.size());
        JSONObject body = posted.get(0);
        assertEquals(7, body.getInt("gameId"));
        assertEquals("device-a", body.getString("androidIdOne"));
        assertEquals("device-b", body.getString("androidIdTwo"));
        // gameStage arrives as a string holding JSON, so it is parsed a second time.
        JSONObject stage = new JSONObject(body.getString("gameStage"));
        assertEquals("[1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16]", stage.getJSONArray("pieces").toString());
        assertEquals(5, stage.getInt("dice"));
        assertEquals(3, stage.getInt("playerNo"));
    }
}
