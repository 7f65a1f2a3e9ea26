/*
 * Shows the user's favorite bike stops and keeps them refreshed on a timer. After the body content
 * is attached, a status footer is created and the full stop list is fetched. The list returned by
 * JieUbikeFavoriteDAO.updateFavoriteStopList for those stops becomes favoriteListContent.stopList,
 * and update then re-arms the footer's timer. This fetch, update and restart loop runs until
 * onStop, onBackPressed or delete mode stops the timer. The footer field stays null until the
 * body-content callback runs, so the lifecycle hooks check it before use.
 */
package com.evsafen.jieubike.activity;

import android.view.Gravity;
import android.view.View;

import com.evsafen.jieubike.R;
import com.evsafen.jieubike.content.JieUbikeFavoriteListContent;
import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.jieubike.data.JieUbikeFavoriteDAO;
import com.evsafen.jieubike.data.JieUbikeStopDAO;
import com.evsafen.jieubike.util.JieUbikeUpdateTimerStatusFooter;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.util.JieViewTips;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

import java.util.ArrayList;

public class JieUbikeFavoriteActivity extends JieUIActivity {

    /**
     * JieUbikeUpdateTimerStatusFooter物件。
     */
    private JieUbikeUpdateTimerStatusFooter ubikeUpdateTimerStatusFooter = null;

    /**
     * JieUbikeFavoriteListContent物件。
     */
    private JieUbikeFavoriteListContent favoriteListContent = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        //插頁廣告。
        loadInterstitialAd();

        //更新Toolbar標題。
        getSupportActionBar().setTitle("最愛站點");

        //若為全台用戶。
        if(JieUbikeCityDAO.defaultCity.equals(JieUbikeCityDAO.TAIWAN)) {

            //更新Toolbar標題副標題。
            getSupportActionBar().setSubtitle(JieUbikeCityDAO.getCityLabel(JieUbikeCityDAO.currentCity));
        }

        //初始化favoriteListContent物件。
        favoriteListContent = new JieUbikeFavoriteListContent();
        // The footer is not created here. It is created in the completion callback below, and
        // getStopList is called only after that, because getStopList writes straight into the
        // footer's text views.
        addBodyContent(favoriteListContent);

