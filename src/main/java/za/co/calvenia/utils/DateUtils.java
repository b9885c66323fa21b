/*
 * Parses timestamp strings in a fixed pattern and renders them as long English text for display.
 */
package za.co.calvenia.utils;

import android.support.annotation.NonNull;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Zero-pads to two digits: pad(7) gives "07" and pad(12) gives "12".
     */
    protected static String pad(int val) {
        return (val < 10) ? "0" + val : String.valueOf(val);
    }


    @NonNull
    public static Date parseToDate(String mysqlDate) throws ParseException {
        // Parse the date string using a simple format
        String format = "yyyy-MM-dd'T'HH:mm:ss";
        // Uses the default locale and time zone; the pattern carries no zone or fractional
        // seconds, and text after the seconds is ignored by parse.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = sdf.parse(mysqlDate);
        return date;
    }


    /**
     * Yields "<weekday> <DD> <Month> <YYYY> at <HH>:<mm>:<ss>" with US English names and
     * zero-padded numbers, or an empty string when parsing fails.
     */
    public static String parseAndFormat(String mysqlDate) {
        Date date;
        try {
            date = parseToDate(mysqlDate);
        } catch (ParseException e) {
            Log.wtf("FIXME", e);
            return "";
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
        String day = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
        String datepart = day + " " + pad(cal.get(Calendar.DAY_OF_MONTH)) + " " + month + " " + cal.get(Calendar.YEAR);
        String timepart = pad(cal.get(Calendar.HOUR_OF_DAY)) + ":" + pad(cal.get(Calendar.MINUTE)) + ":" + pad(cal.get(Calendar.SECOND));
        return datepart + " at " + timepart;
    }
}
