// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieLocation;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A page: header, body and footer areas that hold contents, a toolbar whose items are counted
 * from 1 (0 is the bar's back button), a loading indicator and a floating button. Copies of the
 * objects given to openActivity reach the new page's createView and initView as its pass object.
 */
public class JieUIActivity extends Activity {

    /** The page in front, for dialogs. */
    public static JieUIActivity current = null;

    private static final String PASS_KEY = "JiePassObject";
    private static final HashMap<Integer, Object[]> passObjects = new HashMap<>();
    private static int lastPassKey = 0;
    private static final Gson gson = new Gson();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<String> menuTitles = new ArrayList<>();
    private final ArrayList<Integer> menuIcons = new ArrayList<>();
    private final ArrayList<Integer> menuColors = new ArrayList<>();

    protected LinearLayout rootLayout;
    private LinearLayout headerLayout;
    private LinearLayout bodyLayout;
    public LinearLayout footerLayout;
    public FrameLayout bodyBannerAdLayout;
    private ProgressBar loadingView;
    private Button floatingActionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        addToolbarMenu();
        Object[] objects = passObjects.get(getIntent().getIntExtra(PASS_KEY, -1));
        createView(new JiePassObject(objects != null ? objects : new Object[0]));
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = this;
    }

    /** Builds the page's areas, then lets the page fill them in initView. */
    protected void createView(JiePassObject passObject) {
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout = new LinearLayout(this);
        rootLayout.addView(headerLayout, -1, 0);
        bodyLayout = new LinearLayout(this);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(bodyLayout, new LinearLayout.LayoutParams(-1, 0, 1));
        bodyBannerAdLayout = new FrameLayout(this);
        bodyBannerAdLayout.setVisibility(View.GONE);
        rootLayout.addView(bodyBannerAdLayout);
        footerLayout = new LinearLayout(this);
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(footerLayout);

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(rootLayout);
        loadingView = new ProgressBar(this);
        loadingView.setVisibility(View.GONE);
        frameLayout.addView(loadingView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        floatingActionButton = new Button(this);
        floatingActionButton.setText("搜尋");
        floatingActionButton.setVisibility(View.GONE);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END);
        buttonParams.setMargins(0, 0, EvsaFenTools.dpToPx(16), EvsaFenTools.dpToPx(72));
        frameLayout.addView(floatingActionButton, buttonParams);
        setContentView(frameLayout);

        initView(passObject);
    }

    protected void initView(JiePassObject passObject) {
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    /** The page gets copies of the objects, taken now, as it would get an intent's extras. */
    public void openActivity(Class<?> activityClass, Object... objects) {
        Object[] copies = new Object[objects.length];
        for (int i = 0; i < objects.length; i++) {
            copies[i] = objects[i] == null ? null : gson.fromJson(gson.toJson(objects[i]), objects[i].getClass());
        }
        passObjects.put(++lastPassKey, copies);
        startActivity(new Intent(this, activityClass).putExtra(PASS_KEY, lastPassKey));
    }

    public void addHeaderContent(JieUIContent content) {
        content.attach(this, headerLayout);
    }

    public void addBodyContent(JieUIContent content) {
        content.attach(this, bodyLayout);
    }

    /** Called back once the page has been set up (after initView). */
    public void addHeaderContentCompleteCallback(JieCallback callback) {
        handler.post(callback::onComplete);
    }

    /** Called back once the page has been set up (after initView). */
    public void addBodyContentCompleteCallback(JieCallback callback) {
        handler.post(callback::onComplete);
    }

    public int getHeaderContentHeight() {
        return headerLayout.getLayoutParams().height;
    }

    public void updateHeaderContentHeight(int height) {
        headerLayout.getLayoutParams().height = height;
        headerLayout.requestLayout();
    }

    /** How many rows of the given height (dp) fit on the screen. */
    public int getVisibleItemCount(int itemHeight) {
        return getResources().getDisplayMetrics().heightPixels / EvsaFenTools.dpToPx(itemHeight);
    }

    // Toolbar

    protected void addToolbarMenu() {
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(!isTaskRoot());
        }
        addToolbarMenu("返回", 0);
    }

    protected void addToolbarMenu(String title, int iconResource) {
        menuTitles.add(title);
        menuIcons.add(iconResource);
        menuColors.add(JieColor.white);
        invalidateOptionsMenu();
    }

    public String getMenuTitle(int index) {
        return menuTitles.get(index);
    }

    public void updateToolbarMenuColor(int index, int color) {
        menuColors.set(index, color);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 1; i < menuTitles.size(); i++) {
            Drawable icon = getDrawable(menuIcons.get(i)).mutate();
            icon.setColorFilter(new BlendModeColorFilter(menuColors.get(i), BlendMode.SRC_IN));
            menu.add(0, i, i, menuTitles.get(i)).setIcon(icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        clickToolbarMenu(item.getItemId() == android.R.id.home ? 0 : item.getItemId());
        return true;
    }

    protected void clickToolbarMenu(int index) {
        if (index == 0) {
            onBackPressed();
        }
    }

    // Loading indicator and floating button

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void closeLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void enableFloatingActionButton(boolean aboveBannerAd, JieCallback callback) {
        floatingActionButton.setVisibility(View.VISIBLE);
        floatingActionButton.setOnClickListener(view -> callback.onComplete());
    }

    public void openHotelSiteActivity(JieLocation location) {
        openActivity(JieUIHotelSiteActivity.class, location);
    }

    // Plain stand-ins for the ad service: no ad is ever shown.

    public void loadInterstitialAd() {
    }

    public boolean showInterstitialAd() {
        return false;
    }

    public boolean showInterstitialAd(JieCallback callback) {
        return false;
    }

    public boolean enableHeaderOrBodyBannerAd() {
        return false;
    }

    public void enableBodyBannerAd() {
        enableBodyBannerAd(0);
    }

    public void enableBodyBannerAd(int position) {
        bodyBannerAdLayout.setVisibility(View.VISIBLE);
        setBodyBannerAdViewHolder(new JieUINativeAdViewHolder());
    }

    public void disableBodyBannerAd() {
        bodyBannerAdLayout.setVisibility(View.GONE);
    }

    protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder bannerAdViewHolder) {
    }
}
