/*
 * Foreground service whose worker thread keeps posting EventOnUploadLocation on EventBus; it does
 * no upload itself. It shows the same persistent notification as CheckNewOrderService, on channel
 * "checkOrder" with id 1, from both onCreate and onStart. The loop flag belongs to each instance
 * and is volatile because onDestroy clears it on the main thread while onHandleIntent reads it on
 * the worker thread.
 */
package cn.calsaza.uikit.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import cn.calsaza.hncourierlibrary.function.event.EventOnUploadLocation;
import cn.calsaza.hncourierlibrary.function.util.CommonUtil;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.splash.SplashActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Foreground service that posts EventOnUploadLocation every 100 ms until it is destroyed.
 */
public class UploadLocationService extends IntentService {
    private final String TAG = "UploadLocationService";
    /**
     * Set true only at construction, so posting resumes only in a new service instance.
     */
    private volatile boolean isLoop = true;

    public UploadLocationService() {
        super("UploadLocationService");
    }

    /**
     * Unlike CheckNewOrderService there is no running guard: every call sends a start intent, and
     * later intents stay queued behind the loop that is already running.
     */
    public void startUploadLocation(Context context) {
        Intent intent = new Intent(context, UploadLocationService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        createNotification();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        createNotification();
    }

    @Override
    public void onDestroy() {
        // Cleared before teardown, so the worker loop exits at its next check after the current
        // 100 ms sleep.
        isLoop = false;
        stopForeground(true);
        super.onDestroy();
    }

    private void createNotification() {
        String appName = getString(R.string.app_name);
        String text = "欢迎使用" + appName;
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setComponent(new ComponentName(this, SplashActivity.class));
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent;
        // From S the PendingIntent is immutable only; below S it is also one-shot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, launchIntent
                    , PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, launchIntent
                    , PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = CommonUtil.getAppName(this);
            // Because the channel id is shared with CheckNewOrderService, one user setting for
            // that channel governs both services' notifications.
            NotificationChannel channel = new NotificationChannel("checkOrder", name, NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            notification = new NotificationCompat.Builder(this, "checkOrder")
                    .setContentTitle(appName)
                    .setContentText(text)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.icon)
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon))
                    .build();
        } else {
            notification = new NotificationCompat.Builder(this, "checkOrder")
                    .setContentTitle(appName)
                    .setContentText(text)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.icon)
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon))
                    .build();
        }

        // Id 1 matches CheckNewOrderService, so both services post into the same notification
        // slot.
        startForeground(1, notification);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // isLoop is cleared only in onDestroy, so the loop runs until the service is destroyed,
        // and it keeps running if the sleep is interrupted.
        while (isLoop) {
            // A new event object on each tick; with EventBus's default thread mode, subscribers
            // run on this worker thread.
            EventBus.getDefault().post(new EventOnUploadLocation());

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
