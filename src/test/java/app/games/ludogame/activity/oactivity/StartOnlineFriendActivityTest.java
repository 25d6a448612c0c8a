/*
 * Tests the host side of a friend game. With this device's id set and the player name Asha, the
 * start screen must show a four-digit code that does not begin with zero. It must share a short
 * link that resolves back to that code, and start the game as seat 1 once a friend writes p2name
 * and p2_android_id into sessions/<code>. A later write to an unrelated session must start
 * nothing.
 */
package app.games.ludogame.activity.oactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.activity.FriendGameActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartOnlineFriendActivityTest {

    @Test
    public void hostGetsAFreeCodeSharesItAndStartsWhenAFriendJoins() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "host-device");
        StartOnlineFriendActivity activity = Robolectric.buildActivity(StartOnlineFriendActivity.class,
                new Intent().putExtra("playerName", "Asha")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        String code = ((TextView) activity.findViewById(R.id.code_text)).getText().toString();
        // Passing the code as the message shows its value on failure; the pattern allows 1000 to
        // 9999.
        assertTrue(code, code.matches("[1-9][0-9]{3}"));
        DatabaseReference session = FirebaseDatabase.getInstance().getReference("sessions").child(code);

        activity.findViewById(R.id.share_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Takes the first non-space token after "click the link"; (?s) lets .* cross line breaks.
        // If the phrase is missing, the whole text comes back unchanged and the link lookup below
        // fails.
        String shortLink = text.replaceAll("(?s).*click the link (\\S+) join.*", "$1");
        Uri deepLink = FirebaseDynamicLinks.getInstance()
                .getDynamicLink(new Intent().setData(Uri.parse(shortLink))).getResult().getLink();
        assertEquals(code, deepLink.getQueryParameter("game_number"));
        assertEquals("FriendActivity", deepLink.getQueryParameter("utm_campaign"));

        // The friend's device joins by writing itself into the session.
        session.child("p2name").setValue("Ravi");
        // Both p2 fields are written before the looper is idled, so the start extras can carry
        // both of them.
        session.child("p2_android_id").setValue("friend-device");
        shadowOf(Looper.getMainLooper()).idle();

        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(code, game.getStringExtra("game_id"));
        assertEquals(1, game.getIntExtra("my_player", 0));
        // The friend's p2 fields reach the game as p3, matching seat 3 on the joining side.
        assertEquals("Ravi", game.getStringExtra("p3name"));
        assertEquals("friend-device", game.getStringExtra("p3_android_id"));
        assertTrue(activity.isFinishing());

        // Later sessions of other players do not start this game again.
        shadowOf(activity).clearNextStartedActivities();
        // The unrelated session 9999 gives the screen's listener a change outside its own code.
        FirebaseDatabase.getInstance().getReference("sessions").child("9999").child("p1_android_id").setValue("other");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
