/*
 * Base for started services that run background tasks with notifications. Subclasses call
 * taskStarted before each task and taskFinished when it ends; a shared count stops the service
 * once it falls to zero. Progress shows as an ongoing notification with id 0 and a finished result
 * as a tappable one with id 1, both on the low-importance channel created in onCreate.
 */
package app.games.ludogame.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import app.games.ludogame.R;

public abstract class BaseTaskService extends Service {

    private static final String TAG = "MyBaseTaskService";
    private static final String CHANNEL_ID = "uploads";

    /**
     * Number of running tasks; only changeTaskCount writes it.
     */
    private int taskCount = 0;

    /**
     * From API 26 a notification shows only on a channel, so the service's channel is created
     * once here; creating an existing one changes nothing.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void taskStarted() {
        changeTaskCount(1);
    }

    public void taskFinished() {
        changeTaskCount(-1);
    }

    /**
     * synchronized so concurrent calls on one instance update the count one at a time; stopSelf
     * runs at zero or below, so a taskFinished without a matching start also stops the service.
     */
    private synchronized void changeTaskCount(int delta) {
        Log.d(TAG, "changeNumberOfTasks:" + taskCount + ":" + delta);
        taskCount += delta;

        if (taskCount <= 0) {
            // No more tasks are running, stop the service.
            Log.d(TAG, "stopping");
            stopSelf();
        }
    }

    protected void showProgressNotification(String caption, long completed, long total) {
        // 512 of 2048 bytes gives 25; an unknown total of 0 shows 0 instead of dividing by zero.
        // The product is computed in long, so large byte counts do not overflow before the
        // division.
        int percentComplete = (total > 0) ? (int) (100 * completed / total) : 0;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_file_upload_black_24dp)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(caption)
                .setProgress(100, percentComplete, false)
                .setOngoing(true)
                .setAutoCancel(false);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Reusing id 0 makes each progress update replace the same notification rather than add
        // one.
        manager.notify(0, builder.build());
    }

    protected void showResultNotification(String caption, Intent intent, boolean success) {
        // FLAG_UPDATE_CURRENT with request code 0 makes each new result replace the extras of the
        // previous pending intent. From API 31 the mutability must be given.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int icon = success ? R.drawable.ic_check_black_24dp : R.drawable.ic_error_outline_black_24dp;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(caption)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Id 1 differs from the progress id, so the result stays when progress is cancelled, and a
        // newer result replaces the older one.
        manager.notify(1, builder.build());
    }

    protected void cancelProgressNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes only the progress notification posted with id 0.
        manager.cancel(0);
    }
}
