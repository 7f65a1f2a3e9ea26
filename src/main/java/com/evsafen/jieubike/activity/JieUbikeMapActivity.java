/*
 * Shows bike stops as map markers around a search location and refreshes them on the footer timer.
 * The location is the first passed object, or the user's current location when none is passed.
 * Once the map reports it is initialized, a status footer is created whose loading override shows
 * it and hides the map's near-stop footer. getStopList then fetches stops after a half-second
 * delay and feeds them to update, which redraws the markers and re-arms the timer. The status
 * footer shows while loading or after a failure, and the near-stop footer shows once stops are
 * displayed.
 */
package com.evsafen.jieubike.activity;

import android.view.View;

import com.evsafen.jieubike.content.JieUbikeMapContent;
import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.jieubike.data.JieUbikeStopDAO;
import com.evsafen.jieubike.util.JieUbikeUpdateTimerStatusFooter;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

public class JieUbikeMapActivity extends JieUIActivity {

    /**
     * JieUbikeMapContent物件。
     */
    private JieUbikeMapContent mapContent = null;

    /**
     * JieUbikeUpdateTimerStatusFooter物件。
     */
    public JieUbikeUpdateTimerStatusFooter ubikeUpdateTimerStatusFooter = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        //插頁廣告。
        loadInterstitialAd();

        //更新Toolbar標題。
        getSupportActionBar().setTitle("站點地圖");

        //若為全台用戶。
        if(JieUbikeCityDAO.defaultCity.equals(JieUbikeCityDAO.TAIWAN)) {

            //更新Toolbar標題副標題。
            getSupportActionBar().setSubtitle(JieUbikeCityDAO.getCityLabel(JieUbikeCityDAO.currentCity));
        }

        //初始化mapContent物件。
        mapContent = new JieUbikeMapContent();

        //若傳入參數有JieLocation物件。
        if(passObject.contains(0)) {

            //更新目前查詢地點。
            mapContent.currentSearchLocation = (JieLocation) passObject.getObject(0);
        }
        else {

            //更新目前查詢地點。
            mapContent.currentSearchLocation = JieLocationTools.userLocation;
        }

        //Body Add Content。
        addBodyContent(mapContent);

        //載入地圖完成。
        mapContent.initMapComplete = new JieCallback() {
            // The footer exists only after this map callback runs. Before that
            // ubikeUpdateTimerStatusFooter is null, so getStopList cannot be called, and the
            // lifecycle hooks check for null.
            @Override
            public void onComplete(Object object, JiePassObject callbackObject) {

                //初始化ubikeUpdateTimerStatusFooter物件。
                ubikeUpdateTimerStatusFooter = new JieUbikeUpdateTimerStatusFooter(JieUbikeMapActivity.this) {

                    @Override
                    public void loading() {
                        // The base loading runs first, then this override swaps which footer is
                        // visible.
                        super.loading();

                        //顯示自動更新Footer。
                        ubikeUpdateTimerStatusFooter.statusFooterLayout.setVisibility(View.VISIBLE);

                        //若mapContent.nearStopMapStatusFooter不為Null。
                        if(mapContent.nearStopMapStatusFooter != null) {

                            //隱藏互動式清單。
                            mapContent.nearStopMapStatusFooter.statusFooterLayout.setVisibility(View.GONE);
                        }
                    }
                };
                //取得站點清單。
                getStopList();
            }
        };

