/*
 * Exercises the in-game chat of LudoOnlineActivity, opened by OnlineGameTest.gameWithBob, where
 * chat/555555 holds a single string of the form "seat:text" that both devices overwrite. The first
 * test sends a line, captures what was written, then writes Bob's reply. It checks that the list
 * shows this device's lines as "Me" and the other's as "From", and that the input is cleared. The
 * second test closes and reopens the screen to check that a line already in the node appears once
 * and the next line is added once.
 */
package app.games.ludogame.board;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.activity.LudoOnlineActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Chat on page 1 of the online game (seat 1), with Bob (seat 3) writing chat/555555 from his device. */
@RunWith(RobolectricTestRunner.class)
public class OnlineChatTest {

    /**
     * Each row has two boxes: if ll_box is visible the first title and message are used, otherwise
     * the second pair. The result is "title message", so a whole row can be compared in one
     * string.
     */
    private static String row(ListView list, int position) {
        // Passing null as the convert view makes the adapter build a fresh row each time.
        View row = list.getAdapter().getView(position, null, list);
        int box = row.findViewById(R.id.ll_box).getVisibility() == View.VISIBLE ? 1 : 2;
        TextView title = row.findViewById(box == 1 ? R.id.tv_dialog_chat_title : R.id.tv_dialog_chat_title2);
        TextView message = row.findViewById(box == 1 ? R.id.tv_dialog_chat_message : R.id.tv_dialog_chat_message2);
        return title.getText() + " " + message.getText();
    }

    @Test
    public void aSentLineShowsAsMeAndBobsLineAsFrom() {
        LudoOnlineActivity activity = Robolectric.buildActivity(LudoOnlineActivity.class, OnlineGameTest.gameWithBob()).setup().get();
        ((ViewPager) activity.findViewById(R.id.vp_ludo_chat)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.et_dialog_chat)).setText("good luck: have fun");
        activity.findViewById(R.id.ib_chat_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatabaseReference chat = FirebaseDatabase.getInstance().getReference("chat").child("555555");
        // The single-value read captures the node before Bob's reply overwrites it.
        final String[] sent = new String[1];
        chat.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot data) { sent[0] = data.getValue(String.class); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        chat.setValue("3:thanks");
        shadowOf(Looper.getMainLooper()).idle();

        // The seat prefix comes before the first colon, so the text may hold more colons: "1:good
        // luck: have fun" shows as "good luck: have fun".
        assertEquals("1:good luck: have fun", sent[0]);
        ListView list = activity.findViewById(R.id.lv_chat);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Me : good luck: have fun", row(list, 0));
        assertEquals("From : thanks", row(list, 1));
        // The input field is emptied after a send.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_dialog_chat)).getText().toString());
    }

    @Test
    public void reopeningTheGameKeepsEachLineOnce() {
        DatabaseReference chat = FirebaseDatabase.getInstance().getReference("chat").child("555555");
        ActivityController<LudoOnlineActivity> first = Robolectric.buildActivity(LudoOnlineActivity.class, OnlineGameTest.gameWithBob()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        chat.setValue("3:hello");
        shadowOf(Looper.getMainLooper()).idle();
        // The first screen goes through pause, stop and destroy before the game is opened again.
        first.pause().stop().destroy();

        // Opened again, the chat shows Bob's line already at chat/555555 once, and only this screen saves his next one.
        LudoOnlineActivity again = Robolectric.buildActivity(LudoOnlineActivity.class, OnlineGameTest.gameWithBob()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        chat.setValue("3:bye");
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = again.findViewById(R.id.lv_chat);
        // Two rows are expected: "hello" read from the stored node when the screen opens, and
        // "bye" from the live update; a duplicated "hello" would make three.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("From : hello", row(list, 0));
        assertEquals("From : bye", row(list, 1));
    }
}
