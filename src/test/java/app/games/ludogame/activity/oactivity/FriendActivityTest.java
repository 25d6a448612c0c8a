/*
 * Checks that the friend menu asks for a name when none is stored. Start with an empty name sets
 * an error on the field and starts nothing. Join with a typed name opens the join screen, carrying
 * the name as the playerName extra.
 */
package app.games.ludogame.activity.oactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.games.ludogame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendActivityTest {

    @Test
    public void withoutAStoredNameTheNameIsAskedAndPassedOn() {
        FriendActivity activity = Robolectric.buildActivity(FriendActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.ed_name);
        assertEquals(View.VISIBLE, name.getVisibility());

        activity.findViewById(R.id.startbtn).performClick();
        // The empty name is reported as an error on the field itself, and no Intent is queued.
        assertNotNull(name.getError());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        name.setText("Asha");
        // Join is a different button from start, yet both read the same name field.
        activity.findViewById(R.id.joinbtn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(JoinOnlineFriendActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Asha", next.getStringExtra("playerName"));
    }
}
