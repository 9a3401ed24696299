/*
 * Returns the app's display label, as loaded through the package manager, as plain text.
 */
package com.belnevia.mark.util;

import android.content.Context;

public class Utils {

    public static String getApplicationName(Context context) {
        // loadLabel gives a CharSequence, so toString turns it into a String.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
