/*
 * Started service that uploads one file per upload intent to Firebase Storage and reports the
 * outcome. onStartCommand passes the file URI to uploadFile, which counts a task, shows progress
 * while bytes move, then fetches the stored object's download URL. Success and failure both end in
 * a local broadcast, a result notification that opens LoginActivity, and taskFinished, so the base
 * class stops the service after the last upload. The filter from createIntentFilter also matches
 * the REFERRAL_FOUND broadcast from ReferrerReceiver.
 */
package app.games.ludogame.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import app.games.ludogame.LudoApplication;
import app.games.ludogame.R;
import app.games.ludogame.activity.LoginActivity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

public class MyUploadService extends BaseTaskService {
    private static final String TAG = "MyUploadService";
    /**
     * Only intents with this action start an upload; other actions start nothing and leave the
     * task count unchanged.
     */
    private static final String ACTION_UPLOAD = "action_upload";
    private static final String EXTRA_FILE_URI = "extra_file_uri";
    /**
     * Extra keys are shared by the broadcast and the LoginActivity intent, so receivers of either
     * read the same keys.
     */
    private static final String EXTRA_DOWNLOAD_URL = "extra_download_url";
    private static final String UPLOAD_COMPLETED = "upload_completed";
    private static final String UPLOAD_ERROR = "upload_error";

    private StorageReference storageRef;

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize Storage
        storageRef = FirebaseStorage.getInstance().getReference();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand:" + intent + ":" + startId);
        if (ACTION_UPLOAD.equals(intent.getAction())) {
            Uri fileUri = intent.getParcelableExtra(EXTRA_FILE_URI);
            uploadFile(fileUri);
        }
        // If the process is killed before the service stops itself, the system restarts it and
        // delivers the same intent again, which starts the upload over.
        return START_REDELIVER_INTENT;
    }

    /**
     * fileUri must be non-null; a null one throws at the first log line, before any task is
     * counted.
     */
    private void uploadFile(final Uri fileUri) {
        final String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        Log.d(TAG, "uploadFromUri:src:" + fileUri.toString());
        taskStarted();
        // Totals of 0 show an empty bar until the first progress event arrives.
        showProgressNotification(getString(R.string.progress_uploading), 0, 0);

        // The file is stored under the device's Android ID
        final StorageReference uploadRef = storageRef.child(androidId);
        Log.d(TAG, "uploadFromUri:dst:" + uploadRef.getPath());

        // Upload file to Firebase Storage
        uploadRef.putFile(fileUri)
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // Report upload progress
                        showProgressNotification(getString(R.string.progress_uploading),
                                        taskSnapshot.getBytesTransferred(),
                                        taskSnapshot.getTotalByteCount());
                    }
                })
                .continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                    @Override
                    public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                        // Rethrowing the upload's own exception fails the chained task, so the
                        // failure listener receives it and no download URL is requested.
                        if (!task.isSuccessful()) {
                            throw task.getException();
                        }

                        // Upload succeeded
                        Log.d(TAG, "uploadFromUri: upload success");

                        // Get the public download URL
                        return uploadRef.getDownloadUrl();
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri downloadUri) {
                        Log.d(TAG, "uploadFromUri: getDownloadUri success");

                        // The broadcast and notification come before taskFinished, so the service
                        // stops only after both are posted.
                        broadcastResult(downloadUri, fileUri);
                        showUploadResult(downloadUri, fileUri);
                        taskFinished();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        // Upload failed
                        Log.w(TAG, "uploadFromUri:onFailure", exception);

                        // A null download URL is what marks failure in both helpers.
                        broadcastResult(null, fileUri);
                        showUploadResult(null, fileUri);
                        taskFinished();
                    }
                });
    }

    /**
     * Broadcast finished upload (success or failure).
     */
    private boolean broadcastResult(Uri downloadUrl, Uri uri) {
        // Returns whether any local receiver was registered for the action.
        boolean success = downloadUrl != null;

        String action = success ? UPLOAD_COMPLETED : UPLOAD_ERROR;

        Intent broadcast = new Intent(action)
                .putExtra(EXTRA_DOWNLOAD_URL, downloadUrl)
                .putExtra(EXTRA_FILE_URI, uri);
        return LocalBroadcastManager.getInstance(LudoApplication.getInstance())
                .sendBroadcast(broadcast);
    }

    /**
     * Show a notification for a finished upload.
     */
    private void showUploadResult(Uri downloadUrl, Uri uri) {
        // Clearing the progress notification first leaves only the result showing.
        cancelProgressNotification();

        boolean success = downloadUrl != null;

        // Make Intent to LoginActivity
        Intent intent = new Intent(this, LoginActivity.class)
                .putExtra(EXTRA_DOWNLOAD_URL, downloadUrl)
                .putExtra(EXTRA_FILE_URI, uri)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The intent's flags make a tap reuse an existing LoginActivity at the top of the task
        // instead of stacking a new one, and the extras reach it there.
        showResultNotification(getString(success ? R.string.upload_success : R.string.upload_failure), intent, success);
    }

    /**
     * Local receivers register with this filter through LocalBroadcastManager to hear both upload
     * outcomes and the referral broadcast.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPLOAD_COMPLETED);
        filter.addAction(UPLOAD_ERROR);
        filter.addAction("REFERRAL_FOUND");
        return filter;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }
}
