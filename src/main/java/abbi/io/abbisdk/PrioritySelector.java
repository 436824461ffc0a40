package abbi.io.abbisdk;

/**
 * Picks among candidates by priority.
 */
public class PrioritySelector {

    /**
     * One candidate: its id and priority.
     */
    public static class Choice {
        public final String id;
        public final int priority;

        public Choice(String id, int priority) {
            this.id = id;
            this.priority = priority;
        }
    }
}
