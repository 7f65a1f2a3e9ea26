// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.util;

/** The framework's palette (ARGB). */
public class JieColor {
    public static final int white = 0xFFFFFFFF;
    public static final int red = 0xFFE53935;
    public static final int orange = 0xFFFB8C00;
    public static final int yellowDark = 0xFFF9A825;
    public static final int green = 0xFF43A047;
    public static final int cyan = 0xFF00ACC1;
    public static final int accent = 0xFFFF5722;
    public static final int primaryDark = 0xFF1A237E;
}
