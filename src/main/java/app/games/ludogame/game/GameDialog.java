/*
 * Shows the rating prompt on the given activity. "Rate Now" records the rating in AppPrefs and
 * sends the user to the store listing for this package. "Later" only closes the dialog and records
 * nothing, and show and showRatingDialog do the same thing.
 */
package app.games.ludogame.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.games.ludogame.prefs.AppPrefs;

/**
 * The rate-the-app dialog. "Rate Now" opens this app's store page and marks the app as rated, so
 * the rate buttons and the rating prompt are no longer shown.
 */
public class GameDialog {
    /**
     * This activity is the dialog's context and also starts the store intent.
     */
    private Activity activity;

    public GameDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        showRatingDialog();
    }

    public void showRatingDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("Rate Us")
                .setMessage("Enjoying Ludo Game? Please take a moment to rate it.")
                .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The rating is recorded before the store is opened, so the flag is kept
                        // even if starting the store activity throws.
                        AppPrefs.markRated();
                        openStorePage();
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * The market: link opens the store app; when no app handles it, the web store page for the
     * same package is opened instead.
     */
    private void openStorePage() {
        String packageName = activity.getPackageName();
        try {
            // A market: link is handled only by an installed store app. ActivityNotFoundException
            // means there is none, so the https page is tried instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
