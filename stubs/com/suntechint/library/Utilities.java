// Stand-in for the Suntech serial library (com.suntechint.library), which no registry serves: only the members this app calls.
package com.suntechint.library;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utilities {
    public static String getTimeStamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
