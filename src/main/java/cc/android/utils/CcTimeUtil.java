/*
 * Formats the current moment in the default locale and time zone, using 年, 月 and 日 between date
 * parts.
 */
package cc.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CcTimeUtil {
    public static String getTimeAll() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss",Locale.getDefault());
       return format.format(new Date());
    }
}
