/*
 * Exercises public rooms through FirebaseDatabase references. read() does a one-time fetch, and
 * other devices are simulated by writing their rooms or move records straight into the database.
 * PublicActivity hosts or joins rooms under "public_room", and CoinActivity does the same under
 * "public_room3". The resulting launch intent is handed to GameActivity, which replays and removes
 * other seats' records under "game_public/<id>" and writes its own. The tests advance the main
 * looper with idle() so the callbacks run; one test also waits in real time for a java.util.Timer.
 */
package app.games.ludogame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.games.ludogame.R;
import app.games.ludogame.game.GameCounters;
import app.games.ludogame.model.GameRecord;
import app.games.ludogame.prefs.AppPrefs;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Public room (PublicActivity on "public_room", then the board online over "game_public/<id>"); another device is played through the Database stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PublicRoomTest {

    static void idle() {
        // Runs every main-looper task that is already due, without moving the clock. read() relies
        // on this to have its listener fire before it returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    static Object read(String path) {
        // A one-element array lets the anonymous listener hand its value out. The value stays null
        // if the node is absent or no callback comes.
        final Object[] value = new Object[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot data) { value[0] = data.getValue(); }
            // A cancelled read is ignored, leaving null.
            @Override public void onCancelled(DatabaseError error) { }
        });
        idle();
        return value[0];
    }

    /** A room as another device's PublicActivity hosts it. */
    static Map<String, Object> room(String androidId, String name, long startTime) {
        // start_time is the age the day-old test compares against. The opening rule "6" is written
        // under both startOn and start_on.
        Map<String, Object> room = new HashMap<>();
        room.put("p1_android_id", androidId);
        room.put("p1name", name);
        room.put("start_time", startTime);
        room.put("startOn", "6");
        room.put("start_on", "6");
        return room;
    }

    @Before
    public void thisDevice() {
        // Every test acts as ANDROID_ID "me", which is set before any activity reads it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "me");
    }

    @Test
    public void openRoomIsJoinedAndTheBoardPlaysOverGamePublic() {
        AppPrefs.setPlayerName("Anna");
        // Bob's room already exists when PublicActivity starts. On setup it joins the room, writes
        // p2name "Anna" and launches seat 3 in game 123456.
        db("public_room/123456").setValue(room("bob-phone", "Bob", System.currentTimeMillis()));
        idle();
        PublicActivity publicRoom = Robolectric.buildActivity(PublicActivity.class).setup().get();
        idle();
        assertEquals("Anna", read("public_room/123456/p2name"));
        Intent start = shadowOf(publicRoom).getNextStartedActivity();
        assertEquals("public_room", start.getStringExtra("matchType"));
        assertEquals("123456", start.getStringExtra("game_id"));
        assertEquals(3, start.getIntExtra("my_player", 0));

        GameActivity game = Robolectric.buildActivity(GameActivity.class, start).setup().get();
        idle();
        ImageView dice = game.findViewById(R.id.fragment_roll);
        // Bob in seat 1 is the one to roll, so my roll is refused with a toast.
        dice.performClick();
        assertEquals("It Not Your Turn", ShadowToast.getTextOfLatestToast());
        // Bob (seat 1) rolls a 3 on his device: the roll is replayed here and its record removed.
        GameRecord roll = new GameRecord();
        // viewId 17 is the die, so this record is a roll of 3 by seat 1.
        roll.viewId = 17;
        roll.dice = 3;
        roll.my_player = 1;
        db("game_public/123456/1").setValue(roll);
        idle();
        assertEquals(R.drawable.three, shadowOf(dice.getDrawable()).getCreatedFromResId());
        // Once replayed here, the record under key "1" has been removed.
        assertNull(read("game_public/123456/1"));
        // No piece of Bob's can move on a 3, so the turn comes to me, and my roll goes to Bob.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        dice.performClick();
        idle();
        Map<?, ?> mine = (Map<?, ?>) read("game_public/123456/2");
        // My roll is written under key "2". Whole numbers come back from the database as Long,
        // hence 17L and 3L.
        assertEquals(17L, mine.get("viewId"));
        assertEquals(3L, mine.get("my_player"));
    }

    /** The board as the joiner (seat 3) opens room id, with the one-roll start rule 6. */
    static ActivityController<GameActivity> joined(String id) {
        // Joins as seat 3 in a two-player game with startOn "6", skipping PublicActivity.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("matchType", "public_room")
                .putExtra("game_id", id).putExtra("my_player", 3).putExtra("numberOfPlayer", 2).putExtra("startOn", "6");
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, start).setup();
        idle();
        return game;
    }

    static GameRecord bob(int viewId, int dice) {
        GameRecord move = new GameRecord();
        move.viewId = viewId;
        move.dice = dice;
        // my_player 1 marks the record as Bob's seat.
        move.my_player = 1;
        return move;
    }

    /** Bob's 6 and his red piece 1 arriving in one change are both replayed here, in order, and removed. */
    @Test
    public void twoOfBobsRecordsInOneChangeAreBothReplayedAndRemoved() {
        GameActivity game = joined("123457").get();
        Map<String, Object> records = new HashMap<>();
        records.put("1", bob(17, 6));
        records.put("2", bob(1, 0));
        // Keys "1" and "2" arrive in a single updateChildren, so one change carries both records.
        db("game_public/123457").updateChildren(records);
        idle();
        // The whole game node is gone, so both records were removed.
        assertNull(read("game_public/123457"));
        // Red piece 1 is on red's start square (column 1).
        assertEquals(GameCounters.boardCellSize, ((RelativeLayout.LayoutParams) game.findViewById(R.id.fragment_red1).getLayoutParams()).leftMargin);
    }

    /** Once the board is closed, Bob's next record is left for nobody here to replay or remove. */
    @Test
    public void aClosedBoardNoLongerTakesBobsRecords() {
        // The board is destroyed before Bob writes, so his record stays in the database.
        joined("123458").pause().stop().destroy();
        db("game_public/123458/1").setValue(bob(17, 3));
        idle();
        assertNotNull(read("game_public/123458/1"));
    }

    /**
     * Hosting: a 6-digit room; a dice-rule change while hosting is written under startOn, as the room was made and is
     * read; with no opponent, the game against the computer starts about 29 s in (a java.util.Timer: real time) and
     * the room is removed.
     */
    @Test
    public void hostedRoomTakesTheRuleChangeAndFallsBackToTheComputer() throws InterruptedException {
        ActivityController<PublicActivity> controller = Robolectric.buildActivity(PublicActivity.class).setup();
        PublicActivity publicRoom = controller.get();
        ((EditText) publicRoom.findViewById(R.id.ed_name)).setText("Anna");
        // Hosting with the name typed into ed_name. The dialog's start button creates the room.
        publicRoom.findViewById(R.id.btn_star_game).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_start_game).performClick();
        idle();
        Map<?, ?> rooms = (Map<?, ?>) read("public_room");
        // The only key under public_room is taken as the room code.
        String code = (String) rooms.keySet().iterator().next();
        assertTrue(code.matches("[0-9]{6}"));
        assertEquals("6", read("public_room/" + code + "/startOn"));

        publicRoom.findViewById(R.id.iv_setting).performClick();
        Dialog rule = ShadowDialog.getLatestDialog();
        // Checking "one" beside the shown "six" makes the stored rule "both" (AppPrefs.getStartingPosition).
        ((CheckBox) rule.findViewById(R.id.cb_one)).setChecked(true);
        // The dialog's start button applies the change, and the room's startOn then reads "both".
        rule.findViewById(R.id.btn_dialog_start_game).performClick();
        idle();
        assertEquals("both", read("public_room/" + code + "/startOn"));

        Intent computer = null;
        // Up to 350 rounds of 100 ms of real sleep, about 35 s, which covers the roughly 29 s
        // timer. Each round idles the main looper so that work posted by the timer runs.
        for (int i = 0; i < 350 && computer == null; i++) {
            Thread.sleep(100);
            idle();
            computer = shadowOf(publicRoom).getNextStartedActivity();
        }
        assertNotNull(computer);
        assertEquals("matchComp2", computer.getStringExtra("matchType"));
        assertTrue(computer.getBooleanExtra("vsComp", false));
        assertEquals(2, computer.getIntExtra("numberOfPlayer", 0));
        assertEquals(3, computer.getIntExtra("my_player", 0));
        // The computer game carries matchType matchComp2, two players, seat 3 and the updated rule
        // "both".
        assertEquals("both", computer.getStringExtra("startOn"));
        // The room whose host went to the computer game is no longer open to joiners.
        assertNull(read("public_room/" + code));
        controller.pause();
    }

    /** A room a day old is cleared alone (not the whole node) and not joined, in PublicActivity and in CoinActivity. */
    @Test
    public void dayOldRoomIsClearedAloneAndAFreshOneJoined() {
        AppPrefs.setPlayerName("Anna");
        // A balance of 100 allows the bet of 10 placed in CoinActivity below.
        AppPrefs.setCoinBalance(100);
        long now = System.currentTimeMillis();
        // Two days in milliseconds: 2 × 24 × 60 × 60 × 1000 = 172,800,000.
        long twoDaysAgo = now - 2 * 24 * 60 * 60 * 1000L;
        // Each node gets one stale room and two fresh ones. public_room uses 6-digit IDs and
        // public_room3 uses 4-digit IDs.
        db("public_room/111111").setValue(room("old-phone", "Old", twoDaysAgo));
        db("public_room/222222").setValue(room("bob-phone", "Bob", now));
        db("public_room/333333").setValue(room("carol-phone", "Carol", now));
        db("public_room3/1111").setValue(room("old-phone", "Old", twoDaysAgo));
        db("public_room3/2222").setValue(room("bob-phone", "Bob", now));
        db("public_room3/3333").setValue(room("carol-phone", "Carol", now));
        idle();

        PublicActivity publicRoom = Robolectric.buildActivity(PublicActivity.class).setup().get();
        idle();
        // Bob's fresh room 222222 is joined. Only the stale 111111 is removed, and Carol's 333333
        // is left untouched.
        assertEquals("222222", shadowOf(publicRoom).getNextStartedActivity().getStringExtra("game_id"));
        assertNull(read("public_room/111111"));
        assertEquals("Carol", read("public_room/333333/p1name"));

        CoinActivity coin = Robolectric.buildActivity(CoinActivity.class).setup().get();
        Dialog bet = ShadowDialog.getLatestDialog();
        ((EditText) bet.findViewById(R.id.et_dialog_bit_coin)).setText("10");
        // Confirming the bet of 10 makes CoinActivity search public_room3. There it joins 2222,
        // removes only 1111 and keeps 3333.
        bet.findViewById(R.id.btn_dialog_bit_ok).performClick();
        idle();
        assertEquals("2222", shadowOf(coin).getNextStartedActivity().getStringExtra("game_id"));
        assertNull(read("public_room3/1111"));
        assertEquals("Carol", read("public_room3/3333/p1name"));
    }
}
