/*
 * Lets the user search bike stops in the current city, with a status footer that refreshes them on
 * a timer. The search box stays hidden until the first fetch from getStopList returns. The latest
 * full list is cached in stopList. update filters that cache by the current query, or by
 * getNearStopList when the query is empty, and pushes the result to the list content. Query
 * changes call update on the cache with no new fetch. Timer results also go through update, which
 * re-arms the timer, until onStop or back press stops the footer.
 */
package com.evsafen.jieubike.activity;

import android.view.View;

import com.evsafen.jieubike.content.JieUbikeStopListContent;
import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.jieubike.data.JieUbikeStopDAO;
import com.evsafen.jieubike.util.JieUbikeUpdateTimerStatusFooter;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.activity.JieUISearchActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

import java.util.ArrayList;

public class JieUbikeSearchStopActivity extends JieUISearchActivity {

    private JieUbikeUpdateTimerStatusFooter ubikeUpdateTimerStatusFooter = null;
    private JieUbikeStopListContent stopListContent = null;
    /**
     * Starts as an empty list so that update and the query callbacks never see null before the
     * first fetch.
     */
    private ArrayList<JieUbikeStop> stopList = new ArrayList<>();

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        getSupportActionBar().setTitle("站點搜尋");
        // The city subtitle is shown only when the default city is the TAIWAN constant.
        if (JieUbikeCityDAO.defaultCity.equals(JieUbikeCityDAO.TAIWAN)) {
            getSupportActionBar().setSubtitle(JieUbikeCityDAO.getCityLabel(JieUbikeCityDAO.currentCity));
        }

        searchView.setQueryHint("請輸入租借站或路名關鍵字");
        // Hidden until the first fetch completes, so no query can be typed against the still-empty
        // cache.
        searchView.setVisibility(View.GONE);

        stopListContent = new JieUbikeStopListContent();
        addBodyContent(stopListContent);

        addBodyContentCompleteCallback(new JieCallback() {
            @Override
            public void onComplete(Object obj, JiePassObject passObject) {
                ubikeUpdateTimerStatusFooter = new JieUbikeUpdateTimerStatusFooter(JieUbikeSearchStopActivity.this);
                getStopList();
            }
        });

    }

    private void getStopList() {
        ubikeUpdateTimerStatusFooter.descTextView.setText("");
        ubikeUpdateTimerStatusFooter.valueTextView.setText("正在載入站點資訊中...");
        // On completion the search box is shown with a fade-in and the fetched list replaces the
        // cache. If the list is non-empty, its first stop's updateTime sets the footer time. The
        // timer starts even when the list is empty.
        JieUbikeStopDAO.getStopList(new JieCallback() {
            @Override
            public void onComplete(Object obj, JiePassObject passObject) {
                searchView.setVisibility(View.VISIBLE);
                JieAnimation.fadeIn(searchView);
                stopList = (ArrayList<JieUbikeStop>) obj;
                if (stopList.size() > 0) {
                    ubikeUpdateTimerStatusFooter.updateLastUpdateTime(stopList.get(0).updateTime);
                    update(stopList);
                }
                startUpdate();
            }
        });
    }

    private void startUpdate() {
        ubikeUpdateTimerStatusFooter.startTimer(new JieResponse() {
            @Override
            public void onSuccess(Object obj, JiePassObject passObject) {
                update((ArrayList<JieUbikeStop>) obj);
            }

            @Override
            public void onFailure(String error, JiePassObject passObject) {
                stopListContent.showErrorDefaultLayout("動態載入失敗", "請按下方按鍵重試");
            }
        });
    }

    /**
     * The cache is replaced first so that later query changes filter the newest data. An empty
     * query shows getNearStopList's selection; any other text goes to getQueryStopList, so typing
     * "station" and then clearing the box switches back to the near list.
     */
    private void update(ArrayList<JieUbikeStop> stopList) {
        this.stopList = stopList;
        if (searchView.getQuery().toString().equals("")) {
            stopListContent.stopList = JieUbikeStopDAO.getNearStopList(stopList);
        } else {
            stopListContent.stopList = JieUbikeStopDAO.getQueryStopList(searchView.getQuery().toString(), stopList);
        }
        stopListContent.update();

        // The footer is null until the body completes; once it exists, every refresh, including
        // each query keystroke, re-arms the timer.
        if (ubikeUpdateTimerStatusFooter != null) {
            startUpdate();
        }
    }

    /**
     * Re-filters the cached list on each keystroke without a network fetch.
     */
    @Override
    protected void onQueryTextChange(String query) {
        update(stopList);
    }

    @Override
    protected void onQueryTextSubmit(String query) {
        update(stopList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return, data is fetched again only after the footer exists and reports isOnResume.
        if (ubikeUpdateTimerStatusFooter != null && ubikeUpdateTimerStatusFooter.isOnResume) {
            getStopList();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ubikeUpdateTimerStatusFooter != null) {
            ubikeUpdateTimerStatusFooter.stop();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (ubikeUpdateTimerStatusFooter != null) {
            ubikeUpdateTimerStatusFooter.stop();
        }
    }

    @Override
    protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder bannerAdViewHolder) {
        super.setBodyBannerAdViewHolder(bannerAdViewHolder);

        // An empty result list lets the ad show top media; a non-empty one disables media.
        if (stopListContent.stopList.size() == 0) {
            bannerAdViewHolder.enableTopMedia();
        } else {
            bannerAdViewHolder.disableMedia();
        }
    }

}
