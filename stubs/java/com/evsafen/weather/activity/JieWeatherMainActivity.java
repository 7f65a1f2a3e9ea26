// Plain stand-in for the maker's weather service (not served by any registry, no weather data
// here): the main page's header shows the city whose weather it is asked for.
package com.evsafen.weather.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;

public class JieWeatherMainActivity extends JieUIActivity {

    public JieWeatherContent weatherContent = null;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        updateHeaderContentHeight(EvsaFenTools.dpToPx(72));
        weatherContent = new JieWeatherContent();
        addHeaderContent(weatherContent);
    }

    public static class JieWeatherContent extends JieUIContent {

        public String defaultCity = "臺北市";
        public TextView cityTextView = null;

        @Override
        protected void initView(View contentView) {
            cityTextView = new TextView(activity);
            cityTextView.setTextSize(24);
            cityTextView.setPadding(40, 20, 40, 20);
            ((LinearLayout) contentView).addView(cityTextView);
        }

        public void updateWeather() {
            cityTextView.setText(defaultCity);
        }
    }
}
