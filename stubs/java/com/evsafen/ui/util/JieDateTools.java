// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JieDateTools {

    public static String getTodayString(String pattern) {
        return new SimpleDateFormat(pattern, Locale.TAIWAN).format(new Date());
    }
}
