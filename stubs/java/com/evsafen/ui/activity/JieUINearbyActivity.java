// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.activity;

import android.widget.TextView;

import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieLocation;

/** Plain stand-in for the navigation, street view and nearby services: shows the place it was opened with. */
public class JieUINearbyActivity extends JieUIActivity {

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
        JieLocation location = (JieLocation) passObject.getObject(0);
        TextView textView = new TextView(this);
        textView.setPadding(40, 40, 40, 40);
        textView.setText(location.name + "\n" + location.lat + ", " + location.lng);
        addBodyContent(new JieUIContent() {
            @Override
            protected android.view.View createContentView() {
                return textView;
            }
        });
    }
}
