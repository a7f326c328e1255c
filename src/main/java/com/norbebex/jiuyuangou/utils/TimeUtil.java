/*
 * Date helpers that create a new SimpleDateFormat on each call, so no formatter is shared between
 * threads. Parsing and formatting use the default locale and time zone.
 */
package com.norbebex.jiuyuangou.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 不能解析时返回 null
     */
    public static Date parserDateString(String pattern, String date) {
        try {
            return new SimpleDateFormat(pattern).parse(date);
        } catch (ParseException e) {
            JYGLog.e("TimeUtil", e.toString());
            return null;
        }
    }

    /**
     * [0]：随日期变化的 1 到 value 之间的数
     */
    public static int[] getAll(int value) {
        // value must be positive; 0 throws ArithmeticException. Example: day of year 45 with value
        // 7 gives 45 % 7 + 1 = 4.
        return new int[]{Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % value + 1};
    }
}
