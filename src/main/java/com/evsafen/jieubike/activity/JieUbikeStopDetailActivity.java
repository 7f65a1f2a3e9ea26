/*
 * Shows one stop, passed in slot 0, and keeps its counts current. Once the body content is added,
 * a completion callback builds the timer footer, shows the stop's update time, draws the content
 * once and starts the countdown. Each successful reload swaps in the stop with the same sno from
 * the new list, redraws the content and re-arms the countdown. The footer's loading hook tells the
 * content it is updating. The toolbar's extra entry toggles the stop in JieUbikeFavoriteDAO. The
 * countdown stops in onStop and restarts on resume only when stop() was what ended it.
 */
package com.evsafen.jieubike.activity;

import com.evsafen.jieubike.R;
import com.evsafen.jieubike.content.JieUbikeStopDetailContent;
import com.evsafen.jieubike.data.JieUbikeFavoriteDAO;
import com.evsafen.jieubike.util.JieUbikeUpdateTimerStatusFooter;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTips;

import java.util.ArrayList;

/**
 * 站點詳細資訊頁面：開啟時傳入JieUbikeStop，由Footer定時更新其數量。
 */
public class JieUbikeStopDetailActivity extends JieUIActivity {

    private JieUbikeUpdateTimerStatusFooter ubikeUpdateTimerStatusFooter = null;
    private JieUbikeStopDetailContent stopDetailContent = null;
    private JieUbikeStop stop = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        // Slot 0 must hold a non-null JieUbikeStop, because the cast and the title just below
        // depend on it.
        stop = (JieUbikeStop) passObject.getObject(0);

        //更新Toolbar標題。
        getSupportActionBar().setTitle(stop.sna);

        //初始化stopDetailContent物件。
        stopDetailContent = new JieUbikeStopDetailContent();
        stopDetailContent.stop = stop;
        addBodyContent(stopDetailContent);

        //Body Add Content Complete。
        addBodyContentCompleteCallback(new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject callbackObject) {

                //初始化ubikeUpdateTimerStatusFooter物件，載入中時淡化數量。
                ubikeUpdateTimerStatusFooter = new JieUbikeUpdateTimerStatusFooter(JieUbikeStopDetailActivity.this) {
                    @Override
                    public void loading() {
                        super.loading();
                        stopDetailContent.updating();
                    }
                };
                // The passed stop's own update time stays on screen until the first reload
                // replaces it.
                ubikeUpdateTimerStatusFooter.updateLastUpdateTime(stop.updateTime);
                stopDetailContent.update();
                startUpdate();
            }
        });
    }

    /**
     * 開始自動更新：新清單中同一站點代號的站點取代目前站點。
     */
    private void startUpdate() {
        ubikeUpdateTimerStatusFooter.startTimer(new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject responseObject) {
                // Every entry is checked. If several entries share the sno, the last one wins. If
                // none matches, the old stop is kept and simply redrawn.
                for (JieUbikeStop newStop : (ArrayList<JieUbikeStop>) object) {
                    if (newStop.sno.equals(stop.sno)) {
                        stop = newStop;
                    }
                }
                stopDetailContent.stop = stop;
                stopDetailContent.update();
                // Each success re-arms the countdown for the next reload. A failure starts no
                // countdown here; the footer's retry button reloads instead, and a success from it
                // comes back to this handler.
                startUpdate();
            }

            @Override
            public void onFailure(String errorMessage, JiePassObject responseObject) {
                JieTips.show("動態載入失敗，請按下方按鍵重試", JieColor.orange);
            }
        });
    }

    @Override
    protected void addToolbarMenu() {
        super.addToolbarMenu();

        //加入/取消最愛站點選單。
        addToolbarMenu("最愛站點", R.drawable.ic_favorite);
    }

    @Override
    protected void clickToolbarMenu(int menuIndex) {
        super.clickToolbarMenu(menuIndex);
        // Index 1 is handled as the favourite entry added in addToolbarMenu; any other index only
        // goes to the base class.
        if (menuIndex == 1) {
            if (JieUbikeFavoriteDAO.contains(stop)) {
                JieUbikeFavoriteDAO.remove(stop);
                JieTips.show("已取消最愛站點『" + stop.sna + "』", JieColor.orange);
            } else {
                JieUbikeFavoriteDAO.insert(stop);
                JieTips.show("已加入最愛站點『" + stop.sna + "』", JieColor.green);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The footer exists only after the body-complete callback has run. isOnResume is true only
        // after stop() ended the countdown, so a resume before that starts nothing extra.
        if (ubikeUpdateTimerStatusFooter != null && ubikeUpdateTimerStatusFooter.isOnResume) {
            startUpdate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ubikeUpdateTimerStatusFooter != null) {
            // stop() also marks the footer, so a reload result that arrives while the page is
            // stopped is ignored.
            ubikeUpdateTimerStatusFooter.stop();
        }
    }
}
