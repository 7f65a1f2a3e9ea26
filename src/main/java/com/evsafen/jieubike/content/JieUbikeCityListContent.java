/*
 * Lists the city labels with row styling chosen by mode. A tap stores the matching entry of
 * JieUbikeCityDAO.cityArray as the shared currentCity, opens the screen for the current mode and
 * finishes this activity. mode must be set before rows are bound and tapped, and cityArray must
 * run parallel to cityLabelArray, because the same position indexes both.
 */
package com.evsafen.jieubike.content;

import android.view.View;

import com.evsafen.jieubike.R;
import com.evsafen.jieubike.activity.JieUbikeFavoriteActivity;
import com.evsafen.jieubike.activity.JieUbikeMapActivity;
import com.evsafen.jieubike.activity.JieUbikeSearchStopActivity;
import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.view.JieUIListItemViewHolder;

/**
 * 縣市列表內容
 */
public class JieUbikeCityListContent extends JieUIListContent {

	/**
	 * Only 0, 1 and 2 are handled; any other value leaves the icon tint and value text unset, and
	 * a tap opens nothing but still finishes the activity.
	 */
	public int mode = 0;	//0:查詢站點, 1:最愛站點, 2:地圖

	@Override
	protected void initView(View contentView) {
		super.initView(contentView);
		addAllItems(JieArrayListTools.arrayToList(JieUbikeCityDAO.cityLabelArray));
	}
	
	@Override
	protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
		holder.iconImageView.setImageResource(R.drawable.ic_place);
		// The row position indexes cityLabelArray directly, so the list items must be exactly that
		// array in order, as added in initView.
		holder.titleTextView.setText(JieUbikeCityDAO.cityLabelArray[position]);
		holder.descTextView.setVisibility(View.GONE);
		
		switch(mode) {
			case 0:	//查詢站點
				holder.iconImageView.setColorFilter(JieColor.yellowDark);
				holder.valueTextView.setText("站點搜尋");
				break;
			case 1: //最愛站點
				holder.iconImageView.setColorFilter(JieColor.red);
				holder.valueTextView.setText("最愛站點");
				break;
			case 2: //地圖
				holder.iconImageView.setColorFilter(JieColor.green);
				holder.valueTextView.setText("站點地圖");
				break;
		}
		
		holder.setValueTextViewBackgroundColor(JieColor.cyan);
	}
	
	@Override
	protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
		//設定目前縣市
		JieUbikeCityDAO.currentCity = JieUbikeCityDAO.cityArray[position];
		
		//依模式開啟對應頁面
		switch(mode) {
			// The target screen reads the city set just above, so currentCity has to be written
			// before any of these activities opens.
			case 0:	//查詢站點
				openActivity(JieUbikeSearchStopActivity.class);
				break;
			case 1: //最愛站點
				openActivity(JieUbikeFavoriteActivity.class);
				break;
			case 2: //地圖
				openActivity(JieUbikeMapActivity.class);
				break;
		}
		
		//關閉此Activity
		activity.finish();
	}

}
