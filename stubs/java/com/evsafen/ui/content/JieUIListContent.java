// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.content;

import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evsafen.ui.view.JieUIListItemViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of rows, one item each, with a default layout (icon, title, description) for an empty
 * list or an error. With long-press drag on, a row held down and dragged over its neighbour
 * swaps with it through swapItemViewHolder.
 */
public class JieUIListContent extends JieUIContent {

    private final ArrayList<Object> items = new ArrayList<>();
    private final ArrayList<JieUIListItemViewHolder> holders = new ArrayList<>();
    private ScrollView scrollView;
    private LinearLayout listLayout;
    private LinearLayout defaultLayout;
    private ImageView defaultIconImageView;
    private TextView defaultTitleTextView;
    protected TextView defaultDescTextView;
    private boolean longPressDrag = false;
    private int dragPosition = -1;

    @Override
    protected void initView(View contentView) {
        defaultLayout = new LinearLayout(activity);
        defaultLayout.setOrientation(LinearLayout.VERTICAL);
        defaultLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        defaultLayout.setPadding(0, 80, 0, 80);
        defaultLayout.setVisibility(View.GONE);
        defaultIconImageView = new ImageView(activity);
        defaultLayout.addView(defaultIconImageView);
        defaultTitleTextView = new TextView(activity);
        defaultTitleTextView.setTextSize(18);
        defaultTitleTextView.setTextColor(Color.DKGRAY);
        defaultTitleTextView.setGravity(Gravity.CENTER);
        defaultLayout.addView(defaultTitleTextView);
        defaultDescTextView = new TextView(activity);
        defaultDescTextView.setGravity(Gravity.CENTER);
        defaultLayout.addView(defaultDescTextView, new LinearLayout.LayoutParams(-2, -2));
        ((LinearLayout) contentView).addView(defaultLayout);

        scrollView = new ScrollView(activity);
        listLayout = new LinearLayout(activity);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout);
        ((LinearLayout) contentView).addView(scrollView, new LinearLayout.LayoutParams(-1, -1));
    }

    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
    }

    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {
    }

    protected void swapItemViewHolder(JieUIListItemViewHolder holder1, JieUIListItemViewHolder holder2, int position1, int position2) {
        Collections.swap(items, position1, position2);
        setItemViewHolder(holder1, position1);
        setItemViewHolder(holder2, position2);
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public int getItemListSize() {
        return items.size();
    }

    public void addAllItems(List<?> list) {
        for (Object item : list) {
            addItem(item);
        }
    }

    private void addItem(Object item) {
        items.add(item);
        JieUIListItemViewHolder holder = new JieUIListItemViewHolder(activity);
        holders.add(holder);
        holder.itemView.setOnClickListener(view -> clickItemViewHolder(holder, holders.indexOf(holder)));
        holder.itemView.setOnLongClickListener(view -> startDrag(holder));
        holder.itemView.setOnTouchListener(this::drag);
        listLayout.addView(holder.itemView);
        setItemViewHolder(holder, items.size() - 1);
    }

    public void removeItem(int position) {
        items.remove(position);
        holders.remove(position);
        listLayout.removeViewAt(position);
    }

    public void removeAllItems() {
        items.clear();
        holders.clear();
        listLayout.removeAllViews();
    }

    public void refreshAllItems() {
        for (int i = 0; i < holders.size(); i++) {
            setItemViewHolder(holders.get(i), i);
        }
    }

    /** Plain stand-in for the ad service's list item: no ad is ever shown. */
    protected void addAdItem() {
    }

    public void enableLongPressDrag(boolean enable) {
        longPressDrag = enable;
    }

    private boolean startDrag(JieUIListItemViewHolder holder) {
        if (!longPressDrag) {
            return false;
        }
        dragPosition = holders.indexOf(holder);
        scrollView.requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /** While dragging, the finger's row (by its height in the list) swaps step by step with the dragged one. */
    private boolean drag(View row, MotionEvent event) {
        if (dragPosition < 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float y = row.getTop() + event.getY();
            for (int target = 0; target < holders.size(); target++) {
                View targetRow = holders.get(target).itemView;
                if (target != dragPosition && y >= targetRow.getTop() && y < targetRow.getBottom()) {
                    int next = dragPosition + (target > dragPosition ? 1 : -1);
                    swapItemViewHolder(holders.get(dragPosition), holders.get(next), dragPosition, next);
                    dragPosition = next;
                }
            }
        } else if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            dragPosition = -1;
        }
        return true;
    }

    public void updateDefaultLayout(int iconResource, String title, String description) {
        defaultIconImageView.setImageResource(iconResource);
        defaultTitleTextView.setText(title);
        defaultDescTextView.setText(description);
    }

    public void showDefaultLayout() {
        defaultLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    public void hideDefaultLayout() {
        defaultLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    public void showErrorDefaultLayout(String title, String description) {
        updateDefaultLayout(android.R.drawable.ic_dialog_alert, title, description);
        showDefaultLayout();
    }
}
