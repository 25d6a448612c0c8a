/*
 * Asks for a player name when none is stored, then sends the player to host or join an online
 * friend game. The name field is shown only when AppPrefs has no name. Each button either opens
 * its target at once or, when the field is shown, requires non-empty text and passes it as the
 * "playerName" extra. The activity finishes after either launch, so Back does not lead here again.
 */
package app.games.ludogame.activity.oactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import app.games.ludogame.R;
import app.games.ludogame.prefs.AppPrefs;

public class FriendActivity extends AppCompatActivity {

    /**
     * Its visibility is set once in onCreate and tells both click handlers whether a typed name is
     * required.
     */
    EditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_online);
        Button startGameBtn = (Button) findViewById(R.id.startbtn);
        Button joinGameBtn = (Button) findViewById(R.id.joinbtn);
        nameEditText = (EditText) findViewById(R.id.ed_name);
        // TextUtils.isEmpty treats null and "" alike, so either one shows the field.
        if (TextUtils.isEmpty(AppPrefs.getPlayerName())) {
            nameEditText.setVisibility(View.VISIBLE);
        } else {
            nameEditText.setVisibility(View.GONE);
        }
        startGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A hidden field means a name is already stored, and the next screen falls back to
                // AppPrefs when it finds no extra.
                if (nameEditText.getVisibility() == View.GONE){
                    startActivity(new Intent(view.getContext(), StartOnlineFriendActivity.class));
                    finish();
                } else {
                    if (TextUtils.isEmpty(nameEditText.getText().toString())) {
                        // The user stays on this screen with the hint shown in black until a name
                        // is typed.
                        nameEditText.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                    } else {
                        startActivity(new Intent(view.getContext(), StartOnlineFriendActivity.class).putExtra("playerName", nameEditText.getText().toString()));
                        finish();
                    }
                }
            }
        });
        joinGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the start button, but the target is the join screen.
                if (nameEditText.getVisibility() == View.GONE){
                    startActivity(new Intent(view.getContext(), JoinOnlineFriendActivity.class));
                    finish();
                } else {
                    if (TextUtils.isEmpty(nameEditText.getText().toString())) {
                        nameEditText.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                    } else {
                        startActivity(new Intent(view.getContext(), JoinOnlineFriendActivity.class).putExtra("playerName", nameEditText.getText().toString()));
                        finish();
                    }
                }
            }
        });
    }
}