        //Body Add Content Complete。
        addBodyContentCompleteCallback(new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject callbackObject) {

                //初始化ubikeUpdateTimerStatusFooter物件。
                ubikeUpdateTimerStatusFooter = new JieUbikeUpdateTimerStatusFooter(JieUbikeFavoriteActivity.this);

                //取得最愛站點清單。
                getStopList();
            }
        });
    }

    /**
     * 取得最愛站點清單。
     */
    private void getStopList() {

        //顯示ubikeUpdateTimerStatusFooter loading。
        ubikeUpdateTimerStatusFooter.descTextView.setText("");
        ubikeUpdateTimerStatusFooter.valueTextView.setText("正在載入站點資訊中...");

        //取得UBike站點資料。
        JieUbikeStopDAO.getStopList(new JieCallback() {
            // Only a non-empty list sets the last-update time, taken from the first stop, and
            // refreshes the favorites. On an empty list the content keeps what it showed before,
            // and only the timer is started.
            @Override
            public void onComplete(Object object, JiePassObject callbackObject) {

                //取得站點清單。
                ArrayList<JieUbikeStop> stopList = (ArrayList<JieUbikeStop>) object;

                //若站點清單大於0。
                if(stopList.size() > 0) {

                    //更新Footer最後更新時間。
                    ubikeUpdateTimerStatusFooter.updateLastUpdateTime(stopList.get(0).updateTime);

                    //更新最愛站點。
                    update(stopList);
                }

                //開始自動更新。
                startUpdate();
            }
        });
    }

    /**
     * 開始自動更新。
     */
    private void startUpdate() {

        //啟動定時更新。
        ubikeUpdateTimerStatusFooter.startTimer(new JieResponse() {
            // Each timer result goes through update, which replaces favoriteListContent.stopList,
            // refreshes the list and calls startUpdate again. So every successful refresh
            // schedules the next one.
            @Override
            public void onSuccess(Object object, JiePassObject responseObject) {

                //取得站點清單，並更新最愛站點。
                update((ArrayList<JieUbikeStop>) object);
            }

            // A failure shows the retry layout. Unlike onSuccess, this handler does not call
            // startUpdate.
            @Override
            public void onFailure(String errorMessage, JiePassObject responseObject) {

                //顯示錯誤提示。
                favoriteListContent.showErrorDefaultLayout("動態載入失敗", "請按下方按鍵重試");
            }
        });
    }

    /**
     * 更新最愛站點。
     * @param stopList 站點清單。
     */
    private void update(ArrayList<JieUbikeStop> stopList) {

        //取得最愛站點清單。
        favoriteListContent.stopList = JieUbikeFavoriteDAO.updateFavoriteStopList(stopList);

        //更新最愛站點清單內容。
        favoriteListContent.update();

        //若ubikeUpdateTimerStatusFooter不為Null。
        if(ubikeUpdateTimerStatusFooter != null) {

            //開始自動更新。
            startUpdate();
        }
    }

    /**
     * Both items are added after whatever super.addToolbarMenu adds. clickToolbarMenu handles
     * index 1 as sorting and index 2 as delete, and changeDeleteMode recolors index 2.
     */
    @Override
    protected void addToolbarMenu() {
        super.addToolbarMenu();

        //排序最愛站點，取消最愛站點選單。
        addToolbarMenu("排序最愛站點", R.drawable.ic_up_down_arrows);
        addToolbarMenu("取消最愛站點", R.drawable.ic_delete);
    }

    /**
     * Entering delete mode hides footerLayout, tints the delete icon and stops the timer, so timed
     * updates cannot replace favoriteListContent.stopList while stops are being picked. Leaving it
     * restores the layout and the white icon, then calls getStopList to reload the favorites and
     * restart the timer.
     */
    @Override
    protected void clickToolbarMenu(int menuIndex) {
        super.clickToolbarMenu(menuIndex);

        // Index 1 only shows a hint, because sorting is done by long-press dragging. Index 2
        // toggles delete mode only while at least one favorite exists; otherwise an orange tip is
        // shown.
        switch (menuIndex) {

            //排序最愛站點
            case 1:

                //顯示提示
                JieViewTips.show(JieViewTips.getDefaultTipsViewHolder(R.drawable.ic_touch_app, "排序最愛站點", "長按上下拖拉即可排序站點"), Gravity.CENTER);
                break;

            //取消最愛站點
            case 2:

                //若favoriteListContent不為Null。
                if(favoriteListContent != null) {

                    //若最愛站點數量大於0。
                    if(favoriteListContent.stopList.size() > 0) {

                        //切換刪除最愛站點模式。
                        changeDeleteMode();
                    }
                    else {

                        //顯示提示訊息。
                        JieTips.show("目前沒有最愛站點", JieColor.orange);
                    }
                }
                break;
        }
    }

    /**
     * 切換刪除最愛站點模式。
     */
    private void changeDeleteMode() {

        //若目前為刪除最愛站點模式。
        if(favoriteListContent.isDeleteMode) {

            //顯示底部廣告。
            footerLayout.setVisibility(View.VISIBLE);

            //停用刪除最愛站點模式。
            favoriteListContent.enableDeleteMode(false);

            //更新Toolbar選單顏色。
            updateToolbarMenuColor(2, JieColor.white);

            //更新最愛站點。
            getStopList();
        }
        else {

            //顯示提示訊息。
            JieTips.show("請選擇您要取消的最愛站點", JieColor.orange);

            //隱藏底部廣告。
            footerLayout.setVisibility(View.GONE);

            //啟用刪除最愛站點模式。
            favoriteListContent.enableDeleteMode(true);

            //更新Toolbar選單顏色。
            updateToolbarMenuColor(2, JieColor.primaryDark);

            //停止自動更新。
            ubikeUpdateTimerStatusFooter.stop();
        }
    }

    /**
     * When there are no favorites, the banner is switched to its top-media layout.
     */
    @Override
    protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder nativeAdViewHolder) {
        super.setBodyBannerAdViewHolder(nativeAdViewHolder);

        //若最愛站點數量為0。
        if(favoriteListContent.stopList.size() == 0) {

            //啟用banner置頂。
            nativeAdViewHolder.enableTopMedia();
        }
    }

    /**
     * Reloads only after the body-content callback has created the footer and the footer's
     * isOnResume flag is true.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //若ubikeUpdateTimerStatusFooter不為Null，且isOnResume為true。
        if(ubikeUpdateTimerStatusFooter != null && ubikeUpdateTimerStatusFooter.isOnResume) {

            //取得最愛站點清單。
            getStopList();
        }
    }

    /**
     * onStop and onBackPressed both stop the timer. The null check covers leaving before the
     * footer exists.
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
