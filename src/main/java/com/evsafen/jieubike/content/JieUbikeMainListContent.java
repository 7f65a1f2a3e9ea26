/*
 * Main page list with three fixed rows. A row's position indexes three parallel arrays for its
 * title, icon and target screen. When the default city is JieUbikeCityDAO.TAIWAN, a click opens
 * the city picker and passes the position along. Otherwise the click opens the row's own screen
 * directly.
 */
package com.evsafen.jieubike.content;

import android.view.View;

import com.evsafen.jieubike.R;
import com.evsafen.jieubike.activity.JieUbikeCityActivity;
import com.evsafen.jieubike.activity.JieUbikeFavoriteActivity;
import com.evsafen.jieubike.activity.JieUbikeMapActivity;
import com.evsafen.jieubike.activity.JieUbikeSearchStopActivity;
import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;

/**
 * 主頁面列表內容：站點搜尋、最愛站點、站點地圖，位置即JieUbikeCityListContent的模式。
 */
public class JieUbikeMainListContent extends JieUIListContent {

	/**
	 * All three arrays must keep the same length and order, because a single position indexes each
	 * of them.
	 */
	private static final String[] titleArray = {"站點搜尋", "最愛站點", "站點地圖"};
	private static final int[] iconArray = {R.drawable.ic_search, R.drawable.ic_favorite, R.drawable.ic_map};
	private static final Class<?>[] activityArray = {JieUbikeSearchStopActivity.class, JieUbikeFavoriteActivity.class, JieUbikeMapActivity.class};

	@Override
	protected void initView(View contentView) {
		super.initView(contentView);
		// Only the titles become list items. Icons are looked up by position each time a row is
		// bound.
		addAllItems(JieArrayListTools.arrayToList(titleArray));
	}

	@Override
	protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
		holder.iconImageView.setImageResource(iconArray[position]);
		holder.titleTextView.setText(titleArray[position]);
		holder.descTextView.setVisibility(View.GONE);
	}

	@Override
	protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
		//若為全台用戶, 先選擇縣市
		if( JieUbikeCityDAO.defaultCity.equals(JieUbikeCityDAO.TAIWAN) )
			openActivity(JieUbikeCityActivity.class, position);
		else
			openActivity(activityArray[position]);
	}
}
