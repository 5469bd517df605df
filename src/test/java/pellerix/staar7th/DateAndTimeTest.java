/*
 * Checks that getDateTimeDifferenceSeconds gives the first timestamp minus the second in whole
 * seconds and gives 0 when either one is null. It also checks that the difference matches the
 * formatted current time moved forward by a given number of seconds.
 */
package pellerix.staar7th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pellerix.staar7th.helpers.DateAndTime;

public class DateAndTimeTest {

    @Test
    public void differencesAreWholeSecondsOfFirstMinusSecond() throws Exception {
        DateAndTime da = new DateAndTime();
        assertEquals(30, da.getDateTimeDifferenceSeconds("2020-01-01 10:00:30", "2020-01-01 10:00:00"));
        assertEquals(-30, da.getDateTimeDifferenceSeconds("2020-01-01 10:00:00", "2020-01-01 10:00:30"));
        // The interval crosses midnight: 01:00:00 on the next day minus 11:59:59 is 13 hours and 1
        // second, which is 46801.
        assertEquals(13 * 3600 + 1, da.getDateTimeDifferenceSeconds("2020-01-02 01:00:00", "2020-01-01 11:59:59"));
        assertEquals(0, da.getDateTimeDifferenceSeconds(null, "2020-01-01 10:00:00"));
        assertEquals(0, da.getDateTimeDifferenceSeconds("2020-01-01 10:00:00", null));
        String now = da.getDateTimeFormated();
        long ahead = da.getDateTimeDifferenceSeconds(da.getDateTimePlusXSecondFormated(90), now);
        // One extra second is allowed because now is read before the shifted time is formatted,
        // and the clock may tick between the two calls.
        assertTrue(ahead >= 90 && ahead <= 91);
    }
}
