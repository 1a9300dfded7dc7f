/*
 * Converts between yyyy-MM-dd date strings and Unix timestamps in seconds, both in the device's
 * default time zone.
 */
package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeConvert {

    //把日期字符串转换为时间戳
    public String getTime(String dateStr) {
        // Returns null when parsing fails; with a UTC default, the day after the epoch gives
        // 86400.
        String timeStamp = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(dateStr);
            timeStamp = String.valueOf(date.getTime() / 1000);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    //把时间戳转换为日期
    public String getStrTime(String timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Seconds are multiplied by 1000 for Date; a non-numeric string throws
        // NumberFormatException.
        return sdf.format(new Date(Long.valueOf(timestamp) * 1000));
    }

}
