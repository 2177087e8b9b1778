/*
 * Reformats date strings, describes time spans in days, hours and minutes using Vietnamese unit
 * words, and reads calendar values. Parse failures are caught and printed, so callers get an empty
 * string or zero-valued parts instead of an exception. The two getDateTime methods format in the
 * Asia/Ho_Chi_Minh zone whatever the device zone is.
 */
package english.education.learning_level_3.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /**
     * date_ is parsed with the date_input pattern and printed again with date_out; the result is
     * "" when date_ does not match date_input.
     */
    public static String dateFormat(String date_input, String date_out, String date_) {
        DateFormat inputFormat = new SimpleDateFormat(date_input);
        DateFormat outputFormat = new SimpleDateFormat(date_out);

        String result = "";
        try {
            Date date = inputFormat.parse(date_);
            result = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Both strings must match yyyy-MM-dd'T'HH:mm:ss. The span is date_2 minus date_1, split into
     * whole days, leftover hours and leftover minutes. A span with days, hours and minutes prints
     * all three, a span of hours with 0 minutes prints only the hours, and whole days with 0
     * leftover hours leave the hours part out.
     */
    public static String twoDatesBetweenTime(String date_1, String date_2) {
        int day = 0, hh = 0, mm = 0;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date oldDate = dateFormat.parse(date_1);
            Date oldDate2 = dateFormat.parse(date_2);

            long diff = oldDate2.getTime() - oldDate.getTime();
            day = (int) TimeUnit.MILLISECONDS.toDays(diff);

            hh = (int) (TimeUnit.MILLISECONDS.toHours(diff) - TimeUnit.DAYS.toHours(day));

            // Minutes are the total minutes minus those in the whole hours, so a 185-minute span
            // gives hh 3 and mm 5.
            mm = (int) (TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        String time = "";
        if (day == 0) {
            if (mm != 0) {
                time = hh + " giờ " + mm + " phút";
            } else {
                time = hh + " giờ ";
            }
        } else {
            if (hh == 0) {
                time = day + " ngày " + mm + " phút";
            } else {
                time = day + " ngày " + hh + " giờ " + mm + " phút";
            }
        }
        return time;
    }

    /**
     * Same split for a duration in milliseconds. Under a day with some hours it prints the hours,
     * plus the minutes if nonzero. Under an hour it prints only minutes. Otherwise it prints days,
     * hours and minutes separated by commas. 5400000 ms gives 1 hour and 30 minutes.
     */
    public static String DemNguocTime(long duration) {
        int day = (int) TimeUnit.MILLISECONDS.toDays(duration);
        int hh = (int) (TimeUnit.MILLISECONDS.toHours(duration) - TimeUnit.DAYS.toHours(day));

        int mm = (int) (TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)));

        String time = "";
        if (day == 0 && hh != 0) {
            if (mm != 0) {
                time = hh + " giờ, " + mm + " phút";
            } else {
                time = hh + " giờ ";
            }
        } else {
            if (day == 0) {
                time = mm + " phút";
            } else {
                time = day + " ngày, " + hh + " giờ, " + mm + " phút";
            }
        }
        return time;
    }

    public static int getDay() {
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return day;
    }

    public static int maxDay(int month, int year) {
        Calendar cal = Calendar.getInstance();
        // month is 1-based and shifted to Calendar's 0-based MONTH.
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, month - 1);
        cal.set(Calendar.YEAR, year);
        int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        return maxDay;
    }

    public static int minDay(int month, int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, month - 1);
        cal.set(Calendar.YEAR, year);
        int minDay = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
        return minDay;
    }

    public static String getDateTime() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sf.setTimeZone(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
        String strDate = sf.format(new Date());
        return strDate;
    }

    public static String getDateTime24Hours() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sf.setTimeZone(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));

        Date date = new Date();
        // The deprecated Date.setHours rolls past midnight into the next day, so the result is
        // this moment plus 24 hours, formatted in the same zone.
        date.setHours(date.getHours() + 24);
        String strDate = sf.format(date);
        return strDate;
    }

}
