/*
 * Foreground service that polls the server for a new order about every five seconds on the
 * IntentService worker thread. Each pass reads the logged-in courier id, fires an asynchronous
 * getNewOrder request and sleeps. The response callback stores the raw order detail and, for a new
 * order with a positive count, posts an EventOnCheckNewOrder carrying the sound key for that order
 * type. Static isRunning blocks a second start, static isLoop drives the poll loop, and static
 * lastOrderUrl suppresses repeat alerts for one order across service instances in the process.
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
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cn.calsaza.hncourierlibrary.function.util.AccountUtils;
import cn.calsaza.hncourierlibrary.function.util.CommonUtil;
import cn.calsaza.hncourierlibrary.function.util.Logger;
import cn.calsaza.hncourierlibrary.nativeui.server.HNClientFactory;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EventOnCheckNewOrder;
import cn.calsaza.uikit.model.OrderInfo;
import cn.calsaza.uikit.model.OrderMusic;
import cn.calsaza.uikit.ui.splash.SplashActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckNewOrderService extends IntentService {
    private final String TAG = "CheckNewOrderService";
    private HNClientFactory postClientFactory;
    /**
     * Cleared at the top of each pass and set again only after a full five-second wait, so an
     * interrupted sleep ends the polling.
     */
    private static boolean isLoop = true;
    /**
     * Set by startCheckNewOrder and cleared in onDestroy; while it is true, further start calls
     * are ignored.
     */
    private static boolean isRunning = false;
    public static String lastOrderUrl = "";

    public CheckNewOrderService() {
        super("CheckNewOrderService");

        // Built once per service instance and reused for every poll.
        postClientFactory = new HNClientFactory();
    }

    /**
     * On O and later the start goes through startForegroundService, which obliges the service to
     * call startForeground promptly; createNotification in onCreate does that.
     */
    public void startCheckNewOrder(Context context) {
        if (isRunning) {
            return;
        }

        isRunning = true;
        Intent intent = new Intent(context, CheckNewOrderService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate and onStart both post the notification; with the same id 1, the second call
        // updates it rather than adding another.
        createNotification();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        createNotification();
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();

        // Clearing the flag lets the next startCheckNewOrder start a fresh service.
        isRunning = false;
    }

    private void createNotification() {
        String appName = getString(R.string.app_name);
        String text = "欢迎使用" + appName;
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setComponent(new ComponentName(this, SplashActivity.class));
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent;
        // From S a PendingIntent must declare mutability; below S the intent is also one-shot, so
        // there a tap works only once.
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
            // Channel "checkOrder" has high importance but no sound, so the persistent
            // notification stays silent; UploadLocationService creates the same channel and also
            // uses id 1.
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
            // Before O there are no channels, so the priority is set on the notification itself.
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

        startForeground(1, notification);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        while (isLoop) {
            // Example: a pass clears the flag and sends the request; then waitQueryOrder sleeps
            // 5000 ms and sets the flag back to true, which starts the next pass.
            isLoop = false;

            int courierId = AccountUtils.getAccountUserId(this.getApplicationContext());
            if (courierId == -1) {
                // 未登录，等待后重新查询
                waitQueryOrder();
                // No request is sent; isLoop was already restored by the wait.
                continue;
            }
            Logger.i(TAG + ", 查询订单中");
            // enqueue returns at once, so the sleep below starts without waiting for the reply,
            // and a slow reply can land during a later pass.
            Call<JsonObject> callOrder = postClientFactory.getNewOrder(courierId);
            callOrder.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (!response.isSuccessful()) {
                        Log.e(TAG, "get new order failed, error:" + new Error(response.message()).toString());
                        return;
                    }

                    JsonObject result = response.body();
                    Log.e(TAG, "result=" + result.toString());
                    // Any state other than 100 counts as a failed query, and nothing is stored or
                    // posted.
                    if (result.get("state").getAsInt() != 100) {
                        Log.e(TAG, "get new order failed, error:" + new Error(response.message()).toString());
                        return;
                    }

                    JsonElement info = result.get("info");
                    // The raw info is saved before the check, so an "error" text also replaces the
                    // stored detail; only an object is an order.
                    AccountUtils.setOrderDetail(getApplicationContext(), info.toString());
                    if (info.isJsonObject()) {
                        OrderInfo orderInfo = new Gson().fromJson(info, OrderInfo.class);
                        handleNotice(orderInfo);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Log.e(TAG, "get new order failed, error:" + new Error(t).toString());
                }
            });
            waitQueryOrder();
        }
    }

    private void waitQueryOrder() {
        try {
            Thread.sleep(5000);
            isLoop = true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty url is never treated as a repeat, so it alerts every time. Example: two replies
     * with url "u1" give one alert; a third with "u2" alerts again and replaces lastOrderUrl.
     */
    private void handleNotice(OrderInfo info) {
        if (info == null) {
            return;
        }

        String url = info.getUrl();
        int count = info.getCount();
        Logger.i(TAG + ", orderCount=" + count + " url=" + url + " lastOrderUrl=" + lastOrderUrl);
        if (count <= 0) {
            return;
        }

        // 同一订单不重复通知
        if (!TextUtils.isEmpty(url) && url.equals(lastOrderUrl)) {
            return;
        }

        // lastOrderUrl changes only for the three handled types; any other type posts nothing and
        // keeps the previous url.
        if (info.getType() == OrderInfo.OrderType.waimai) {
            lastOrderUrl = url;
            EventBus.getDefault().post(new EventOnCheckNewOrder(OrderMusic.NEW_FEN_PEI_ORDER, info));
        } else if (info.getType() == OrderInfo.OrderType.paotui) {
            lastOrderUrl = url;
            EventBus.getDefault().post(new EventOnCheckNewOrder(OrderMusic.PAO_TUI_DAI_QIANG, info));
        } else if (info.getType() == OrderInfo.OrderType.shop) {
            lastOrderUrl = url;
            EventBus.getDefault().post(new EventOnCheckNewOrder(OrderMusic.NEW_FEN_PEI_ORDER_SHOP, info));
        }
    }
}
