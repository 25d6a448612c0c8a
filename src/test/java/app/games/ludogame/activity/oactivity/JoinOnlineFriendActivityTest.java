/*
 * Tests the joining side of a friend game against the Firebase Realtime Database. setUp fixes this
 * device's ANDROID_ID and writes a host record at sessions/4821, then opens the join screen with
 * the player name Ravi. submit types a code, clicks, and idles the main looper so that database
 * callbacks land. A matching code must write this device's id and name into the session as p2
 * fields and start the game screen as seat 3 with the host's details. A non-matching code only
 * shows a toast.
 */
package app.games.ludogame.activity.oactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import app.games.ludogame.R;
import app.games.ludogame.activity.FriendGameActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JoinOnlineFriendActivityTest {

    private DatabaseReference session;
    private JoinOnlineFriendActivity activity;

    /** The host's device has published session 4821; this device opens the join screen. */
    @Before
    public void setUp() {
        // The secure ANDROID_ID setting is written before the screen is built, so the id stored in
        // the session below comes from this value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "friend-device");
        session = FirebaseDatabase.getInstance().getReference("sessions").child("4821");
        Map<String, Object> host = new HashMap<>();
        host.put("p1_android_id", "host-device");
        host.put("p1name", "Asha");
        host.put("start_time", System.currentTimeMillis());
        host.put("start_on", "both");
        session.setValue(host);
        activity = Robolectric.buildActivity(JoinOnlineFriendActivity.class,
                new Intent().putExtra("playerName", "Ravi")).setup().get();
        // Idling lets listeners attached during setup receive the seeded session.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void submit(String code) {
        ((EditText) activity.findViewById(R.id.code_edittext)).setText(code);
        activity.findViewById(R.id.submit_btn).performClick();
        // Database callbacks are delivered on the main looper, so without idling the lookup result
        // would not arrive before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRightCodeJoinsTheHostsGameAsPlayerThree() {
        submit("4821");

        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("4821", game.getStringExtra("game_id"));
        // The default of 0 makes a missing extra fail this check.
        assertEquals(3, game.getIntExtra("my_player", 0));
        assertEquals("Asha", game.getStringExtra("p1name"));
        assertEquals("host-device", game.getStringExtra("p1_android_id"));
        // A one-element array lets the anonymous listener hand the value out; it stays null until
        // the looper is idled.
        final Map<?, ?>[] stored = new Map<?, ?>[1];
        session.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                stored[0] = (Map<?, ?>) snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The joiner is stored under the p2 keys, even though the game screen receives it as seat
        // 3.
        assertEquals("friend-device", stored[0].get("p2_android_id"));
        assertEquals("Ravi", stored[0].get("p2name"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongCodeSaysInvalidCode() {
        // No node exists at sessions/4822, so the lookup finds nothing.
        submit("4822");

        assertEquals("Invalid Code! or Your Friend left the Game", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
