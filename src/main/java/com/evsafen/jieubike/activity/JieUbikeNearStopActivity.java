/*
 * Shows the bike stops near a location passed in by the caller, sorted by distance and refreshed
 * on a timer. initView validates the location and builds the header and list; when the body is
 * ready it creates the status footer and calls getStopList. That method fetches all stops once,
 * and update then filters and sorts them for the list. startUpdate arms the footer timer, whose
 * results go back through update, so the load, update and timer steps repeat until onStop or back
 * press stops the footer. The footer field stays null until the body completes, which is why later
 * steps check it.
 */
package com.evsafen.jieubike.activity;

import com.evsafen.jieubike.R;
import com.evsafen.jieubike.content.JieUbikeNearStopHeaderContent;
import com.evsafen.jieubike.content.JieUbikeStopListContent;
import com.evsafen.jieubike.data.JieUbikeStopDAO;
import com.evsafen.jieubike.util.JieUbikeUpdateTimerStatusFooter;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.activity.JieUIHotelSiteActivity;
import com.evsafen.ui.activity.JieUINearbyActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

public class JieUbikeNearStopActivity extends JieUIActivity {

    private JieUbikeUpdateTimerStatusFooter ubikeUpdateTimerStatusFooter = null;
    private JieLocation nearLocation = null;

    private JieUbikeNearStopHeaderContent stopHeaderContent = null;
    private JieUbikeStopListContent stopListContent = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        getSupportActionBar().setTitle("附近站點");

        // Slot 0 of the pass object must hold the centre location; without it the screen closes at
        // once and none of the contents are built.
        nearLocation = (JieLocation) passObject.getObject(0);
        if (nearLocation != null) {
            // The header area is made 120 dp taller, converted to pixels, than the base height so
            // that the near-stop header fits.
            int pxPadding = EvsaFenTools.dpToPx(120);
            int headerContentHeight = getHeaderContentHeight() + pxPadding;
            updateHeaderContentHeight(headerContentHeight);

            stopHeaderContent = new JieUbikeNearStopHeaderContent();
            stopHeaderContent.nearLocation = nearLocation;
            addHeaderContent(stopHeaderContent);

            stopListContent = new JieUbikeStopListContent();
            stopListContent.nearLocation = nearLocation;
            addBodyContent(stopListContent);

            // The footer needs the finished body, so it is created only here, and the first fetch
            // starts after it exists.
            addBodyContentCompleteCallback(new JieCallback() {
                @Override
                public void onComplete(Object obj, JiePassObject passObject) {
                    ubikeUpdateTimerStatusFooter = new JieUbikeUpdateTimerStatusFooter(JieUbikeNearStopActivity.this);
                    getStopList();
                }
            });
        } else {
            this.finish();
        }
    }

    /**
     * The footer shows a loading message, then the full stop list is fetched asynchronously. The
     * first stop's updateTime stands for the whole list. An empty result skips the list update but
     * still starts the timer, so later ticks can fill it.
     */
    private void getStopList() {
        ubikeUpdateTimerStatusFooter.descTextView.setText("");
        ubikeUpdateTimerStatusFooter.valueTextView.setText("正在載入站點資訊中...");
        JieUbikeStopDAO.getStopList(new JieCallback() {
            @Override
            public void onComplete(Object obj, JiePassObject passObject) {
                ArrayList<JieUbikeStop> stopList = (ArrayList<JieUbikeStop>) obj;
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
     * Keeps only the stops that getNearStopList returns for the centre point. Each kept stop is
     * copied and given its distance to that point, then the list is ordered by its "distance" key.
     * For example, stops at 300 m and 80 m come out as 80 m first. The distance is written on the
     * copy, not on the element of the fetched list.
     */
    private void update(ArrayList<JieUbikeStop> stopList) {
        ArrayList<JieUbikeStop> nearStopList = JieUbikeStopDAO.getNearStopList(new JieLocation(nearLocation.lat,nearLocation.lng), stopList);
        ArrayList<JieUbikeStop> newStopList = new ArrayList<>();
        for (JieUbikeStop stop: nearStopList) {
            JieUbikeStop newStop = stop.copy();
            newStop.distance = JieLocationTools.getDistanceBetween(nearLocation.lat, nearLocation.lng, newStop.lat, newStop.lng);
            newStopList.add(newStop);
        }

        stopListContent.stopList = JieArrayListTools.orderByKeyList("distance", newStopList);
        stopListContent.update();

        // Re-arms the timer after each refresh once the footer exists, so updates keep cycling.
        if (ubikeUpdateTimerStatusFooter != null) {
            startUpdate();
        }
    }

    @Override
    protected void addToolbarMenu() {
        super.addToolbarMenu();
        addToolbarMenu("站點地圖",R.drawable.ic_map);
        addToolbarMenu("導航/街景與周邊服務",R.drawable.ic_near_me);
    }

    /**
     * Menu items are matched by their title text, so these strings must equal the ones added in
     * addToolbarMenu.
     */
    @Override
    protected void clickToolbarMenu(int position) {
        super.clickToolbarMenu(position);
        String title = getMenuTitle(position);
        if(title.equals("站點地圖")){
            openActivity(JieUbikeMapActivity.class, nearLocation);
        }else if(title.equals("導航/街景與周邊服務")){
            openActivity(JieUINearbyActivity.class, nearLocation);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on return only if the footer exists and its isOnResume flag is set.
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

        // With no stops listed, the ad may show its top media; once stops are listed, media is
        // turned off.
        if (stopListContent.stopList.size() == 0) {
            bannerAdViewHolder.enableTopMedia();
        } else {
            bannerAdViewHolder.disableMedia();
        }
    }

    @Override
    public void openHotelSiteActivity(JieLocation location) {
        openActivity(JieUIHotelSiteActivity.class, nearLocation);
    }

}
