/*
 * Produces local date-time strings in the "yyyy-MM-dd HH:mm:ss" pattern for the current moment or
 * for a number of seconds from now, and measures the whole-second gap between two such strings.
 * Each method builds its own formatter and uses the default time zone.
 */
package pellerix.staar7th.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateAndTime {

    public String getDateTimeFormated(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = sdf.format(c.getTime());
        return formattedDate;
    }

    public String getDateTimePlusXSecondFormated(int x) throws ParseException {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = sdf.format(c.getTime());
        // Formatting and then parsing drops the milliseconds, so the addition starts from a whole
        // second: 10:00:58.7 plus 5 gives 10:01:03.
        Date date1=sdf.parse(formattedDate);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        cal.add(Calendar.SECOND,x);

        String newTime = sdf.format(cal.getTime());
        return newTime;
    }

    public long getDateTimeDifferenceSeconds(String dt1, String dt2) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if(dt1 == null || dt2 == null){
            return 0;
        }
        Date time1=sdf.parse(dt1);

        Date time2=sdf.parse(dt2);

        // The result is positive when dt1 is later: "…10:01:03" minus "…10:00:58" gives 5000 ms.
        long time_difference = time1.getTime() - time2.getTime();
        // Milliseconds divided by 1000 truncate toward zero.
        long seconds_difference = time_difference / 1000;
        return seconds_difference;
    }

}
