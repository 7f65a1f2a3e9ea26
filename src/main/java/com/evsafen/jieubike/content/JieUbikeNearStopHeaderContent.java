/*
 * Builds the header in code. It shows the place name in large text, then an accent-coloured 附近住宿
 * line that opens the hotel page for that same location when clicked.
 */
package com.evsafen.jieubike.content;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieLocation;

/**
 * 附近站點Header內容：查詢地點，與其附近住宿。
 */
public class JieUbikeNearStopHeaderContent extends JieUIContent {

	/**
	 * Must be set before the view is built, because initView reads its name and the click passes
	 * it on.
	 */
	public JieLocation nearLocation = null;

	@Override
	protected void initView(View contentView) {
		// The content view is cast to LinearLayout, so any other layout type would throw here.
		LinearLayout layout = (LinearLayout)contentView;
		layout.setPadding(40, 20, 40, 20);

		TextView nameTextView = new TextView(activity);
		nameTextView.setTextSize(20);
		nameTextView.setText(nearLocation.name);
		layout.addView(nameTextView);

		TextView hotelTextView = new TextView(activity);
		hotelTextView.setText("附近住宿");
		hotelTextView.setTextColor(JieColor.accent);
		layout.addView(hotelTextView);
		addClickListener(hotelTextView, new JieCallback(){	//開啟附近住宿
			@Override
			public void onComplete(Object callbackObject, JiePassObject passObject) {
				activity.openHotelSiteActivity(nearLocation);
			}
		});
	}
}
