// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.util;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class JieResource {

    /** The application, reachable before any page exists (static fields read resources). */
    public static Context context() {
        return ActivityThread.currentApplication();
    }

    public static String getString(int resourceId) {
        return context().getString(resourceId);
    }

    public static GradientDrawable getRadiusDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /** The drawable drawn on a bitmap of the given size in dp. */
    public static Bitmap getBitmapFromResource(int resourceId, int width, int height) {
        Drawable drawable = context().getDrawable(resourceId);
        Bitmap bitmap = Bitmap.createBitmap(EvsaFenTools.dpToPx(width), EvsaFenTools.dpToPx(height), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
