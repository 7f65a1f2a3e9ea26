/*
 * Shows the stops near a search location on a map. initMap centers the map at zoom 20 and then
 * fires initMapComplete, so that callback must be set first. updateMarkers filters stopList by
 * distance from currentSearchLocation, redraws the stop markers and a search marker, and arms a
 * footer button. That button takes the map center as the new search location, disables itself, and
 * after a one-second delay zooms to 16 and calls updateMarkers again. Tapping the search marker
 * leads to nearby services; tapping a stop marker leads to stop details.
 */
package com.evsafen.jieubike.content;

import com.google.android.gms.maps.model.Marker;
import com.evsafen.jieubike.R;
import com.evsafen.jieubike.activity.JieUbikeStopDetailActivity;
import com.evsafen.jieubike.data.JieUbikeStopDAO;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.activity.JieUINearbyActivity;
import com.evsafen.ui.content.JieUIMapContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIStatusFooter;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

/**
 * YouBike 站點地圖內容
 */
public class JieUbikeMapContent extends JieUIMapContent {

	/**
	 * Starts as the very object userLocation refers to, so addSearchMarker's icon, color and name
	 * writes land on that shared object until startSearch replaces this reference.
	 */
	public JieLocation currentSearchLocation = JieLocationTools.userLocation;
    
    public JieUIStatusFooter nearStopMapStatusFooter = null;
    public JieCallback initMapComplete = null;
    
    public ArrayList<JieUbikeStop> stopList = new ArrayList<JieUbikeStop>();
    
    //初始化
    @Override
    public void initMap() {
		moveTo(currentSearchLocation, 20, false);
		// Called without a null check, so it must be assigned before the map finishes
		// initializing.
		initMapComplete.onComplete();
	}

	/**根據目前搜尋位置更新地圖標記*/
    public void updateMarkers() {
		// Only the first call creates the footer and zooms to 16; later calls come from
		// startSearch, which has already moved the camera.
		if( nearStopMapStatusFooter == null ) {
			nearStopMapStatusFooter = new JieUIStatusFooter(activity);
			moveTo(currentSearchLocation, 16, true);
		}
		
		//計算附近的站點
		final ArrayList<JieUbikeStop> searchStopList = JieUbikeStopDAO.getNearStopList(currentSearchLocation, stopList);
		
		//若計算完成後無任何標記, 則提示使用者
        if( searchStopList.size() == 0 ) {
        	JieTips.show("目前搜尋區域附近沒有站點", JieColor.orange);
			
        } else {
        	JieTips.show("目前搜尋區域附近有"+searchStopList.size()+"個站點", JieColor.green);
			
        }
    	
        //移除標記
    	removeAllMarkers();
    	
    	//加入附近站點標記
		for(JieUbikeStop stop : searchStopList) {
			String valueText = "可借："+stop.sbi+"/可停："+stop.bemp;
			// Both counts at -1 mark a stop whose availability has not loaded yet.
			if( stop.sbi == -1 && stop.bemp == -1 )
				valueText = "載入中...";
			
			addMarker(JieResource.getBitmapFromResource(stop.getMarkerDrawableResourseId(), 45, 45),
					stop.sna, valueText, new JieLocation(stop.lat, stop.lng), stop);
		}
		
		//加入搜尋位置標記
		addSearchMarker();
		
		//開啟搜尋功能
		enableSearchButton();
	}
    
	/**加入搜尋標記*/
    private void addSearchMarker() {
    	currentSearchLocation.iconResource = R.drawable.ic_search;
    	currentSearchLocation.color = JieColor.accent;
    	currentSearchLocation.name = "目前搜尋位置";
		addMarker(currentSearchLocation);
	}
    
    /**開啟搜尋按鈕*/
    private void enableSearchButton() {
        nearStopMapStatusFooter.descTextView.setText("以目前地圖位置為中心搜尋");
        nearStopMapStatusFooter.valueTextView.setText("   搜尋附近站點   ");
        nearStopMapStatusFooter.enableValueButton(new JieCallback(){  //加入點擊進入搜尋附近站點

        	@Override
        	public void onComplete(Object callbackObject, JiePassObject passObject) {
        		startSearch();
        	}
        });
	}

	/**開始搜尋*/
	private void startSearch() {
		//取目前位置為搜尋位置
		currentSearchLocation = getCenterLocation();
    	moveTo(currentSearchLocation, 20, true);
		
		//關閉搜尋按鈕
		nearStopMapStatusFooter.descTextView.setText("");
		nearStopMapStatusFooter.valueTextView.setText("正在搜尋附近站點中...");
		// Disabling stops repeated searches during the delay; updateMarkers re-enables the button
		// through enableSearchButton.
		nearStopMapStatusFooter.disableValueButton();
		
		//顯示讀取圖示
		activity.showLoading();
		
        //延遲更新地圖
		JieDelayCall.delay(1f, new JieCallback(){
			@Override
			public void onComplete(Object callbackObject, JiePassObject passObject) {
				activity.closeLoading();
				moveTo(currentSearchLocation, 16, true);
				updateMarkers();
			}
		});
	}

	@Override
	public void clickMarker(final Marker marker) {
		// Only the search marker carries a JieLocation tag, so every other marker is cast to
		// JieUbikeStop.
		if( marker.getTag() instanceof JieLocation ) {
			JieTips.show(((JieLocation)marker.getTag()).name, "導航/街景與周邊服務", JieColor.accent, new JieCallback(){
				@Override
				public void onComplete(Object callbackObject, JiePassObject passObject) {
					clickInfoWindow(marker);
				}
			});
			
		} else {
			final JieUbikeStop stop = (JieUbikeStop)marker.getTag();
			JieTips.show(stop.sna, "站點詳細資訊", JieColor.accent, new JieCallback(){
				@Override
				public void onComplete(Object callbackObject, JiePassObject passObject) {
					activity.openActivity(JieUbikeStopDetailActivity.class, stop);
				}
			});
			
		}
	}
	
	@Override
	public void clickInfoWindow(Marker marker) {
		if( marker.getTag() instanceof JieLocation ) {
			openActivity(JieUINearbyActivity.class, marker.getTag());
			
		} else {
			activity.openActivity(JieUbikeStopDetailActivity.class, marker.getTag());
		
		}
	    
		activity.showInterstitialAd();
	}

}
