/*
 * Shows one stop's bike and parking counts. After initView binds the views, the caller sets stop,
 * can call updating to dim both counts while data loads, and then calls update. update restores
 * full opacity and animates the numbers, or shows dashes when both counts are -1.
 */
package com.evsafen.jieubike.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsafen.jieubike.R;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTextCounter;

/**
 * YouBike 站點詳細資料內容
 */
public class JieUbikeStopDetailContent extends JieUIContent {

	private ImageView titleImageView = null;
	private ImageView bikeImageView = null;
    private TextView bikeTextView = null;
    private TextView parkTextView = null;
    
    public JieUbikeStop stop = null;

    @Override
	protected int getContentViewSource() {
		return R.layout.jie_ubike_layout_stop_detail;
	}

    @Override
	protected void initView(View contentView) {
		titleImageView = contentView.findViewById(R.id.titleImageView);
		titleImageView.setColorFilter(JieColor.accent);
		
		bikeImageView = contentView.findViewById(R.id.bikeImageView);
		bikeImageView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(5), JieColor.orange));
		
		bikeTextView = contentView.findViewById(R.id.bikeTextView);
		parkTextView = contentView.findViewById(R.id.parkTextView);
    }

    /**顯示更新資料中訊息*/
    public void updating() {
    	JieAnimation.alphaTo(bikeTextView, 0.5f);
    	JieAnimation.alphaTo(parkTextView, 0.5f);
    }
    
    /**更新資料*/
    public void update() {
    	// Both counts at -1 mean no data; dashes are shown and the dimmed opacity from updating is
    	// left as it is.
    	if( stop.sbi == -1 && stop.bemp == -1 ) {
    		bikeTextView.setText("-");
    		parkTextView.setText("-");
    	} else {
    		JieAnimation.alphaTo(bikeTextView, 1f);
        	JieAnimation.alphaTo(parkTextView, 1f);
    		
        	update(bikeTextView, stop.sbi);
            update(parkTextView, stop.bemp);
    	}
    }
    
    //執行更新資料顯示
    private void update(TextView textView, int count) {
        // Counts of 20 or more pass speed 10 to the counter and smaller counts pass 20, for
        // example 25 gives 10 and 5 gives 20.
        int speed = count>=20 ? 10 : 20;
        
        JieTextCounter jieTextCounter = new JieTextCounter();
        jieTextCounter.count(textView, count, "", "", speed);
    }
}
