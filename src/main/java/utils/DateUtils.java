/*
 * Reads and produces dates on the device clock: splitting dash-separated text into integers, and
 * giving the current year or today as text.
 */
package utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期：yyyy-MM-dd 文字与年、月、日
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** "1994-03-07" → [1994, 3, 7] */
    public static List<Integer> parseDate(String date) {
        List<Integer> parts = new ArrayList<>();
        for (String part : date.split("-")) {
            // trim tolerates spaces around each part; a non-numeric or empty part throws
            // NumberFormatException.
            parts.add(Integer.parseInt(part.trim()));
        }
        return parts;
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 今天，yyyy-MM-dd */
    public static String getCurrentDate() {
        // Locale.US keeps the digits ASCII, and the date is taken in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
