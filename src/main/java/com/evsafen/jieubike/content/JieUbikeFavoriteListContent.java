/*
 * Extends the stop list for favorites with three additions. A delete mode turns each icon into a
 * red cancel mark and turns taps into confirm-then-remove. Long-press drag reorders both the
 * stored favorite list and stopList. An empty state offers a button to stop search. After the
 * confirm dialog, removal runs from the interstitial ad's callback when an ad is shown, and
 * directly otherwise. stopList and the list items are kept aligned by position, since removal and
 * swap apply the same index to both.
 */
package com.evsafen.jieubike.content;

import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.evsafen.jieubike.R;
import com.evsafen.jieubike.activity.JieUbikeSearchStopActivity;
import com.evsafen.jieubike.data.JieUbikeFavoriteDAO;
import com.evsafen.jieubike.vo.JieUbikeFaovrite;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUIListItemViewHolder;

/**
 * 最愛站點列表內容
 */
public class JieUbikeFavoriteListContent extends JieUbikeStopListContent {
	
	public boolean isDeleteMode = false;
	
	@Override
	protected void initView(View contentView) {
		super.initView(contentView);
		// Dragging is what makes swapItemViewHolder run, which keeps the stored favorite order in
		// step with the screen.
		enableLongPressDrag(true);
	}

	/**更新UI資料*/
	@Override
	public void update() {
		// Runs after the parent update so the empty-state check sees the stopList the parent left.
		super.update();
		//檢查預設資訊
		checkDefault();
	}

	/**設定廣告列*/
	@Override
	protected void setUpAdItem() {
		//若已載入至少1項目
		if( stopList.size() > 0 ) {
			// If the visible row count came back as 8, then 7 or more stops count as filling the
			// screen and the body banner is used; fewer stops get an in-list ad row instead.
			if( stopList.size() >= activity.getVisibleItemCount(80) - 1 ) {
				//項目超出可視範圍, 則開啟主廣告
				if( activity.bodyBannerAdLayout.getVisibility() != View.VISIBLE )
					activity.enableBodyBannerAd();
				
			} else {
				//項目未超出可視範圍, 則關閉主廣告並加入廣告項目
				activity.disableBodyBannerAd();
				addAdItem();
				
			}
		}
	}
	
	/**
	 * The holder is first cleared of its color filter because holders are reused, and a red tint
	 * left from delete mode would otherwise stay after delete mode is turned off.
	 */
	@Override
	protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
		//重設Icon樣式
		holder.iconImageView.setColorFilter(null);
		
		//設定項目列表
		super.setItemViewHolder(holder, position);
		
