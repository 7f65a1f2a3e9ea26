/*
 * A status footer that counts down once a second on a main-thread handler. At zero it reloads the
 * stop list through JieUbikeStopDAO and hands the list, or the failure, to the response given to
 * startTimer. A failed reload turns the value text into a retry button that reloads directly.
 * stop() cancels the countdown and sets isOnResume, which also makes late results be ignored until
 * the next startTimer clears the flag. Restarting the countdown after a success is left to the
 * caller's handler.
 */
package com.evsafen.jieubike.util;

import android.os.Handler;
import android.os.Looper;

import com.evsafen.jieubike.data.JieUbikeStopDAO;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.view.JieUIStatusFooter;

import java.util.ArrayList;

/**
 * 站點自動更新Footer：顯示最後更新時間並倒數，倒數結束時重新載入目前城市的站點。
 */
public class JieUbikeUpdateTimerStatusFooter extends JieUIStatusFooter {

    /**
     * 倒數秒數。
     */
    public static final int UPDATE_SECONDS = 30;

    /**
     * true once stop() has ended the countdown: the page reloads when it is resumed.
     */
    public boolean isOnResume = false;

    /**
     * Bound to the main looper, so each tick runs on the UI thread and may change the footer's
     * views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced on every startTimer call. A reload reports to whichever response is current when
     * its result arrives.
     */
    private JieResponse response = null;
    private int seconds = 0;

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // The count is decremented before it is shown. Starting from 31 the first text is
            // 30秒後更新, and 30 one-second ticks later it reaches 0 and reloads.
            seconds--;
            if (seconds > 0) {
                valueTextView.setText(seconds + "秒後更新");
                handler.postDelayed(this, 1000);
            } else {
                update();
            }
        }
    };

    public JieUbikeUpdateTimerStatusFooter(JieUIActivity activity) {
        super(activity);
    }

    /**
     * 更新最後更新時間。
     */
    public void updateLastUpdateTime(String updateTime) {
        descTextView.setText("更新時間 " + updateTime);
    }

    /**
     * 開始倒數，一次只有一個倒數；倒數結束時的新站點清單或失敗交給response。
     */
    public void startTimer(JieResponse response) {
        this.response = response;
        isOnResume = false;
        // Removing any pending tick keeps a single countdown chain. A second chain would decrement
        // too and reload early.
        handler.removeCallbacks(countdown);
        // One above UPDATE_SECONDS because the immediate run() below decrements before it displays
        // anything.
        seconds = UPDATE_SECONDS + 1;
        countdown.run();
    }

    /**
     * 顯示載入中。
     */
    public void loading() {
        // The value button stays disabled while a reload is pending; only a failure re-enables it,
        // as retry.
        disableValueButton();
        descTextView.setText("");
        valueTextView.setText("正在載入站點資訊中...");
    }

    /**
     * 停止倒數，頁面回到前景時重新載入。
     */
    public void stop() {
        handler.removeCallbacks(countdown);
        isOnResume = true;
    }

    private void update() {
        loading();
        JieUbikeStopDAO.updateStopList(new JieResponse() {
            // A result that arrives after stop() is dropped: the page reloads on resume.
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                if (!isOnResume) {
                    ArrayList<JieUbikeStop> stopList = (ArrayList<JieUbikeStop>) object;
                    // An empty list leaves the previous update time on screen, since there is no
                    // first entry to read one from.
                    if (stopList.size() > 0) {
                        updateLastUpdateTime(stopList.get(0).updateTime);
                    }
                    response.onSuccess(object);
                }
            }

            @Override
            public void onFailure(String error, JiePassObject passObject) {
                if (!isOnResume) {
                    valueTextView.setText("重試");
                    // Retry calls update() directly and skips the countdown. Its success still
                    // reaches response, whose handler may restart the timer.
                    enableValueButton(new JieCallback() {
                        @Override
                        public void onComplete(Object object, JiePassObject callbackObject) {
                            update();
                        }
                    });
                    response.onFailure(error);
                }
            }
        });
    }
}
