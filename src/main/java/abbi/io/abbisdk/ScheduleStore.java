package abbi.io.abbisdk;

import java.util.HashSet;
import java.util.Set;

/**
 * Schedule groups cancelled in this run: once one campaign of a group was presented, the group's
 * other campaigns are no longer shown.
 */
public class ScheduleStore {
    private static final ScheduleStore instance = new ScheduleStore();
    private final Set<String> cancelled = new HashSet<>();

    public static ScheduleStore getInstance() {
        return instance;
    }

    public synchronized void cancel(String scheduleId) {
        cancelled.add(scheduleId);
    }

    public synchronized boolean isCancelled(String scheduleId) {
        return scheduleId != null && cancelled.contains(scheduleId);
    }
}