        //啟用Body Banner。
        enableBodyBannerAd();
    }

    /**
     * 取得站點清單。
     */
    public void getStopList() {

        //顯示讀取圖示。
        showLoading();

        //顯示ubikeUpdateTimerStatusFooter loading。
        ubikeUpdateTimerStatusFooter.descTextView.setText("");
        // This showLoading is closed in the non-empty fetch branch and in both timer handlers. An
        // empty fetch leaves the indicator up until the timer responds.
        ubikeUpdateTimerStatusFooter.valueTextView.setText("正在載入站點資訊中...");

        //延遲0.5秒呼叫。
        JieDelayCall.delay(0.5, new JieCallback() {
            // The fetch starts half a second after the loading indicator appears.
            @Override
            public void onComplete(Object object, JiePassObject callbackObject) {

                //取得UBike站點資料。
                JieUbikeStopDAO.getStopList(new JieCallback() {
                    // Only a non-empty list closes the indicator, sets the last-update time from
                    // the first stop and updates the markers. The timer is started in either case.
                    @Override
                    public void onComplete(Object object, JiePassObject callbackObject) {

                        //取得站點清單。
                        ArrayList<JieUbikeStop> stopList = (ArrayList<JieUbikeStop>) object;

                        //若站點清單大於0。
                        if(stopList.size() > 0) {

                            //隱藏讀取圖示。
                            closeLoading();

                            //更新Footer最後更新時間。
                            ubikeUpdateTimerStatusFooter.updateLastUpdateTime(stopList.get(0).updateTime);

                            //更新站點。
                            update(stopList);
                        }

                        //開始自動更新。
                        startUpdate();
                    }
                });
            }
        });
    }

    /**
     * 開始自動更新。
     */
    private void startUpdate() {

        //啟動定時更新。
        ubikeUpdateTimerStatusFooter.startTimer(new JieResponse() {
            // A successful result goes through update. It hides the status footer, shows the
            // near-stop footer, replaces mapContent.stopList, redraws the markers and calls
            // startUpdate again, so each success schedules the next refresh.
            @Override
            public void onSuccess(Object object, JiePassObject responseObject) {

                //隱藏讀取圖示。
                closeLoading();

                //取得站點清單，並更新站點清單。
                update((ArrayList<JieUbikeStop>) object);
            }

            // A failure keeps the existing markers and shows the status footer in place of the
            // near-stop footer. This handler does not call startUpdate.
            @Override
            public void onFailure(String errorMessage, JiePassObject responseObject) {

                //隱藏讀取圖示。
                closeLoading();

                //顯示自動更新Footer。
                ubikeUpdateTimerStatusFooter.statusFooterLayout.setVisibility(View.VISIBLE);

                //若mapContent.nearStopMapStatusFooter不為Null。
                if(mapContent.nearStopMapStatusFooter != null) {

                    //隱藏互動式清單。
                    mapContent.nearStopMapStatusFooter.statusFooterLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 更新站點。
     * @param stopList 站點清單。
     */
    private void update(ArrayList<JieUbikeStop> stopList) {

        //隱藏自動更新Footer。
        ubikeUpdateTimerStatusFooter.statusFooterLayout.setVisibility(View.GONE);

        //若mapContent.nearStopMapStatusFooter不為Null。
        if(mapContent.nearStopMapStatusFooter != null) {

            //顯示互動式清單。
            mapContent.nearStopMapStatusFooter.statusFooterLayout.setVisibility(View.VISIBLE);
        }

        //更新全部站點。
        mapContent.stopList = stopList;

        //更新地圖標記。
        mapContent.updateMarkers();

        //若ubikeUpdateTimerStatusFooter不為Null。
        if(ubikeUpdateTimerStatusFooter != null) {

            //開始自動更新。
            startUpdate();
        }
    }

    /**
     * Reloads only after the map callback has created the footer and the footer's isOnResume flag
     * is true.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //若ubikeUpdateTimerStatusFooter不為Null，且isOnResume為true。
        if(ubikeUpdateTimerStatusFooter != null && ubikeUpdateTimerStatusFooter.isOnResume) {

            //取得站點清單。
            getStopList();
        }
    }

    /**
     * onStop and onBackPressed both stop the timer. The null check covers leaving before the map
     * has finished initializing.
     */
    @Override
    protected void onStop() {
        super.onStop();

        //若ubikeUpdateTimerStatusFooter不為Null。
        if(ubikeUpdateTimerStatusFooter != null) {

            //停止自動更新。
            ubikeUpdateTimerStatusFooter.stop();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        //若ubikeUpdateTimerStatusFooter不為Null。
        if(ubikeUpdateTimerStatusFooter != null) {

            //停止自動更新。
            ubikeUpdateTimerStatusFooter.stop();
        }
    }
}
