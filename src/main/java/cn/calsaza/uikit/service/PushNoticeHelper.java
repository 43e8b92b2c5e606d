/*
 * Plays an order alert sound with a matching vibration, using one static MediaPlayer and Vibrator
 * shared by all callers. startNoticeService first releases any alert still playing, reads the
 * repeat count from app configs, then picks a raw sound by OrderMusic key. closePlayNotice
 * releases both and also clears the order detail that CheckNewOrderService stores.
 */
package cn.calsaza.uikit.service;

import static cn.calsaza.uikit.model.OrderMusic.NEW_FEN_PEI_ORDER;
import static cn.calsaza.uikit.model.OrderMusic.NEW_FEN_PEI_ORDER_SHOP;
import static cn.calsaza.uikit.model.OrderMusic.PAO_TUI_DAI_QIANG;
import static cn.calsaza.uikit.model.OrderMusic.PEI_SONG_ORDER_CANCEL;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import cn.calsaza.hncourierlibrary.function.util.AccountUtils;
import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.hncourierlibrary.function.util.Logger;
import cn.calsaza.uikit.R;

public class PushNoticeHelper {
    public static final String TAG = "PushNoticeHelper";
    private static Vibrator vibrator;
    private static MediaPlayer mediaPlayer;
    private static int playerLoopCount;
    private static int noticeCount;

    // 关闭播放器
    public static void closePlayNotice(Context context) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(false);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }

        playerLoopCount = 0;
        AccountUtils.clearOrderDetail(context);
    }

    // 开始播放
    public static void startNoticeService(Context context, String orderMusic) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(false);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }

        // Sets both how many times the sound plays and how many vibration pulses are built; it is
        // read again on each alert.
        noticeCount = AppInfoUtils.getAppConfigs(context).getCourierNoticeCount();
        playerLoopCount = 0;
        mediaPlayer = MediaPlayer.create(context, musicResource(orderMusic));
        int duration = mediaPlayer.getDuration();
        if (NEW_FEN_PEI_ORDER.equals(orderMusic) || NEW_FEN_PEI_ORDER_SHOP.equals(orderMusic) || PAO_TUI_DAI_QIANG.equals(orderMusic)) {
            // 新订单通知, 按配置次数重复播放
            mediaPlayer.setLooping(false);
            // Example with noticeCount 3: completions 1 and 2 restart playback, and completion 3
            // resets the counter and stops, giving three plays; with 0 or 1 the sound plays once.
            mediaPlayer.setOnCompletionListener(mp -> {
                playerLoopCount++;
                Logger.i(TAG + " playerLoopCount=" + playerLoopCount);
                if (playerLoopCount < noticeCount) {
                    mediaPlayer.start();
                } else {
                    playerLoopCount = 0;
                    mediaPlayer.stop();
                }
            });

            mediaPlayer.start();
        } else if (PEI_SONG_ORDER_CANCEL.equals(orderMusic)) {
            // 配送订单取消通知
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
        }

        // 震动提醒
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Sounds shorter than 1000 ms get 2000 ms pulses; longer ones get their length minus 1000
        // ms, so a 3000 ms sound gives 2000 ms pulses.
        duration = duration < 1000 ? 2000 : duration - 1000;
        // Even slots are 1000 ms off and odd slots vibrate for duration. Example with noticeCount
        // 2 and duration 2000: [1000, 2000, 1000, 2000].
        long[] pattern = new long[noticeCount * 2];
        for (int i = 0; i < (noticeCount * 2); i++) {
            if (i == 0) {
                // 先延迟1秒钟震动
                pattern[0] = 1000;
            } else if (i % 2 == 0) {
                // 静默时间, 延迟1秒钟震动
                pattern[i] = 1000;
            } else {
                // 震动时长按铃声时长计算
                pattern[i] = duration;
            }
        }
        // -1 表示不重复
        vibrator.vibrate(pattern, -1);
    }

    /**
     * Returns -1 for any key without a sound, WAI_MAI_DAI_QIANG included.
     */
    private static int musicResource(String orderMusic) {
        if (NEW_FEN_PEI_ORDER.equals(orderMusic)) {
            return R.raw.newfenpeiorder;
        } else if (NEW_FEN_PEI_ORDER_SHOP.equals(orderMusic)) {
            return R.raw.newfenpeiordershop;
        } else if (PEI_SONG_ORDER_CANCEL.equals(orderMusic)) {
            return R.raw.peisongordercancel;
        } else if (PAO_TUI_DAI_QIANG.equals(orderMusic)) {
            return R.raw.paotuidaiqiang;
        }
        return -1;
    }
}
