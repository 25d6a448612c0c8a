/*
 * Static helpers shared across the game: a network check, loading a stored photo into an
 * ImageView, timestamps as short text, an invite link, and small helpers for dice rolls, codes and
 * value conversion. Sharing runs through shareGameLink, which builds a long dynamic link, asks for
 * a short one and on success hands it to shareGame. shareGame opens a chooser, with or without an
 * attached image depending on storage permission. Two static fields keep the last network lookup
 * and the last downloaded photo.
 */
package app.games.ludogame.game;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;

import java.io.ByteArrayOutputStream;
import java.util.Random;

public class AppUtils {
    /**
     * Set by every isNetworkAvailable call that gets past getSystemService, including to null when
     * no network is active; it keeps the last lookup between calls.
     */
    private static NetworkInfo activeNetwork;
    /**
     * Bitmap from the most recent successful download; downloadPhoto clears it when each download
     * starts, so it is null until one succeeds.
     */
    private static Bitmap downloadedPhoto;


    /**
     * Returns true only when an active network exists and reports both connected and available; a
     * null active network gives false, and any exception, such as from a null context, is printed
     * and also gives false.
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager
                = null;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            activeNetwork = connectivityManager.getActiveNetworkInfo();
            return (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable());


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The download runs asynchronously, so the photo is put on the view when it arrives; on
     * failure the view keeps what it shows.
     */
    public static void downloadPhoto(String photo, final ImageView view) {
        downloadedPhoto = null;

        // Cap of 1,048,576 bytes; a larger stored file makes getBytes fail, so the failure
        // listener runs and the view keeps its image.
        final long ONE_MEGABYTE = 1024 * 1024;
        com.google.firebase.storage.FirebaseStorage.getInstance().getReferenceFromUrl("gs://photo-bucket.example/photos/" + photo).getBytes(ONE_MEGABYTE)
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        // decodeByteArray returns null for bytes that are not a decodable image,
                        // and passing null to setImageBitmap clears the view.
                        downloadedPhoto = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        view.setImageBitmap(downloadedPhoto);
                    }
                }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }

    /**
     * Whole seconds elapsed, shown as minutes only above 60: 45 s gives "45 sec ago", exactly 60 s
     * gives "60 sec ago", 150 s gives "2 Min ago" and two hours give "120 Min ago". A future
     * timestamp yields a negative count.
     */
    public static String timeAgo(long timestamp) {
        long diff = (System.currentTimeMillis() - timestamp) / 1000;
        if (diff > 60) {
            return diff / 60 + " Min ago";
        }
        return diff + " sec ago";
    }

    /**
     * Splits the elapsed milliseconds into days, hours, minutes and seconds and lists only the
     * non-zero ones: 93,784,000 ms gives "1 Days, 2 Hours, 3 Min, 4 Sec, " with the trailing
     * separator kept. Days wrap at 30, so 31 days reads "1 Days"; under a second gives " Just
     * Now".
     */
    public static String elapsedTime(long timestamp) {
        long diff = System.currentTimeMillis() - timestamp;

        int diffSeconds = (int) (diff / 1000) % 60;
        int diffMinutes = (int) (diff / (60 * 1000) % 60);
        int diffHours = (int) (diff / (60 * 60 * 1000) % 24);
        int diffDays = (int) (diff / (24 * 60 * 60 * 1000) % 30);

        String time = "";
        if (diffDays > 0) {
            time += diffDays + " Days, ";
        }
        if (diffHours > 0) {
            time += diffHours + " Hours, ";
        }
        if (diffMinutes > 0) {
            time += diffMinutes + " Min, ";
        }
        if (diffSeconds > 0) {
            time += diffSeconds + " Sec, ";
        }
        if (TextUtils.isEmpty(time)) {
            time = " Just Now";
        }

        return time;
    }

    /**
     * Reads ANDROID_ID through the application's content resolver, so callers need no Context;
     * shareGameLink sends it as the referral code.
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(LudoApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * The store link carries the game number, campaign as utm_campaign, the coin amount, this
     * device's Android ID as utm_referral and the package name as utm_referral_from.
     * ReferrerReceiver reads the last two back. Any exception while building or sharing is only
     * printed.
     */
    public static void shareGameLink(final Activity activity, int gameNumber, String campaign, int coin) {
        try {
            // The store URL is the deep link carried inside the dynamic link; only campaign is
            // encoded, the other values being numbers or identifiers.
            com.google.firebase.dynamiclinks.DynamicLink link = com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(Uri.parse("https://play.google.com/store/apps/details?id="
                            + LudoApplication.getInstance().getPackageName() + "&game_number=" + gameNumber + "&utm_campaign=" + Uri.encode(campaign)
                            + "&utm_coin=" + coin + "&utm_referral=" + getAndroidId() + "&utm_referral_from=" + LudoApplication.getInstance().getPackageName()))
                    .setDynamicLinkDomain("share-links.example")
                    .setAndroidParameters(new com.google.firebase.dynamiclinks.DynamicLink.AndroidParameters.Builder("app.games.ludogame").build())
                    .buildDynamicLink();

            Uri dynamicLinkUri = link.getUri();
            Log.e("DL", link.getUri().toString());

            // Shorten the long link, then share the short one
            com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLongLink(dynamicLinkUri)
                    .buildShortDynamicLink()
                    .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // When shortening fails nothing is shared; the error is only logged.
                            Log.e("SL COMPLETED", e + "");
                        }
                    })
                    .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.dynamiclinks.ShortDynamicLink>() {
                        @Override
                        public void onSuccess(com.google.firebase.dynamiclinks.ShortDynamicLink shortDynamicLink) {
                            // Only a successful shortening reaches shareGame, with the short link
                            // placed in the message text.
                            shareGame(activity, shortDynamicLink.getShortLink().toString());
                        }
                    })
                    .addOnCompleteListener(activity, new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.dynamiclinks.ShortDynamicLink>() {
                        @Override
                        public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.dynamiclinks.ShortDynamicLink> task) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a send intent with the invitation text; with storage permission it also stores the
     * share_image drawable in MediaStore and attaches it, and any exception on that path falls
     * back to the text-only form.
     */
    private static void shareGame(Activity activity, String shareLink) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        if (AppUtils.hasStoragePermission(activity)) {
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_image);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "Title", null);
                Uri imageUri = Uri.parse(path);

                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_SUBJECT, "LUDO Game");
                intent.putExtra(Intent.EXTRA_TEXT, "I want to play Ludo Game with you!!!\nPlease click the link " +
                        shareLink + " join my game.\n\n I am waiting for you.\n\nBelieve me this is awesome game");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            } catch (Exception e) {
                e.printStackTrace();
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_SUBJECT, "LUDO Game");
                intent.putExtra(Intent.EXTRA_TEXT, "I want to play Ludo Game with you!!!\nPlease click the link " +
                        shareLink + " join my game.\n\n I am waiting for you.\n\nBelieve me this is awesome game");
            }
        }else{
            intent.setType("text/html");
            intent.putExtra(Intent.EXTRA_SUBJECT, "LUDO Game");
            intent.putExtra(Intent.EXTRA_TEXT, "I want to play Ludo Game with you!!!\nPlease click the link " +
                    shareLink + " join my game.\n\n I am waiting for you.\n\nBelieve me this is awesome game");
        }

        activity.startActivity(Intent.createChooser(intent, "Select"));
    }

    private static boolean hasStoragePermission(Activity activity) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }


    public static void showToast(String msg) {
        Toast.makeText(LudoApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Integer is returned as is, other Numbers are truncated (3.9 gives 3), and Strings are parsed
     * as double then cast, so "42.7" gives 42 and "1e3" gives 1000; unparsable text, null and
     * other types give null. A parsed value beyond int range clamps to Integer.MAX_VALUE or
     * MIN_VALUE.
     */
    public static Integer toInteger(Object object) {
        if (object instanceof Integer) {
            return (Integer) object;
        }
        if (object instanceof Number) {
            return ((Number) object).intValue();
        }
        if (object instanceof String) {
            try {
                return (int) Double.parseDouble((String) object);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    public static int rollDice() {
        // nextInt(6) yields 0 to 5, so the roll is 1 to 6 with equal odds.
        return new Random().nextInt(6) + 1;
    }

    /**
     * Linear scan that stops at the first match; an empty array gives false and a null one throws.
     */
    public static boolean contains(int[] arr, int key) {
        boolean contains = false;
        for (int i = 0; i < arr.length; i++) {
            if (key == arr[i]) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    public static int randomCode() {
        // nextInt(900000) yields 0 to 899999, so the code always has six digits, 100000 to 999999.
        return new Random().nextInt(900000) + 100000;
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 is ignored and the image is kept exactly.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bytes);
        return bytes.toByteArray();
    }
}
