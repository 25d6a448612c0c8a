/*
 * Robolectric test that starts the game server on loopback, points ServerConfig at it and opens
 * LoginActivity. It then prints every visible text and writes a PNG of the screen. The server is
 * stopped whatever happens.
 */
package app.games.ludogame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.games.ludogame.activity.LoginActivity;
import app.games.ludogame.game.ServerConfig;
import app.games.ludogame.server.GameServer;

import static org.robolectric.Shadows.shadowOf;

/** The start: the game-server stand-in on loopback, then the launcher screen, its texts and a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer();
        // Set before the activity is built, so the activity's requests go to this server.
        ServerConfig.serverUrl = server.start();
        try {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // About a second of real time: fifty rounds of running queued main-thread work and
            // sleeping, so replies from other threads can post back and render.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target directory must already exist, or FileOutputStream throws and the test
            // fails.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // Works depth-first: a shown TextView with text is printed, and any other view is searched
        // if it is a group.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
