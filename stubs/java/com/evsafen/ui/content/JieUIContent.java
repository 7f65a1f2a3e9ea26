// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;

/** A part of a page: its view comes from a layout (getContentViewSource) or is built by the content. */
public class JieUIContent {

    public JieUIActivity activity = null;

    protected int getContentViewSource() {
        return 0;
    }

    protected View createContentView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    protected void initView(View contentView) {
    }

    /** Called by the page: makes the view, adds it to the parent and lets the content set it up. */
    public void attach(JieUIActivity activity, ViewGroup parent) {
        this.activity = activity;
        View contentView = getContentViewSource() != 0
                ? LayoutInflater.from(activity).inflate(getContentViewSource(), parent, false)
                : createContentView();
        parent.addView(contentView, new LinearLayout.LayoutParams(-1, -1, 1));
        initView(contentView);
    }

    public void openActivity(Class<?> activityClass, Object... objects) {
        activity.openActivity(activityClass, objects);
    }

    protected void addClickListener(View view, JieCallback callback) {
        view.setOnClickListener(clicked -> callback.onComplete());
    }
}
