/*
 * Edits the player names, the sound switch and the two opening flags canOpenOn1 and canOpenOn6,
 * all kept in AppPrefs. Sound changes are applied and saved as soon as the toggle flips. An
 * opening flag is saved as true when its box is checked, and both flags are saved together with
 * the names in onPause. The check listeners keep at least one of the two boxes checked.
 */
package app.games.ludogame.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import app.games.ludogame.R;
import app.games.ludogame.game.SoundLoader;
import app.games.ludogame.prefs.AppPrefs;

public class SettingActivity extends AppCompatActivity {
    EditText player1Input;
    EditText player2Input;
    EditText player3Input;
    EditText player4Input;
    EditText computerInput;
    CheckBox oneCheck;
    CheckBox sixCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        oneCheck = (CheckBox) findViewById(R.id.rb1);
        sixCheck = (CheckBox) findViewById(R.id.rb6);
        player1Input = (EditText) findViewById(R.id.et_p1);
        player2Input = (EditText) findViewById(R.id.et_p2);
        player3Input = (EditText) findViewById(R.id.et_p3);
        player4Input = (EditText) findViewById(R.id.et_p4);
        computerInput = (EditText) findViewById(R.id.et_pc);
        // The fields start from the saved names, since onPause stores whatever they hold.
        player1Input.setText(AppPrefs.getPlayer1Name());
        player2Input.setText(AppPrefs.getPlayer2Name());
        player3Input.setText(AppPrefs.getPlayer3Name());
        player4Input.setText(AppPrefs.getPlayer4Name());
        computerInput.setText(AppPrefs.getComputerName());
        ToggleButton soundButton = (ToggleButton) findViewById(R.id.btn_sound);
        soundButton.setChecked(AppPrefs.isSoundOn());
        // Sounds are set up on entry with the saved state, and again with the new state on each
        // toggle.
        SoundLoader.initSounds(this, AppPrefs.isSoundOn());
        soundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundLoader.initSounds(SettingActivity.this, isChecked);
                AppPrefs.setSoundOn(isChecked);
            }
        });
        // The saved states are set before the listeners are attached, so loading them writes
        // nothing.
        oneCheck.setChecked(AppPrefs.canOpenOn1());
        sixCheck.setChecked(AppPrefs.canOpenOn6());
        oneCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking writes true at once. Unchecking writes nothing here but re-checks
                // sixCheck if it is off, and that box's listener writes its true. Example: with
                // only this box checked, clearing it checks six, saves canOpenOn6 true now and
                // canOpenOn1 false on pause.
                if (isChecked) {
                    AppPrefs.setCanOpenOn1(isChecked);
                } else {
                    if (!sixCheck.isChecked()) {
                        sixCheck.setChecked(true);
                    }
                }
            }
        });
        sixCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the oneCheck listener, with the roles of the two boxes swapped.
                if (isChecked) {
                    AppPrefs.setCanOpenOn6(isChecked);
                } else {
                    if (!oneCheck.isChecked()) {
                        oneCheck.setChecked(true);
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both flags are saved from the box states, which writes the false values that the
        // listeners skip.
        AppPrefs.setCanOpenOn6(sixCheck.isChecked());
        AppPrefs.setCanOpenOn1(oneCheck.isChecked());
        // Logs each raw field and then the value it will be saved as after defaulting.
        Log.d("text", "onPause: " + player1Input.getText().toString());
        Log.d("text", "onPause: " + player2Input.getText().toString());
        Log.d("text", "onPause: " + player3Input.getText().toString());
        Log.d("text", "onPause: " + player4Input.getText().toString());
        Log.d("text", "onPause: " + computerInput.getText().toString());
        Log.d("text", "onPause: " + (TextUtils.isEmpty(player1Input.getText()) ? "Player1" : player1Input.getText().toString()));
        Log.d("text", "onPause: " + (TextUtils.isEmpty(player2Input.getText()) ? "Player2" : player2Input.getText().toString()));
        Log.d("text", "onPause: " + (TextUtils.isEmpty(player3Input.getText()) ? "Player3" : player3Input.getText().toString()));
        Log.d("text", "onPause: " + (TextUtils.isEmpty(player4Input.getText()) ? "Player4" : player4Input.getText().toString()));
        Log.d("text", "onPause: " + (TextUtils.isEmpty(computerInput.getText()) ? "Computer" : computerInput.getText().toString()));
        // An empty field stores its default name ("Player1" … "Computer"); a field left as loaded
        // keeps the saved name.
        AppPrefs.setPlayer1Name(TextUtils.isEmpty(player1Input.getText()) ? "Player1" : player1Input.getText().toString());
        AppPrefs.setPlayer2Name(TextUtils.isEmpty(player2Input.getText()) ? "Player2" : player2Input.getText().toString());
        AppPrefs.setPlayer3Name(TextUtils.isEmpty(player3Input.getText()) ? "Player3" : player3Input.getText().toString());
        AppPrefs.setPlayer4Name(TextUtils.isEmpty(player4Input.getText()) ? "Player4" : player4Input.getText().toString());
        AppPrefs.setComputerName(TextUtils.isEmpty(computerInput.getText()) ? "Computer" : computerInput.getText().toString());

    }
}
