// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.util;

public class JieStringTools {

    /** The text after the first "from", up to the next "to" (to the end without one); "" without "from". */
    public static String substringAfterFromTo(String text, String from, String to) {
        String after = substringAfterFrom(text, from);
        int end = after.indexOf(to);
        return end < 0 ? after : after.substring(0, end);
    }

    /** The text after the first "from"; "" without one. */
    public static String substringAfterFrom(String text, String from) {
        int start = text.indexOf(from);
        return start < 0 ? "" : text.substring(start + from.length());
    }
}