		//設定刪除圖示
		if( isDeleteMode ) {
			holder.iconImageView.setImageResource(R.drawable.ic_cancel);
			holder.iconImageView.setColorFilter(JieColor.red);
		}
	}
	
	@Override
	protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
		if( isDeleteMode ) {	//刪除最愛
			final JieUbikeStop stop = (JieUbikeStop)getItem(position); 
			
			JieTips.show("『"+stop.sna+"』\n確定要取消最愛站點嗎?", "取消最愛", JieColor.red, new JieCallback(position){	//取消最愛
				@Override
				public void onComplete(Object callbackObject, JiePassObject passObject) {
					// The row position travels through the callback's pass object rather than the
					// outer parameter, and is forwarded the same way to the ad callback.
					final int position = (Integer)passObject.getObject(0);
					boolean isShow = activity.showInterstitialAd(new JieCallback(position){
						@Override
						public void onComplete(Object callbackObject, JiePassObject passObject) {
							int position = (Integer)passObject.getObject(0);
							cancelFavorite(stop, position);
						}
					});
					
					// A false return means no ad was shown and its callback will not run, so
					// removal happens here instead, once either way.
					if( !isShow )
						cancelFavorite(stop, position);
				}
			});
			
		} else {				//開啟站點詳細資訊
			super.clickItemViewHolder(holder, position);
			
		}
	}
	
	//取消最愛站點
	private void cancelFavorite(JieUbikeStop stop, int position) {
		//建立最愛站點
		JieUbikeFaovrite favorite = new JieUbikeFaovrite(stop);
		
		//移除站點
		stopList.remove(position);
		// The same index is removed from stopList and from the list items so the two stay aligned
		// for later taps and swaps.
		removeItem(position);
		
		//移除最愛站點
		JieUbikeFavoriteDAO.remove(favorite);
		// Rebinding the remaining rows makes the views match the shifted indices.
		refreshAllItems();
		
		//提示使用者
		JieTips.show("已取消最愛站點『"+favorite.sna+"』", JieColor.orange);
		
		//更新預設最愛站點列表的樣式
		checkDefault();
		
		//若已無最愛站點列表, 則重設工具列選單顏色
		if( getItemListSize() == 0)
			activity.updateToolbarMenuColor(2, JieColor.white);
	}
	
	/**更新預設最愛站點列表的樣式*/
	private void checkDefault() {
		// An empty list turns the default description text into a tappable pill button leading to
		// stop search.
		if( stopList.size() == 0 ) {	//若無任何最愛站點
			//清空列表項目
			removeAllItems();
			
			//設定預設處理樣式
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)defaultDescTextView.getLayoutParams();
			// A 92 x 42 dp box with the 21 dp corner radius set below, half the height, gives
			// fully rounded ends.
			layoutParams.width = EvsaFenTools.dpToPx(92);
			layoutParams.height = EvsaFenTools.dpToPx(42);
			layoutParams.setMargins(0, EvsaFenTools.dpToPx(20), 0, 0);
			defaultDescTextView.setLayoutParams(layoutParams);
			defaultDescTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(21), JieColor.accent));
			defaultDescTextView.setTextColor(JieColor.white);
			// setElevation exists only from API 21, so older devices skip the shadow.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
				defaultDescTextView.setElevation(10f);
			
			addClickListener(defaultDescTextView, new JieCallback(){	//加入點擊進入站點搜尋
				@Override
				public void onComplete(Object callbackObject, JiePassObject passObject) {
					// The favorites screen is closed first, so leaving search does not return to
					// it.
					activity.finish();
					openActivity(JieUbikeSearchStopActivity.class);
				}
			});
			
			//更新預設列表的內容
			updateDefaultLayout(R.drawable.ic_favorite, "目前沒有最愛站點", "按此查詢");
			showDefaultLayout();
			
			//開啟廣告列, 並隱藏頁尾
			activity.enableBodyBannerAd(1);
			activity.footerLayout.setVisibility(View.GONE);
			
		} else {
			//若已有至少1個最愛站點, 則隱藏最愛列表的預設頁面
			hideDefaultLayout();
		}
	}
	
	/**開啟/關閉刪除模式
	 * @param isDeleteMode 開啟/關閉刪除模式 
	 * */
	public void enableDeleteMode(boolean isDeleteMode) {
		// Rebinding toggles the cancel icons on every row; leaving delete mode also reloads the
		// list through update.
		this.isDeleteMode = isDeleteMode;
		refreshAllItems();
		
		//若已關閉刪除模式, 則更新列表
		if( !this.isDeleteMode )
			update();
	}
	
	@Override
	protected void swapItemViewHolder(JieUIListItemViewHolder holder1, JieUIListItemViewHolder holder2,
			int position1, int position2) {
		super.swapItemViewHolder(holder1, holder2, position1, position2);
		
		//移動最愛清單索引
		int nowFavoriteIndex = JieUbikeFavoriteDAO.getFavoriteListIndex((JieUbikeStop)getItem(position1));
		int changeFavoriteIndex = JieUbikeFavoriteDAO.getFavoriteListIndex((JieUbikeStop)getItem(position2));
		if( nowFavoriteIndex != -1 && changeFavoriteIndex != -1 )
			JieUbikeFavoriteDAO.swap(nowFavoriteIndex, changeFavoriteIndex);
		
		//移動站點清單索引
		JieArrayListTools.swap(stopList, position1, position2);
	}
}
