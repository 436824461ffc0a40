/*
 * Decides from the year and month of a month/day/year string whether more than three years have
 * passed, ignoring the day.
 */
package network;

import android.util.Log;

import java.util.Calendar;

public class ExpiryChecker {
    /**
     * Empty or unparseable text gives false, and null throws NullPointerException. With d =
     * current year − year, d > 3 gives true. d == 3 gives true only if the current month (0-based
     * Calendar.MONTH, hence + 1) is past the string's month: current 5 against 4 is true, against
     * 5 false.
     */
    public boolean isExpired(String from) {
        if (from.isEmpty()) {
            return false;
        }
        boolean found = false;
        String exp_from = from;

        try {
            String fromMonth = exp_from.substring(0, exp_from.indexOf("/"));
            String fromDay = exp_from.substring(exp_from.indexOf("/") + 1, exp_from.lastIndexOf("/"));
            String fromYear = exp_from.substring(exp_from.lastIndexOf("/") + 1, exp_from.length());

            // the day part must be numeric
            Integer.parseInt(fromDay);
            int y1 = Integer.parseInt(fromYear);
            int m1 = Integer.parseInt(fromMonth);

            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

            if (currentYear - y1 >= 3) {
                if ((currentYear - y1) > 3) {
                    return true;
                } else if ((currentYear - y1) == 3) {
                    if (currentMonth + 1 > m1) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            Log.v("exp_from", ex.toString());
        }
        return found;
    }
}
