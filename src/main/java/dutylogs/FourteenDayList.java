/*
 * Holds one date string with a mutable clicked flag. OffDutyBottomSheet creates these unchecked
 * from its incoming dates, and OffDutyDateAdapter flips the flag as checkboxes toggle, so a list
 * of them is the shared record of which dates are chosen.
 */
package dutylogs;

import kotlin.jvm.internal.Intrinsics;

public final class FourteenDayList {
    private final String date;
    private boolean isClick;

    public FourteenDayList(String date, boolean isClick) {
        Intrinsics.checkNotNullParameter(date, "date");
        this.date = date;
        this.isClick = isClick;
    }

    public final String getDate() {
        return this.date;
    }

    public final boolean getClicked() {
        return this.isClick;
    }

    /**
     * OffDutyDateAdapter calls this with the checkbox's state after each click, so this flag
     * mirrors what the row shows.
     */
    public final void setClicked(boolean clicked) {
        this.isClick = clicked;
    }

    /**
     * Equality covers both the date and the clicked flag, so setClicked changes the result of
     * equals and hashCode.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FourteenDayList)) {
            return false;
        }
        FourteenDayList otherDdayList = (FourteenDayList) other;
        if (!Intrinsics.areEqual(this.date, otherDdayList.date)) {
            return false;
        }
        return this.isClick == otherDdayList.isClick;
    }

    public int hashCode() {
        // For example, a clicked entry hashes to date.hashCode() * 31 + 1.
        int tmp = this.date.hashCode() * 31;
        return tmp + (isClick ? 1 : 0);
    }

    /**
     * Prints both fields, for example FourteenDayList(date=x, isClick=false).
     */
    public String toString() {
        return "FourteenDayList(date=" + this.date + ", isClick=" + this.isClick + ")";
    }
}
