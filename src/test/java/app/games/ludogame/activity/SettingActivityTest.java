/*
 * Drives SettingActivity's controls, checks what AppPrefs holds after pause, and then opens a
 * computer GameActivity to see the saved computer name on the board. The tests cover the sound
 * toggle, the rule that one opening-roll box always stays checked, the stored starting positions 1
 * and 16, and names surviving an untouched visit.
 */
package app.games.ludogame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Settings: sound, the opening-roll boxes and the names, saved on pause and used on the board. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void soundOpeningRollsAndNamesAreSavedOnPauseAndTheComputerNameLabelsTheBoard() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        CheckBox one = activity.findViewById(R.id.rb1);
        CheckBox six = activity.findViewById(R.id.rb6);
        assertTrue(AppPrefs.isSoundOn());
        // Sound starts on, and one click turns it off in AppPrefs at once, before any pause.
        activity.findViewById(R.id.btn_sound).performClick();
        assertFalse(AppPrefs.isSoundOn());
        // Only "open on 6" is on; unchecking it turns "open on 1" on, so one box stays on.
        assertFalse(one.isChecked());
        six.performClick();
        assertTrue(one.isChecked());
        assertFalse(six.isChecked());
        ((EditText) activity.findViewById(R.id.et_pc)).setText("Robo");
        controller.pause();
        // With only "one" checked, the stored starting position is 1.
        assertEquals(1, AppPrefs.getStartingPosition());
        assertEquals("Robo", AppPrefs.getComputerName());
        // The unedited player 1 name is saved as "Player1" and read raw from that preferences
        // file.
        assertEquals("Player1", RuntimeEnvironment.getApplication().getSharedPreferences("5de6888fd433", 0)
                .getString("setPlayer1Name", null));

        // A board game against the computer labels the computer's seats with that name.
        Intent game = new Intent().putExtra("matchType", "matchComp2").putExtra("vsComp", true)
                .putExtra("numberOfPlayer", 2).putExtra("my_player", 3).putExtra("startOn", "1");
        // Seat 3 is mine and is labelled "You". The computer's seat 1 takes the saved name "Robo".
        GameActivity board = Robolectric.buildActivity(GameActivity.class, game).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Robo", ((TextView) board.findViewById(R.id.fragment_player1)).getText().toString());
        assertEquals("You", ((TextView) board.findViewById(R.id.fragment_player3)).getText().toString());
    }

    @Test
    public void checkingOneOnAFreshInstallKeepsTheShownSix() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox six = activity.findViewById(R.id.rb6);
        activity.findViewById(R.id.rb1).performClick();
        assertTrue(six.isChecked());
        // With both boxes on, the stored starting position reads back as 16.
        assertEquals(16, AppPrefs.getStartingPosition());
    }

    @Test
    public void savedNamesStayWhenSettingsAreLeftUntouched() {
        AppPrefs.setComputerName("Robo");
        AppPrefs.setPlayer1Name("Asha");
        // A setup and pause with no edits must keep the names saved beforehand rather than
        // overwrite them.
        Robolectric.buildActivity(SettingActivity.class).setup().pause();
        assertEquals("Robo", AppPrefs.getComputerName());
        assertEquals("Asha", AppPrefs.getPlayer1Name());
    }
}
