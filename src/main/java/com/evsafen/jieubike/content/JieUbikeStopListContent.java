/*
 * Shows stopList as list rows and opens a stop's detail page, passing that stop, when its row is
 * tapped. The rows are built from stopList only in update, so update has to run again after the
 * list changes; each row shows the stop's status icon, name, address with distance, and its bike
 * and dock counts.
 */
package com.evsafen.jieubike.content;

import com.evsafen.jieubike.activity.JieUbikeStopDetailActivity;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;
import java.util.Locale;

/**
 * YouBike 站點列表內容
 */
public class JieUbikeStopListContent extends JieUIListContent {

	public ArrayList<JieUbikeStop> stopList = new ArrayList<JieUbikeStop>();

	/**
	 * The place the page measured the stops' distances from (the near-stop page sets it); the
	 * list itself only shows them.
	 */
	public JieLocation nearLocation = null;

	/**更新UI資料*/
	public void update() {
		removeAllItems();
		addAllItems(stopList);
		hideDefaultLayout();
		setUpAdItem();
	}

	/**設定廣告列*/
	protected void setUpAdItem() {
		if( stopList.size() > 0 )
			addAdItem();
	}

	@Override
	protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
		JieUbikeStop stop = (JieUbikeStop)getItem(position);
		holder.iconImageView.setImageResource(stop.getMarkerDrawableResourseId());
		holder.titleTextView.setText(stop.sna);
		// The distance gets two decimals, so 1.234 shows as "1.23公里".
		holder.descTextView.setText(stop.ar + "\n" + String.format(Locale.TAIWAN, "%.2f公里", stop.distance));

		// Both counts at -1 are JieUbikeStop's defaults, meaning the counts have not loaded yet.
		if( stop.sbi == -1 && stop.bemp == -1 )
			holder.valueTextView.setText("載入中...");
		else
			holder.valueTextView.setText("可借 "+stop.sbi+"\n可停 "+stop.bemp);
		holder.setValueTextViewBackgroundColor(JieColor.cyan);
	}

	@Override
	protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
		//開啟站點詳細資訊
		openActivity(JieUbikeStopDetailActivity.class, getItem(position));
	}
}
