/*
 * Shows the city picker. It sets the toolbar title, then adds one city list content as the body
 * and copies the mode from pass-object slot 0 into it when that slot is present.
 */
package com.evsafen.jieubike.activity;

import com.evsafen.jieubike.content.JieUbikeCityListContent;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.util.JiePassObject;

/**
 * 選擇縣市頁面，模式由傳入參數0決定。
 */
public class JieUbikeCityActivity extends JieUIActivity {

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        //更新Toolbar標題。
        getSupportActionBar().setTitle("選擇縣市");

        //初始化cityListContent物件。
        JieUbikeCityListContent cityListContent = new JieUbikeCityListContent();
        // Without slot 0 the content's mode field keeps whatever value it was initialized with.
        if(passObject.contains(0)) {
            cityListContent.mode = (Integer) passObject.getObject(0);
        }
        addBodyContent(cityListContent);
    }
}
